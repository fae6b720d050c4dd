/*
 * Maps the reply envelope with Gson. error comes from its own key, errorDescription from the
 * error_description key, and body comes in as the generic T, so one class serves every call whose
 * body shape differs. Since error is a String, callers test it as text.
 */
package cn.valririo.www.vo.cloudPrint;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the Yilianyun cloud printer API. error is "0" when the call succeeded.
 */
public class YlyResponse<T> {
    private String error;
    @SerializedName("error_description")
    private String errorDescription;
    private T body;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
