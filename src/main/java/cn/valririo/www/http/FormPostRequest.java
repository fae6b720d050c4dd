/*
 * Sends a form-encoded POST whose body is a prebuilt string and turns the reply, gzip-compressed
 * or plain, into an ApiRespondData typed by the class passed in. parseNetworkResponse first
 * decompresses through decompressToString, which checks the gzip magic with readBigEndianShort. It
 * then hands the text to parseResponse, which builds the generic type for Gson. Failures reach the
 * optional ApiCallback through one error template shared by the whole class.
 */
package cn.valririo.www.http;

import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.GsonUtil;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class FormPostRequest<T> extends JsonRequest<ApiRespondData<T>> {

    private static final Gson gson = GsonUtil.getGson();
    private static final ApiRespondData errorTemplate = new ApiRespondData();

    static {
        errorTemplate.setStatus("error");
        errorTemplate.setMessages(new String[]{"接口出现错误"});
    }

    private String bodyString;
    private Class clazz;

    public FormPostRequest(String url, String body, final String tag, Class dataTemplate, final ApiCallback callback) {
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
                AppLog.debug("ApiRequest error = " + error);
                if (callback != null) {
                    callback.error(errorTemplate);
                }

            }
        });
        bodyString = body;
        AppLog.debug("xxxx url = " + url);

        this.clazz = dataTemplate;

        setTag(tag);

        // One attempt only: a 10000 ms timeout, zero retries and no backoff.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));

        setShouldCache(false);
    }

    @SuppressWarnings("unchecked")
    public ApiRespondData<T> parseResponse(String jsonStr, Class dataTemplate) {
        // Builds ApiRespondData<dataTemplate> at runtime so Gson fills the result as that class
        // rather than a generic map. For example, dataTemplate User gives ApiRespondData<User>.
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
        // Combines two bytes big-endian: 0x1f, 0x8b gives 0x1f00 | 0x8b = 0x1f8b. The first byte
        // is sign-extended, so a leading byte of 0x80 or more yields a negative number that never
        // matches the gzip magic.
        return bidata[0] << 8 | bidata[1] & 0xff;
    }

    /**
     * 解压缩数据
     */
    private String decompressToString(byte[] data) {

        boolean gzip = true;
        byte[] gzipFileMagic = new byte[2];
        // The data must have at least two bytes. A shorter body throws
        // ArrayIndexOutOfBoundsException before the try block is reached.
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
            // readLine drops line terminators, so a multi-line reply is joined into one line.
            // Bytes are decoded with the platform default charset.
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
        //解压
        String responseResult = decompressToString(response.data);

        AppLog.debug(responseResult);

        ApiRespondData result;
        // Without a data class, the result is parsed as Object and the raw text is kept alongside
        // it.
        if (clazz != null) {
            result = parseResponse(responseResult, clazz);
        } else {
            result = parseResponse(responseResult, Object.class);
            result.setRaw(responseResult);
        }

        AppLog.debug("xyz----> data = " + GsonUtil.getGson().toJson(result));
        if (result.getResult() != null) {
            AppLog.debug("XXX000 class = " + result.getResult().getClass());
        }

        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(result, cacheEntry);
    }

    @Override
    public String getBodyContentType() {
        // The body string is sent as is, so callers pass it already URL-encoded, such as a=1&b=2.
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            writePostBytes(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    private void writePostBytes(OutputStream out) throws IOException {
        if (bodyString != null) {
            // Encoded with the platform default charset. A null body yields an empty byte array.
            out.write(bodyString.getBytes());
        }
    }
}
