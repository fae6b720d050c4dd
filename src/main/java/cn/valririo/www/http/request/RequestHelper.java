/*
 * Keeps one process-wide Volley queue and offers shortcuts that build an ApiRequest, tag it with
 * the caller's Context and add it to that queue. The variants differ in how they sign
 * (access-token signature or caller-supplied signature). They also differ in whether they replace
 * the request's retry policy and whether they append headers after signing.
 */
package cn.valririo.www.http.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {
    /**
     * Created lazily by the first call to init or getRequestQueue; Context arguments in later
     * calls do not change it.
     */
    public static RequestQueue mRequestQueue;

    public static RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {

            mRequestQueue = Volley.newRequestQueue(context);
        }

        return mRequestQueue;
    }

    public static void init(Context context) {
        if (mRequestQueue == null) {

            mRequestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * The map named tag here is the JSON body, not the Volley tag. The Context becomes the Volley
     * tag, so RequestQueue.cancelAll(context) can drop these requests.
     */
    public static void enqueue(String url, Context context, Map<String, ?> tag, Class clazz, Integer requestType, ApiCallback callback) {
        init(context);
        ApiRequest request = new ApiRequest(url, tag, clazz, requestType, callback);
        if (context != null) {
            request.setTag(context);
        }

        mRequestQueue.add(request);
    }

    /**
     * Same as enqueueWithPolicy.
     */
    public static void enqueue(String url, Context context, Map<String, ?> tag, Class clazz, Integer requestType, ApiCallback callback, DefaultRetryPolicy defaultRetryPolicy) {
        enqueueWithPolicy(url, context, tag, clazz, requestType, callback, defaultRetryPolicy);
    }

    /**
     * 自定义重试策略
     */
    public static void enqueueWithPolicy(String url, Context context, Map<String, ?> tag, Class clazz, Integer requestType, ApiCallback callback, DefaultRetryPolicy defaultRetryPolicy) {
        init(context);
        ApiRequest request = new ApiRequest(url, tag, clazz, requestType, callback);
        if (context != null) {
            request.setTag(context);
        }

        // A non-null policy replaces the timeoutMs-based policy that ApiRequest set in its
        // constructor; null keeps it.
        if (defaultRetryPolicy != null) {
            request.setRetryPolicy(defaultRetryPolicy);
        }

        mRequestQueue.add(request);
    }

    public static void enqueueWithSignature(String url, Context context, Map<String, ?> tag, Class clazz, Integer requestType, String signature, ApiCallback callback) {
        init(context);
        ApiRequest request = new ApiRequest(url, tag, clazz, requestType, signature, callback);
        if (context != null) {
            request.setTag(context);
        }

        mRequestQueue.add(request);
    }

    public static void enqueueWithHeaders(String url, HashMap<String, String> headers, Context context, Map<String, ?> tag, Class clazz, Integer requestType, DefaultRetryPolicy defaultRetryPolicy, ApiCallback callback) {
        init(context);
        ApiRequest request = new ApiRequest(url, tag, clazz, requestType, callback);
        if (context != null) {
            request.setTag(context);
        }

        // Extra headers are added after the token signature was computed, so they are not signed
        // and can override default headers of the same name.
        if (headers != null) {
            request.addHeaders(headers);
        }

        if (defaultRetryPolicy != null) {
            request.setRetryPolicy(defaultRetryPolicy);
        }

        mRequestQueue.add(request);
    }
}
