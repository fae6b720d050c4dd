/*
 * Holds the cloud printer record a brand 1 BLE channel was created for and returns that same
 * record through getCloudPrinter.
 */
package cn.valririo.www.printer;

import cn.valririo.www.mo.SdkCloudPrinter;

/**
 * BLE channel to a brand 1 cloud printer.
 */
public class BleChannelBrand1 implements PrinterChannel {
    private final SdkCloudPrinter cloudPrinter;

    public BleChannelBrand1(SdkCloudPrinter cloudPrinter) {
        this.cloudPrinter = cloudPrinter;
    }

    @Override
    public SdkCloudPrinter getCloudPrinter() {
        return cloudPrinter;
    }
}
