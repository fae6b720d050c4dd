/*
 * Carries one message string. The no-argument constructor leaves it null, so a receiver has to
 * check for null before showing it.
 */
package cn.valririo.www.otto;

/**
 * A message to show as a toast.
 */
public class ToastEvent {
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ToastEvent() {
    }

    public ToastEvent(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
