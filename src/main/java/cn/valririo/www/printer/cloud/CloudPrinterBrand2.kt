/*
 * Prints brand 2 text through the same signed backend post as brand 1, using
 * CloudPrinterBrand1.backendPrint with its own path, so signing and parameters are shared with
 * brand 1. Batch printing is single printing, and bitmaps are refused at once.
 */
package cn.valririo.www.printer.cloud

import android.graphics.Bitmap
import cn.valririo.www.mo.SdkCloudPrinter

/**
 * Brand 2 cloud printer, printed through the backend, which relays the vendor reply
 * (YlyResponse JSON) as the result.
 */
class CloudPrinterBrand2 : CloudPrintApi {

    override fun printText(printer: SdkCloudPrinter, content: String, callback: PrintCallback?) {
        CloudPrinterBrand1.backendPrint("zdwlapi/ylyPrinter/printText", printer, content, callback)
    }

    override fun printTextBatch(printer: SdkCloudPrinter, content: String, callback: PrintCallback?) {
        printText(printer, content, callback)
    }

    override fun printBitmap(printer: SdkCloudPrinter, bitmap: Bitmap, callback: PrintCallback?) {
        // The error arrives with a null VolleyError and no request is sent.
        callback?.onError(null, "bitmap printing is not supported by brand 2")
    }
}
