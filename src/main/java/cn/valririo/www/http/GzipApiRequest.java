/*
 * Sends a form body that is URL-encoded and then gzip-compressed, as a single attempt with a 30 s
 * timeout, and completes a RequestFuture with the parsed envelope. Parsing reuses ApiJsonRequest's
 * static helpers, so replies are decoded the same way. Nothing here signs the request, tags the
 * envelope or renews a token.
 */
package cn.valririo.www.http;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Form POST whose url-encoded body is gzip-compressed (Content-Encoding: gzip). The reply is
 * parsed as an {@link ApiRespondData} envelope and handed to the future.
 *
 * @param <T> the delivered type, an ApiRespondData
 */
public class GzipApiRequest<T> extends Request<T> {

    private final Map<String, String> params;
    private final Class dataTemplate;
    private final RequestFuture<T> future;
    private final Map<String, String> headers = new HashMap<>();

    public GzipApiRequest(int method, String url, Map<String, String> params, Class dataTemplate, RequestFuture<T> future) {
        // The future is passed to Volley as the error listener and is also the success target, so
        // both a failure and a reply complete it.
        super(method, url, future);
        this.params = params;
        this.dataTemplate = dataTemplate;
        this.future = future;
        // Declares the body compressed, which is why getBody gzips every form, even an empty one.
        headers.put("Content-Encoding", "gzip");
        headers.put("Accept-Encoding", "gzip,deflate");
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0f));
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        // Entries are joined in the map's iteration order, and a null value is sent as "key=" with
        // nothing after it.
        StringBuilder form = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
                    if (e.getValue() != null) {
                        form.append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                }
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(form.toString().getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer, so toByteArray is complete only after
            // close.
            gzip.close();
            return bos.toByteArray();
        } catch (UnsupportedEncodingException e) {
            AppLog.printException(e);
        } catch (IOException e) {
            AppLog.printException(e);
        }
        // Reached only after an encoding or I/O failure, which has been logged above.
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Reuses ApiJsonRequest's helpers, so gzip replies, bad JSON and the raw text are handled
        // the same way; no tag is set and no 1028 renewal happens.
        ApiRespondData<?> data = ApiJsonRequest.parseEnvelope(ApiJsonRequest.decodeBody(response.data), dataTemplate);
        data.setHeaders(response.headers);
        // Unchecked cast: T must be the ApiRespondData type that the caller's future expects.
        return Response.success((T) data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        // With no future, the reply is dropped.
        if (future != null) {
            future.onResponse(response);
        }
    }
}
