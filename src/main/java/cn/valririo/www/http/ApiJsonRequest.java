/*
 * Builds a signed JSON POST whose body is fixed at construction, parses any reply, gzip or plain,
 * into a typed envelope, and routes it to the listeners or the bus. The constructor copies the
 * default headers and adds a request id and one of the two signatures. parseNetworkResponse runs
 * on Volley's worker thread and may renew the token, re-sign the same header map in place and
 * resend synchronously through performAgain before anything is delivered. decodeBody and
 * parseEnvelope are static so that GzipApiRequest reuses them. Errors without an error listener
 * become "error" envelopes on the same delivery path.
 */
package cn.valririo.www.http;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.GsonUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * JSON POST to the cloud, answered with {@link ApiRespondData}.
 * <p>
 * Signing: without a signature argument the request carries "time-stamp", "RequestId" and
 * "data-token-signature" = CryptoUtil.sign(body + timestamp + access token); with one (sign-in)
 * it carries "data-signature" instead. A reply with errorCode 1028 (access token expired) renews
 * the token (TokenRefresher), re-signs and sends the request again.
 * <p>
 * Delivery: to the success/error listener when set; otherwise the tagged ApiRespondData is posted
 * on the bus (subscribers match {@link ApiRespondData#getTag()}).
 */
public class ApiJsonRequest<T> extends JsonRequest<ApiRespondData<T>> {

    /** Headers every cloud request starts from. */
    public static final Map<String, String> defaultHeaders;

    static {
        Map<String, String> h = new HashMap<>();
        // Because gzip is requested, a reply body may arrive compressed; decodeBody recognizes
        // that by the magic bytes.
        h.put("Accept-Encoding", "gzip,deflate");
        h.put("Accept", "application/json");
        // Built once and made unmodifiable; each request copies it before adding its own headers.
        defaultHeaders = Collections.unmodifiableMap(h);
    }

    private static final Gson gson = GsonUtil.getGson();

    private final String apiTag;
    private final String body;
    /**
     * Raw class of the envelope's payload. It is Object when none was given, in which case the
     * payload parses to Gson's maps and lists.
     */
    private final Class dataTemplate;
    /**
     * True only for access-token-signed requests. It gates the 1028 renewal, so a sign-in request
     * is never resent with a token.
     */
    private final boolean tokenSigned;
    /**
     * Mutable per-request copy. getHeaders returns this map itself, so the re-signing during
     * renewal is exactly what the resend carries.
     */
    private final Map<String, String> headers;
    /**
     * Both listeners are optional; when one is null, delivery falls back to the bus.
     */
    private Response.Listener<? super ApiRespondData<T>> successListener;
    private Response.ErrorListener errorListener;

    public ApiJsonRequest(String url, Map<String, ?> params, Class<T> dataTemplate, String tag) {
        this(url, params, dataTemplate, tag, null);
    }

    /**
     * @param signature the "data-signature" of a sign-in; null signs with the access token
     */
    public ApiJsonRequest(String url, Map<String, ?> params, Class<T> dataTemplate, String tag, String signature) {
        // The body is the Gson JSON of params, fixed here. The signature covers exactly this text,
        // and later changes to the map are not sent.
        this(url, gson.toJson(params), dataTemplate, tag, signature);
    }

    private ApiJsonRequest(String url, String body, Class dataTemplate, String tag, String signature) {
        // Null listeners are passed to JsonRequest because deliverResponse and deliverError are
        // overridden to use this class's own listeners.
        super(Method.POST, url, body, null, null);
        this.body = body;
        this.apiTag = tag;
        this.dataTemplate = dataTemplate == null ? Object.class : dataTemplate;
        this.headers = new HashMap<>(defaultHeaders);
        headers.put("RequestId", newRequestId());
        // An empty signature counts as none and falls back to token signing.
        if (signature != null && signature.length() > 0) {
            tokenSigned = false;
            headers.put("data-signature", signature);
        } else {
            tokenSigned = true;
            signWithToken(headers, body, accessToken());
        }
        // The Volley tag equals the api tag, so cancelling the queue by that tag also reaches this
        // request.
        setTag(tag);
        setRetryPolicy(defaultRetryPolicy());
        // Never cached, so every send goes to the network.
        setShouldCache(false);
    }

    // ---------------------------------------------------------------- listeners

    public ApiJsonRequest<T> setSuccessListener(Response.Listener<? super ApiRespondData<T>> listener) {
        this.successListener = listener;
        return this;
    }

    public ApiJsonRequest<T> setErrorListener(Response.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    /**
     * Sets the success listener of a request that may already be queued; the reply is handed to it
     * when it arrives.
     */
    public ApiJsonRequest<T> send(Response.Listener<? super ApiRespondData<T>> listener) {
        return setSuccessListener(listener);
    }

    public String getApiTag() {
        return apiTag;
    }

    // ---------------------------------------------------------------- retry policies

    public static DefaultRetryPolicy defaultRetryPolicy() {
        // A 30 s timeout with one retry. With a backoff multiplier of 1, Volley doubles the
        // timeout, so the retry waits up to 60 s.
        return new DefaultRetryPolicy(30000, 1, 1f);
    }

    public static DefaultRetryPolicy noRetryPolicy30s() {
        // A single attempt of up to 30 s.
        return new DefaultRetryPolicy(30000, 0, 0f);
    }

    public static DefaultRetryPolicy noRetryPolicy5s() {
        // A single attempt of up to 5 s.
        return new DefaultRetryPolicy(5000, 0, 0f);
    }

    public static DefaultRetryPolicy retryPolicy5s() {
        // 5 s, then one retry of up to 10 s.
        return new DefaultRetryPolicy(5000, 1, 1f);
    }

    // ---------------------------------------------------------------- signing

    static String newRequestId() {
        // 32 lowercase hex characters: a random UUID with its four dashes removed. It is replaced
        // on every renewal resend, so each attempt has its own id.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String accessToken() {
        // Reads the global account at call time. With no account or no token, the signature is
        // computed over an empty token instead of failing.
        ValririoAccount account = AppStatic.valririoAccount;
        if (account == null || account.getValririoTocken() == null) {
            return "";
        }
        String token = account.getValririoTocken().getAccessToken();
        return token == null ? "" : token;
    }

    private static void signWithToken(Map<String, String> headers, String body, String token) {
        // The same millisecond stamp goes into the header and into the signed text, so both must
        // come from this one value.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        headers.put("time-stamp", timeStamp);
        // The signed text is body, stamp and token concatenated with no separator.
        headers.put("data-token-signature", CryptoUtil.sign(body + timeStamp + token));
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    // ---------------------------------------------------------------- parsing

    /**
     * Reads the body, inflating it when it starts with the gzip magic 1f 8b; UTF-8.
     */
    public static String decodeBody(byte[] data) {
        // Null or empty data gives an empty string, which parseEnvelope turns into an error
        // envelope.
        if (data == null || data.length == 0) {
            return "";
        }
        try {
            InputStream in = new ByteArrayInputStream(data);
            // Masking with 0xff compares the signed bytes as 0..255. Data shorter than two bytes,
            // or without the magic, is read as plain UTF-8.
            if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), Charset.forName("UTF-8"));
        } catch (Exception e) {
            // Any read or inflate failure is logged and yields an empty string, so a corrupt reply
            // becomes an error envelope rather than an exception.
            AppLog.printException(e);
            return "";
        }
    }

    /**
     * Parses an envelope whose result is of the given class (Object gives maps and lists).
     */
    @SuppressWarnings("unchecked")
    public static <R> ApiRespondData<R> parseEnvelope(String json, Class<?> dataTemplate) {
        // ApiRespondData<dataTemplate> is built by hand because a Class object alone cannot name a
        // generic type; Gson reads the type argument to parse the envelope's payload.
        final Type[] args = new Type[]{dataTemplate == null ? Object.class : dataTemplate};
        Type type = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getRawType() {
                return ApiRespondData.class;
            }

            @Override
            public Type getOwnerType() {
                // A null owner type marks ApiRespondData as a top-level class.
                return null;
            }
        };
        ApiRespondData<R> data = null;
        try {
            // Gson returns null for an empty string and throws on malformed JSON; both cases end
            // in the fallback below.
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            AppLog.printException(e);
        }
        if (data == null) {
            // The fallback envelope has only its status set to "error", so callers always receive
            // a non-null envelope.
            data = new ApiRespondData<>();
            data.setStatus("error");
        }
        // The raw text is kept on every envelope, whether parsed or not.
        data.setRaw(json);
        return data;
    }

    /**
     * Sends a request again on the calling thread (used after a token renewal, on the Volley
     * dispatcher thread that is parsing the expired reply).
     */
    public static NetworkResponse performAgain(Request<?> request) throws VolleyError {
        // A blocking send through a new BasicNetwork over HurlStack, outside the request queue; it
        // still uses this request's headers and retry policy.
        return new BasicNetwork(new HurlStack()).performRequest(request);
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        String json = decodeBody(response.data);
        // The tag and the reply headers are set before the token check, so the normal path
        // delivers them.
        ApiRespondData<T> result = parseEnvelope(json, dataTemplate);
        result.setTag(apiTag);
        result.setHeaders(response.headers);

        Integer errorCode = result.getErrorCode();
        // Only a token-signed request renews on 1028; a sign-in reply with that code passes
        // through as it is.
        if (tokenSigned && errorCode != null && errorCode == 1028) {
            // Renewal runs synchronously on the thread parsing this reply. A null result skips
            // everything below, and the original 1028 envelope is delivered.
            ApiRespondData<ValririoTocken> refreshed = TokenRefresher.refreshToken();
            if (refreshed != null) {
                if (refreshed.isSuccess() && refreshed.getResult() != null) {
                    ValririoTocken tocken = refreshed.getResult();
                    // The new token is saved and copied into the in-memory account before
                    // re-signing, because accessToken() reads it from there.
                    TokenStore.saveToken(tocken);
                    AppStatic.valririoAccount.getValririoTocken().setAccessToken(tocken.getAccessToken());
                    AppStatic.valririoAccount.getValririoTocken().setAccessTokenExpiresAt(tocken.getAccessTokenExpiresAt());
                    // A new id and a new signature replace the old headers in place; the body
                    // stays the same.
                    headers.put("RequestId", newRequestId());
                    signWithToken(headers, body, accessToken());
                    try {
                        // The second reply goes through this same method, so it gets the same tag,
                        // headers and 1028 handling.
                        return parseNetworkResponse(performAgain(this));
                    } catch (VolleyError e) {
                        // A network failure on the resend becomes an error response, which Volley
                        // then hands to deliverError.
                        return Response.error(e);
                    }
                } else {
                    // When renewal fails, a fresh envelope is delivered instead, carrying the
                    // renewal's status and message with the original code 1028. It is tagged
                    // "refreshTokenExpired" in place of the api tag, so bus subscribers matching
                    // the api tag do not match it.
                    ApiRespondData<T> expired = new ApiRespondData<>();
                    expired.setTag("refreshTokenExpired");
                    expired.setStatus(refreshed.getStatus());
                    expired.setErrorCode(errorCode);
                    expired.setMessage(refreshed.getMessage());
                    // Passes no cache entry, since caching is turned off for these requests.
                    return Response.success(expired, null);
                }
            }
        }
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> response) {
        // A success listener takes precedence; the bus receives the envelope only when none is
        // set.
        if (successListener != null) {
            successListener.onResponse(response);
        } else {
            BusProvider.getInstance().post(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // With an error listener, the raw VolleyError goes only there and nothing is posted.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
            return;
        }
        ApiRespondData<T> data;
        // An HTTP error that has a body is parsed like a reply but forced to status "error", so a
        // server message in that body survives. Without a body, an empty error envelope is built.
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            data = parseEnvelope(decodeBody(error.networkResponse.data), dataTemplate);
            data.setStatus("error");
        } else {
            data = new ApiRespondData<>();
            data.setStatus("error");
        }
        data.setTag(apiTag);
        // The VolleyError is attached so that receivers can inspect the cause.
        data.setVolleyError(error);
        // Without an error listener, errors follow the same route as replies, to the success
        // listener or the bus, and are told apart by their "error" status.
        if (successListener != null) {
            successListener.onResponse(data);
        } else {
            BusProvider.getInstance().post(data);
        }
    }
}
