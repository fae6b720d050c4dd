/*
 * Wraps one cloud printer record in the PrinterChannel interface; the record is fixed at
 * construction and returned as given.
 */
package cn.valririo.www.printer;

import cn.valririo.www.mo.SdkCloudPrinter;

/**
 * BLE channel to a brand 2 cloud printer.
 */
public class BleChannelBrand2 implements PrinterChannel {
    private final SdkCloudPrinter cloudPrinter;

    public BleChannelBrand2(SdkCloudPrinter cloudPrinter) {
        this.cloudPrinter = cloudPrinter;
    }

    @Override
    public SdkCloudPrinter getCloudPrinter() {
        return cloudPrinter;
    }
}
