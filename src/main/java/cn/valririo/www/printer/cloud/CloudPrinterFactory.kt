/*
 * Picks the CloudPrinter for a cloud printer's brand code: 1 gives PluginCloudPrinter, 2 gives
 * CloudPrinterBrand2Channel and 3 gives TagCloudPrinter, passing index along; any other brand
 * gives null.
 */
package cn.valririo.www.printer.cloud

import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.hardware.printer.CloudPrinter
import cn.valririo.www.printer.CloudPrinterBrand2Channel
import cn.valririo.www.printer.PluginCloudPrinter
import cn.valririo.www.printer.TagCloudPrinter

object CloudPrinterFactory {
    fun createPrinter(cloudPrinter: SdkCloudPrinter, index: Int): CloudPrinter? {
        return when (cloudPrinter.brand) {
            1 -> PluginCloudPrinter(index, cloudPrinter)
            2 -> CloudPrinterBrand2Channel(index, cloudPrinter)
            3 -> TagCloudPrinter(index, cloudPrinter)
            else -> null
        }
    }
}
