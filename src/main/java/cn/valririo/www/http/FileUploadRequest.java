/*
 * Sends a POST whose body is the raw bytes of a local file and reports only whether the server
 * answered 200. setFilePath must be called before Volley asks for the body. The response body is
 * never read. Both listeners forward to the optional ApiCallback, and the error path goes through
 * a template object shared by every instance of the class.
 */
package cn.valririo.www.http;

import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.GsonUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FileUploadRequest<T> extends JsonRequest<ApiRespondData<T>> {

    private static final Gson gson = GsonUtil.getGson();
    /**
     * One instance serves all requests of this class, and each failure overwrites its tag and
     * error before the callback gets it, so it holds the values of the most recent failure.
     */
    private static final ApiRespondData errorTemplate = new ApiRespondData();

    static {
        errorTemplate.setStatus("error");
        errorTemplate.setMessages(new String[]{"接口出现错误"});
    }

    private String bodyString;
    private String filePath;
    private byte[] bodyBytes;
    private Class clazz;
    private Map<String, String> headers = new HashMap<>();

    public FileUploadRequest(String url, String body, final String tag, Class dataTemplate, final ApiCallback callback) {
        super(Method.POST, url, null, new Response.Listener() {
            public void onResponse(Object response) {
                this.deliverSuccess((ApiRespondData) response);
            }

            public void deliverSuccess(ApiRespondData result) {
                if (callback != null) {
                    callback.success(result);
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                errorTemplate.setTag(tag);
                errorTemplate.setVolleyError(error);
                if (callback != null) {
                    callback.error(errorTemplate);
                }

            }
        });
        bodyString = body;
        AppLog.debug("xxxx url = " + url);

        this.clazz = dataTemplate;
        setTag(tag);

        // A 10000 ms timeout with zero retries, so each upload is attempted once. With caching
        // off, a reply is neither served from nor stored in Volley's cache.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));

        setShouldCache(false);
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {

        ApiRespondData result = new ApiRespondData();
        // Only status 200 counts as success. The result carries no payload, and the response bytes
        // are discarded.
        if (response.statusCode == 200) {
            result.setStatus("success");
        } else {
            result.setStatus("error");
        }
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(result, cacheEntry);
    }

    @Override
    public String getBodyContentType() {
        return null;
    }

    @Override
    public byte[] getBody() {

        if (bodyBytes != null) {
            return bodyBytes;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            // Reads the whole file into memory in 256-byte chunks. If filePath is null or the file
            // cannot be opened or read, the exception is printed and whatever was read so far,
            // possibly nothing, becomes the body.
            InputStream file = new FileInputStream(filePath);
            try {
                byte[] buffer = new byte[256];
                int bytes = 0;
                while ((bytes = file.read(buffer)) != -1) {
                    bos.write(buffer, 0, bytes);
                }
            } finally {
                file.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] result = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
