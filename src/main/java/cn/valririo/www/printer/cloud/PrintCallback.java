/*
 * Receives the outcome of a cloud print; on errors the VolleyError can be null, as when a brand
 * refuses bitmaps.
 */
package cn.valririo.www.printer.cloud;

import com.android.volley.VolleyError;

/**
 * Result of a cloud print request: the vendor reply, or the transport error / server message.
 */
public interface PrintCallback {
    void onSuccess(String response);

    void onError(VolleyError error, String message);
}
