/*
 * Sends text print jobs for a cloud printer to a backend endpoint through the Volley request
 * queue. The request carries the shared API parameters plus the device id and content, signed with
 * the account password. The two nested listeners turn the asynchronous result into PrintCallback
 * calls: onSuccess with the result, or onError with either a network exception or the server's
 * error message.
 */
package cn.valririo.www.printer.cloud

import android.graphics.Bitmap
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiJsonRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.GsonUtil
import com.android.volley.Response
import com.android.volley.VolleyError
import java.util.HashMap

class EchasePrinter : CloudPrintApi {

    override fun printText(printer: SdkCloudPrinter, content: String, callback: PrintCallback?) {
        val url = ApiConfig.wholesaleBackupApiUrl + "zdwlapi/echasePrinter/printText"
        // The HashMap copy constructor copies sharedCache, so adding deviceId and content here
        // does not change the shared map.
        val params = HashMap(ApiConfig.sharedCache)

        params["deviceId"] = printer.serverId
        params["content"] = content

        // The signature covers the JSON of the whole map, so it must be computed after deviceId
        // and content are added, and the map sent must not change afterwards.
        val json = GsonUtil.getGson().toJson(params)
        val sign = RamStatic.valririoAccount.password.let { CryptoUtil.encrypt(json, it) }

        val request = ApiJsonRequest<String>(
            url, params, String::class.java,
            "zdwlapi/echasePrinter/printText", sign
        )

        val retryPolicy = ApiJsonRequest.defaultRetryPolicy()
        request.retryPolicy = retryPolicy
        request.setSuccessListener(PrintSuccessListener(callback))
        request.setErrorListener(PrintErrorListener(callback))

        ManagerApp.getRequestQueue().add(request)
    }

    override fun printTextBatch(printer: SdkCloudPrinter, content: String, callback: PrintCallback?) {
        TODO("Not yet implemented")
    }

    override fun printBitmap(printer: SdkCloudPrinter, bitmap: Bitmap, callback: PrintCallback?) {
        TODO("Not yet implemented")
    }

    class PrintSuccessListener(private val callback: PrintCallback?) : Response.Listener<ApiRespondData<String>> {
        override fun onResponse(response: ApiRespondData<String>) {
            handleResponse(response)
        }

        /**
         * A response the server marks unsuccessful calls onError with a null exception, and a
         * transport failure calls it with a null message, so callers can tell the two cases apart
         * by which argument is null. If the callback is null, the outcome is dropped.
         */
        private fun handleResponse(data: ApiRespondData<String>) {
            if (data.isSuccess) {
                callback?.onSuccess(data.result)
            } else {
                callback?.onError(null, data.allErrorMessage)
            }
        }
    }

    class PrintErrorListener(private val callback: PrintCallback?) : Response.ErrorListener {
        override fun onErrorResponse(e: VolleyError) {
            callback?.onError(e, null)
        }
    }
}
