/*
 * Generic over T, so one reply shape can carry any data payload. ret is a primitive int, so an
 * instance whose ret was never set holds 0.
 */
package cn.valririo.www.vo.cloudPrint;

/**
 * Reply of the Feie cloud printer API. ret is 0 when the job was accepted.
 */
public class FeieResponse<T> {
    private int ret;
    private String msg;
    private T data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
