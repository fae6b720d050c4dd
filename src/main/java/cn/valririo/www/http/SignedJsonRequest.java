/*
 * Sends a JSON POST signed with a token and answers through a RequestFuture, refreshing the access
 * token and resending when the server reports error code 1028. The constructor builds the headers:
 * a timestamp, a request id and a signature over body, timestamp and token. parseNetworkResponse
 * decompresses and parses the reply. On 1028 it calls TokenRefresher, saves the new token through
 * TokenStore and into AppStatic's account, re-signs the same headers map and resends
 * synchronously. The timeout level is read once, when the class loads.
 */
package cn.valririo.www.http;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.GsonUtil;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class SignedJsonRequest<T> extends JsonRequest<ApiRespondData<T>> {

    private static final Gson gson = GsonUtil.getGson();
    private static final ApiRespondData errorTemplate = new ApiRespondData();
    private static int retryTimeout;

    static {
        errorTemplate.setStatus("error");
        errorTemplate.setMessages(new String[]{"接口出现错误"});

        // Level 1 gives 150000 ms, level 2 gives 90000, level 3 gives 60000 and any other value
        // gives 45000. It is read once at class load, so later changes to the level have no
        // effect.
        if (AppSettings.timeoutLevel == 1) {
            retryTimeout = 150000;
        } else if (AppSettings.timeoutLevel == 2) {
            retryTimeout = 90000;
        } else if (AppSettings.timeoutLevel == 3) {
            retryTimeout = 60000;
        } else {
            retryTimeout = 45000;
        }
    }

    private String token;
    private String requestBody;
    private Class clazz;
    private Map<String, String> headers;

    public SignedJsonRequest(String url, Map<String, ?> requestBody, Class dataTemplate, RequestFuture listener, String token) {
        // The map is serialized once for the superclass body and again for requestBody. The
        // signature is computed over the second string, so both serializations have to produce
        // identical text.
        super(Method.POST, url, gson.toJson(requestBody), listener, listener);
        this.token = token;
        this.requestBody = gson.toJson(requestBody);
        // A copy, so per-request headers never change ApiJsonRequest.defaultHeaders.
        headers = new HashMap<>(ApiJsonRequest.defaultHeaders);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        headers.put("time-stamp", timeStamp);
        // A random UUID with hyphens removed, 32 hex characters.
        headers.put("RequestId", java.util.UUID.randomUUID().toString().replace("-", ""));
        // The parts are joined with no separator: body {"a":1} and time-stamp 1000 sign the text
        // {"a":1}1000 followed by the token.
        headers.put("data-token-signature", CryptoUtil.sign(this.requestBody + timeStamp + this.token));
        if (dataTemplate == null) {
            this.clazz = Object.class;
        } else {
            this.clazz = dataTemplate;
        }

        // DefaultRetryPolicy adds timeout × multiplier after each failed attempt. Starting at
        // 45000 ms, the attempts wait 45000, 90000, 180000 and 360000 ms across the initial try
        // and up to three retries.
        setRetryPolicy(new DefaultRetryPolicy(retryTimeout, 3, 1f));

        setShouldCache(false);
    }

    @SuppressWarnings("unchecked")
    public ApiRespondData<T> parseResponse(String jsonStr, Class dataTemplate) {
        java.lang.reflect.ParameterizedType type = createParameterizedType(ApiRespondData.class, dataTemplate);
        return gson.fromJson(jsonStr, type);
    }

    private java.lang.reflect.ParameterizedType createParameterizedType(
            final java.lang.reflect.Type rawType,
            final java.lang.reflect.Type... typeArguments) {
        return new java.lang.reflect.ParameterizedType() {
            @Override
            public java.lang.reflect.Type getRawType() {
                return rawType;
            }

            @Override
            public java.lang.reflect.Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public java.lang.reflect.Type getOwnerType() {
                return null;
            }
        };
    }


    private int readBigEndianShort(byte[] bidata) {
        return bidata[0] << 8 | bidata[1] & 0xff;
    }

    /**
     * 解压接口数据
     */
    private String decompressToString(byte[] data) {

        boolean gzip = true;
        byte[] gzipFileMagic = new byte[2];
        gzipFileMagic[0] = data[0];
        gzipFileMagic[1] = data[1];
        int headMagic = readBigEndianShort(gzipFileMagic);
        int GZIP_MAGIC = 0x1f8b;
        if (headMagic != GZIP_MAGIC) {
            gzip = false;
        }

        StringBuilder sb = new StringBuilder();
        try {
            InputStream dataStream = new ByteArrayInputStream(data);
            if (gzip) {
                dataStream = new GZIPInputStream(dataStream);
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(dataStream), 1000);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            dataStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {

        //解压接口数
        String responseResult = decompressToString(response.data);
        ApiRespondData<T> result;
        if (clazz != null) {
            result = parseResponse(responseResult, clazz);
        } else {
            result = parseResponse(responseResult, Object.class);
        }


        // Raw text and response headers are attached to every parsed result, including one that
        // then triggers a refresh.
        result.setRaw(responseResult);
        result.setHeaders(response.headers);

        Integer error = result.getErrorCode();

        AppLog.error("abc", "====errorCode === " + error);

        // refreshToken blocks this dispatcher thread until the refresh reply arrives or its
        // timeout passes. If it returns null after an interrupt, failure or timeout, the original
        // 1028 result is delivered unchanged.
        if (error != null && error == 1028) {
            //尝试去更新token
            ApiRespondData<ValririoTocken> refreshedResult = TokenRefresher.refreshToken();

            if (refreshedResult != null) {
                if (refreshedResult.isSuccess()) {
                    ValririoTocken valririoTocken = refreshedResult.getResult();

                    //保存accessToken
                    TokenStore.saveToken(valririoTocken);

                    AppLog.error("abc", "刷新之后的accessToken == ***");

                    //设置accessToken
                    AppStatic.valririoAccount.getValririoTocken().setAccessToken(valririoTocken.getAccessToken());
                    // Only the access token and its expiry are copied into the shared account. The
                    // refresh token kept there stays as it was.
                    AppStatic.valririoAccount.getValririoTocken().setAccessTokenExpiresAt(valririoTocken.getAccessTokenExpiresAt());

                    // Timestamp, RequestId and signature are rebuilt with the new access token
                    // before this same request is sent again.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    headers.put("time-stamp", timeStamp);
                    headers.put("RequestId", java.util.UUID.randomUUID().toString().replace("-", ""));
                    // Uses the requestBody string captured in the constructor and the new access
                    // token, not the token this request was built with.
                    String dataTokenSignature = CryptoUtil.sign(requestBody + timeStamp + AppStatic.valririoAccount.getValririoTocken().getAccessToken());
                    headers.put("data-token-signature", dataTokenSignature);

                    // Volley 1.0.19 cannot deliver a null response, so the re-signed request is
                    // sent again here, on this dispatcher thread.
                    try {
                        // The resent reply goes through this same method, so another 1028 starts
                        // another refresh and resend. A network failure on the resend becomes an
                        // error response.
                        return parseNetworkResponse(ApiJsonRequest.performAgain(this));
                    } catch (VolleyError e) {
                        return Response.error(e);
                    }
                } else {
                    //token过期(刷新token过期)
                    ApiRespondData<T> refreshTokenExpired = new ApiRespondData();
                    refreshTokenExpired.setTag("refreshTokenExpired");
                    refreshTokenExpired.setStatus(refreshedResult.getStatus());
                    refreshTokenExpired.setErrorCode(error);
                    refreshTokenExpired.setMessage(refreshedResult.getMessage());

                    return Response.success(refreshTokenExpired, null);
                }
            }
        }

        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

        return Response.success(result, cacheEntry);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so the values re-signed during a refresh are what later header
        // reads see.
        return headers;
    }

    public int getRetryTimeout() {
        // The static base timeout, not the grown timeout of the current retry.
        return retryTimeout;
    }
}
