/*
 * Common code-and-message pair that the host response types extend.
 */
package cn.valririo.www.host.response;

public class BaseResponse {
    private int Code;
    private String Message;

    /**
     * Package-private, so only classes in this package can create or extend it; starts with code 0
     * and an empty, non-null message.
     */
    BaseResponse() {
        this.Code = 0;
        this.Message = "";
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        this.Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }
}
