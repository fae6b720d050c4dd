/*
 * Keeps code as a String, so a success check compares it with the text "0" and not a number.
 * Nothing here checks code or msg.
 */
package cn.valririo.www.vo.cloudPrint;

/**
 * Reply of the Chase cloud printer API. code is "0" when the job was accepted.
 */
public class ChaseResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
