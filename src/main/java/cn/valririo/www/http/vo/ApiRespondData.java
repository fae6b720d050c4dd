/*
 * Holds a parsed cloud reply together with the local details of its request, and turns them into
 * one readable error text. The server fields come from JSON through Gson. The transient fields are
 * set by the request code and are skipped both by Gson and by Java serialisation.
 * getAllErrorMessage prefers server text and falls back to getVolleyErrorMessage, which prefers
 * the transport error and falls back to server text.
 */
package cn.valririo.www.http.vo;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * The reply envelope of a cloud call: {status, messages[], message, errorCode, result}. Some
 * replies carry their payload under "data" instead of "result". raw, tag, headers, the Volley
 * error and the request description are filled locally.
 */
public class ApiRespondData<T> implements Serializable {

    public static final String STATUS_SUCCESS = "success";

    private String status;
    private String[] messages;
    private String message;
    private Integer errorCode;
    /**
     * Gson reads either key into result, so callers find the payload in one place whichever name
     * the reply used.
     */
    @SerializedName(value = "result", alternate = {"data"})
    private T result;

    private transient String raw;
    private transient String tag;
    private transient VolleyError volleyError;
    private transient Integer requestType;
    private transient String requestJsonStr;
    private transient Map<String, String> headers;

    public boolean isSuccess() {
        // Case-insensitive, so SUCCESS also counts; a null status gives false.
        return STATUS_SUCCESS.equalsIgnoreCase(status);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public Integer getRequestType() {
        return requestType;
    }

    public void setRequestType(Integer requestType) {
        this.requestType = requestType;
    }

    public String getRequestJsonStr() {
        return requestJsonStr;
    }

    public void setRequestJsonStr(String requestJsonStr) {
        this.requestJsonStr = requestJsonStr;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * The server messages joined with ",", else the single message, else the transport error.
     */
    public String getAllErrorMessage() {
        // Null entries are skipped; when every entry is null the joined text stays empty and the
        // single message is tried instead. For {null, "a", "b"} the result is a,b.
        if (messages != null && messages.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String m : messages) {
                if (m == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(m);
            }
            if (sb.length() > 0) {
                return sb.toString();
            }
        }
        // An empty message counts as absent, like a null one.
        if (message != null && message.length() > 0) {
            return message;
        }
        return getVolleyErrorMessage();
    }

    /**
     * A readable form of the transport error, or the server messages when there was none.
     */
    public String getVolleyErrorMessage() {
        // Without a transport error, only the first server message is returned rather than the
        // joined list, and the result can be null.
        if (volleyError == null) {
            if (messages != null && messages.length > 0) {
                return messages[0];
            }
            return message;
        }
        NetworkResponse response = volleyError.networkResponse;
        String text = volleyError.getMessage();
        // A transport error without a message is named by its class, for example TimeoutError.
        if (text == null) {
            text = volleyError.getClass().getSimpleName();
        }
        if (response != null) {
            // The status is added only when the server answered, giving text such as "message
            // (HTTP 500)".
            text = text + " (HTTP " + response.statusCode + ")";
        }
        return text;
    }
}
