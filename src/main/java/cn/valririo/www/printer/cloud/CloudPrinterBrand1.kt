/*
 * Sends brand 1 text jobs as a signed JSON post to a backend path and reports the outcome through
 * the callback. Batch printing is the same as single printing, and bitmaps fail at once with an
 * error message and no request. backendPrint is shared with the brand 2 class, which only passes a
 * different path, so changes to signing or parameters affect both brands.
 */
package cn.valririo.www.printer.cloud

import android.graphics.Bitmap
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiJsonRequest
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.GsonUtil
import java.util.HashMap

/**
 * Brand 1 cloud printer, printed through the backend, which relays the vendor reply
 * (FeieResponse JSON) as the result.
 */
class CloudPrinterBrand1 : CloudPrintApi {

    override fun printText(printer: SdkCloudPrinter, content: String, callback: PrintCallback?) {
        backendPrint(PATH, printer, content, callback)
    }

    override fun printTextBatch(printer: SdkCloudPrinter, content: String, callback: PrintCallback?) {
        printText(printer, content, callback)
    }

    override fun printBitmap(printer: SdkCloudPrinter, bitmap: Bitmap, callback: PrintCallback?) {
        // Fails at once with a null VolleyError, so callbacks must accept a null error; nothing is
        // sent.
        callback?.onError(null, "bitmap printing is not supported by brand 1")
    }

    companion object {
        private const val PATH = "zdwlapi/feiePrinter/printText"

        /**
         * Posts deviceId and content to the backend path, signed like the other backend calls.
         */
        @JvmStatic
        fun backendPrint(path: String, printer: SdkCloudPrinter, content: String, callback: PrintCallback?) {
            // The path is appended to the configured backend base URL.
            val url = ApiConfig.wholesaleBackupApiUrl + path
            // Copies the shared cache into a new map, so adding deviceId and content leaves the
            // shared parameters untouched.
            val params = HashMap(ApiConfig.sharedCache)
            params["deviceId"] = printer.serverId
            params["content"] = content
            val json = GsonUtil.getGson().toJson(params)
            // The signature covers the JSON of the whole map, deviceId and content included, keyed
            // by the account password; the same map then goes into the request, so it must not
            // change after this point.
            val sign = RamStatic.valririoAccount.password.let { CryptoUtil.encrypt(json, it) }
            val request = ApiJsonRequest<String>(url, params, String::class.java, path, sign)
            request.retryPolicy = ApiJsonRequest.defaultRetryPolicy()
            // Success and error are routed through EchasePrinter's listener classes built around
            // the callback, which is passed on even when null.
            request.setSuccessListener(EchasePrinter.PrintSuccessListener(callback))
            request.setErrorListener(EchasePrinter.PrintErrorListener(callback))
            // The request is only queued here, so this method returns before any reply arrives and
            // the callback fires later.
            ManagerApp.getRequestQueue().add(request)
        }
    }
}
