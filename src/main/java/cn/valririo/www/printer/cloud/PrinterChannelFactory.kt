/*
 * Picks the Bluetooth channel for a cloud printer's brand: brands 1 and 2 get their own channel
 * class, and any other brand gives null.
 */
package cn.valririo.www.printer.cloud

import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.printer.BleChannelBrand1
import cn.valririo.www.printer.BleChannelBrand2
import cn.valririo.www.printer.PrinterChannel

object PrinterChannelFactory {
    fun createChannel(sdkCloudPrinter: SdkCloudPrinter): PrinterChannel? {
        return when (sdkCloudPrinter.brand) {
            1 -> BleChannelBrand1(sdkCloudPrinter)
            2 -> BleChannelBrand2(sdkCloudPrinter)
            else -> null
        }
    }
}
