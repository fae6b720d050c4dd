/*
 * Common view of the BLE channel classes, each exposing only the cloud printer record it serves.
 */
package cn.valririo.www.printer;

import cn.valririo.www.mo.SdkCloudPrinter;

/**
 * A local (BLE) channel to a cloud printer brand.
 */
public interface PrinterChannel {
    SdkCloudPrinter getCloudPrinter();
}
