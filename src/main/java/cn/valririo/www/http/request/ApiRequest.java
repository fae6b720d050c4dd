/*
 * Builds a Volley POST request whose JSON body is the caller's map, and delivers the parsed reply
 * as ApiRespondData to an ApiCallback. One constructor signs body, timestamp and current access
 * token into a data-token-signature header. The other attaches a caller-supplied data-signature
 * instead, and the extra-header constructors delegate to these two and add their headers
 * afterwards. On the network thread the reply bytes are gunzipped when they start with the GZIP
 * magic, parsed by Gson into ApiRespondData of the given result class, and checked for error code
 * 1028. That code triggers a synchronous token refresh, re-signing and a resend of the same
 * request; a failed refresh is delivered as a success tagged refreshTokenExpired.
 */
package cn.valririo.www.http.request;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiJsonRequest;
import cn.valririo.www.http.TokenRefresher;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TextUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * POST请求,提交JSON形式
 */
public class ApiRequest<T> extends JsonRequest<ApiRespondData<T>> {

    //Gson解析
    private static final Gson gson = GsonUtil.getGson();
    //返回对象
    private Class clazz;

    //返回结果状态
    private static final ApiRespondData errorResponse = new ApiRespondData();

    static {
        // errorResponse is one instance shared by every request. Each failure overwrites its
        // volley error, request type and body before passing it on, so a callback that keeps it
        // sees later failures' values.
        errorResponse.setStatus("error");
        errorResponse.setMessages(new String[]{"接口出现错误"});
    }

    /**
     * Live header map returned by getHeaders; extra headers, addHeaders and re-signing after a
     * token refresh all write into it.
     */
    private Map<String, String> headers;

    private static int timeoutMs;

    static {
        // Chosen once at class load: level 1 gives 150 s, 2 gives 90 s, 3 gives 60 s, anything
        // else 30 s. Later changes to AppSettings.timeoutLevel do not affect it.
        if (AppSettings.timeoutLevel == 1) {
            timeoutMs = 150000;
        } else if (AppSettings.timeoutLevel == 2) {
            timeoutMs = 90000;
        } else if (AppSettings.timeoutLevel == 3) {
            timeoutMs = 60000;
        } else {
            timeoutMs = 30000;
        }
    }

    /**
     * Body JSON kept so the request can be re-signed after a token refresh.
     */
    private String paramJson;

    //构造
    public ApiRequest(String url, final Map<String, ?> map, final Class clazz, final Integer requestType, final ApiCallback callback) {
        // The map is serialized separately for the body, the signature and, at delivery,
        // requestJsonStr, so changes to it while the request is in flight make these differ.
        super(Method.POST, url, gson.toJson(map),
                new Response.Listener<ApiRespondData<T>>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(ApiRespondData<T> response) {
                        response.setRequestType(requestType);
                        response.setRequestJsonStr(gson.toJson(map));
                        callback.success(response);
                    }
                },
                new Response.ErrorListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorResponse.setVolleyError(error);
                        errorResponse.setRequestType(requestType);
                        errorResponse.setRequestJsonStr(gson.toJson(map));
                        callback.error(errorResponse);
                        AppLog.trace("ApiRequest error = " + error);
                    }

                });

        // Starts from a copy of ApiJsonRequest.defaultHeaders, so per-request headers do not alter
        // the shared defaults.
        headers = new HashMap<>(ApiJsonRequest.defaultHeaders);

        // The same timeStamp string goes into this header and into the signed text below.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        headers.put("time-stamp", timeStamp);
        // A random UUID with its four dashes removed, giving 32 hex characters per request.
        String requestId = UUID.randomUUID().toString().replace("-", "");
        headers.put("RequestId", requestId);


        paramJson = gson.toJson(map);
        AppLog.error("lmz", "url === " + url);
        // The signed text is body JSON, timestamp and access token joined with no separators. It
        // needs AppStatic.valririoAccount and its token to be set when the request is built.
        String signature = CryptoUtil.sign(paramJson + timeStamp + AppStatic.valririoAccount.getValririoTocken().getAccessToken());
        headers.put("data-token-signature", signature);

        AppLog.trace("xxxx url = " + url);
        AppLog.trace("xxxx map = " + gson.toJson(map));
        AppLog.trace("xxxx header = " + gson.toJson(headers));

        this.clazz = clazz;
        // Each attempt waits timeoutMs, with up to 3 retries after the first try. A backoff of 0
        // keeps the same timeout on every retry, so the same body and headers can be sent up to
        // four times.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(timeoutMs, 3, 0);
        setRetryPolicy(defaultRetryPolicy);
        AppLog.trace("DEFAULT_RETRY_POLICY timeout = " + defaultRetryPolicy.getCurrentTimeout() + ", retryCnt = "
                + defaultRetryPolicy.getCurrentRetryCount());

        setShouldRetryServerErrors(true);
        //缓存
        setShouldCache(false);
    }

    //构造
    public ApiRequest(String url, final Map<String, ?> map, final Class clazz, final Integer requestType, String signature, final ApiCallback callback) {
        super(Method.POST, url, gson.toJson(map),
                new Response.Listener<ApiRespondData<T>>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(ApiRespondData<T> response) {
                        response.setRequestType(requestType);
                        response.setRequestJsonStr(gson.toJson(map));
                        callback.success(response);
                    }
                },
                new Response.ErrorListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorResponse.setVolleyError(error);
                        errorResponse.setRequestType(requestType);
                        errorResponse.setRequestJsonStr(gson.toJson(map));
                        callback.error(errorResponse);
                        AppLog.trace("ApiRequest error = " + error);
                    }

                });

        // Unlike the constructor above, this one adds no time-stamp or data-token-signature header
        // and reads no access token. The caller's signature is set only when TextUtil.isUsable
        // accepts it.
        headers = new HashMap<>(ApiJsonRequest.defaultHeaders);
        paramJson = gson.toJson(map);

        if (TextUtil.isUsable(signature)) {
            headers.put("data-signature", signature);
        }

        String requestId = UUID.randomUUID().toString().replace("-", "");
        headers.put("RequestId", requestId);

        AppLog.trace("xxxx url = " + url);
        AppLog.trace("xxxx map = " + gson.toJson(map));

        this.clazz = clazz;
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(timeoutMs, 3, 0);
        setRetryPolicy(defaultRetryPolicy);
        AppLog.trace("DEFAULT_RETRY_POLICY timeout = " + defaultRetryPolicy.getCurrentTimeout() + ", retryCnt = "
                + defaultRetryPolicy.getCurrentRetryCount());

        setShouldRetryServerErrors(true);
        //缓存
        setShouldCache(false);
    }


    /**
     * With extra headers (added after signing); no result class.
     */
    public ApiRequest(String url, final Map<String, ?> map, Map<String, String> extraHeaders, final Integer requestType, final ApiCallback callback) {
        // extraHeaders are put after signing, so they are not covered by the signature, and a
        // same-named key replaces the one set by the constructor.
        this(url, map, (Class) null, requestType, callback);
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
    }

    /**
     * With extra headers and a "data-signature"; no result class.
     */
    public ApiRequest(String url, final Map<String, ?> map, Map<String, String> extraHeaders, final Integer requestType, String signature, final ApiCallback callback) {
        // Extras go in after data-signature and can replace it if they use the same key.
        this(url, map, (Class) null, requestType, signature, callback);
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
    }

    private boolean retryServerErrors;

    /**
     * Volley 1.0.19 has no switch for retrying 5xx replies (it never retries them); the wish is
     * only recorded.
     */
    private void setShouldRetryServerErrors(boolean retry) {
        this.retryServerErrors = retry;
    }

    //解析json
    @SuppressWarnings("unchecked")
    public ApiRespondData<T> parseRespond(String text, Class clazz) {
        // Builds the runtime type ApiRespondData<clazz> so Gson deserializes the result field as
        // clazz instead of a generic structure.
        Type type = parameterizedType(ApiRespondData.class, clazz);

        ApiRespondData<T> retult = gson.fromJson(text, type);

        return retult;

    }

    //解析参数
    private ParameterizedType parameterizedType(final Class raw, final Type... args) {
        // A minimal ParameterizedType with no owner, enough for Gson to resolve the single type
        // argument.
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    private int readUnsignedShort(byte[] b) {
        // Combines two bytes big-endian. For the GZIP magic bytes 0x1f 0x8b this gives 7936 | 139
        // = 8075. The first byte is not masked, so a first byte of 0x80 or above yields a negative
        // value.
        return ((b[0] << 8) | (b[1] & 0xff));
    }

    private String decodeBody(byte[] bytes) {
        boolean isGZipped = false;
        // bytes[0] and bytes[1] are read outside the try, so the body must hold at least two
        // bytes.
        byte[] flag = new byte[2];
        flag[0] = bytes[0];
        flag[1] = bytes[1];

        //获取头部的指示两个字节变量
        int head = readUnsignedShort(flag);
        if (head == 8075) {
            //是GZIP压缩
            isGZipped = true;
        }

        StringBuilder response = new StringBuilder();
        InputStream instream = null;
        try {
            instream = new ByteArrayInputStream(bytes);
            if (isGZipped) {
                instream = new GZIPInputStream(instream);
            }
            // Decodes with the platform default charset and a 1000-char buffer. readLine drops
            // line breaks, so a multi-line body is joined into one line.
            BufferedReader buffer = new BufferedReader(new InputStreamReader(
                    instream), 1000);

            String line = null;
            while ((line = buffer.readLine()) != null) {
                response.append(line);
            }
            instream.close();
        } catch (Exception e) {
            // A read failure is printed, and whatever text was read up to that point is returned.
            e.printStackTrace();
        }

        return response.toString();
    }


    //对数据做解析
    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {

        // Volley calls this on a network dispatcher thread, so the blocking token refresh and
        // resend below do not run on the main thread.
        String json = decodeBody(response.data);
        AppLog.trace(json);

        ApiRespondData cls;
        // Without a result class the result is parsed as Object, which Gson fills with generic
        // maps, lists and primitives. raw keeps the decoded text either way.
        if (clazz != null) {
            cls = parseRespond(json, clazz);
            cls.setRaw(json);
        } else {
            cls = parseRespond(json, Object.class);
            cls.setRaw(json);
        }

        cls.setHeaders(response.headers);

        Integer errorCode = cls.getErrorCode();
        AppLog.error("lmz", "====errorCode === " + errorCode);

        // 1028 triggers TokenRefresher.refreshToken synchronously. A null refresh reply falls
        // through, and the original 1028 reply is delivered normally.
        if (errorCode != null && errorCode == 1028) {
            ApiRespondData<ValririoTocken> resp = TokenRefresher.refreshToken();
            if (resp != null) {
                if (resp.isSuccess()) {
                    ValririoTocken valririoToken = resp.getResult();
                    // The new token is persisted and copied into the in-memory account, so this
                    // resend and later requests sign with it.
                    TokenStore.saveToken(valririoToken);
                    AppStatic.valririoAccount.getValririoTocken().setAccessToken(valririoToken.getAccessToken());
                    AppStatic.valririoAccount.getValririoTocken().setAccessTokenExpiresAt(valririoToken.getAccessTokenExpiresAt());

                    // Re-signs with a fresh timestamp and RequestId. A request built with a caller
                    // signature gains time-stamp and data-token-signature headers here that it did
                    // not carry before.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    headers.put("time-stamp", timeStamp);
                    String requestId = UUID.randomUUID().toString().replace("-", "");
                    headers.put("RequestId", requestId);
                    String signature = CryptoUtil.sign(paramJson + timeStamp + AppStatic.valririoAccount.getValririoTocken().getAccessToken());
                    headers.put("data-token-signature", signature);

                    // This same request is sent again with its updated headers, here on the
                    // dispatcher thread (Volley 1.0.19 cannot deliver a null response).
                    try {
                        // The resent reply passes through this method again, so another 1028
                        // triggers another refresh and resend. A transport failure becomes an
                        // error response for the ErrorListener.
                        return parseNetworkResponse(ApiJsonRequest.performAgain(this));
                    } catch (VolleyError e) {
                        return Response.error(e);
                    }
                } else {
                    // A failed refresh reaches success(), not error(). The result carries tag
                    // refreshTokenExpired, the refresh reply's status and message, and the
                    // original errorCode, with no cache entry.
                    ApiRespondData<T> result = new ApiRespondData<>();
                    result.setTag("refreshTokenExpired");
                    result.setStatus(resp.getStatus());
                    result.setErrorCode(errorCode);
                    result.setMessage(resp.getMessage());
                    return Response.success(result, null);
                }
            }
        }

        // Cache headers are parsed, though setShouldCache(false) keeps Volley from storing the
        // reply.
        return Response.success((ApiRespondData<T>) cls, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so headers added later through addHeaders are sent.
        return headers;
    }

    /**
     * Headers added here are not part of any signature, and same-named keys replace existing ones.
     */
    public void addHeaders(HashMap<String, String> appendedHeaders) {
        headers.putAll(appendedHeaders);
    }
}
