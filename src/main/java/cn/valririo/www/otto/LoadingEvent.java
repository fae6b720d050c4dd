/*
 * Mutable event carrying a status, a type, a message and an action code and callback code, plus a
 * String tag, a free int customerArgs and an attachTag that can be any object. Each field has a
 * plain getter and setter, and no value is checked, so any int can be stored in the coded fields.
 * status and type start at 0, the same value as STATUS_NONE and TYPE_NONE. actionCode and
 * callBackCode start at ACTION_NONE and CALL_BACK_NONE, which are also 0, so a new event reads as
 * "none" in all four codes.
 */
package cn.valririo.www.otto;

public class LoadingEvent {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_WARNING = 3;
    public static final int STATUS_DISMISS = 4;
    public static final int STATUS_UPDATE_NOTICE_MSG = 5;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_DOUBLE = 1;
    public static final int TYPE_SINGLE = 2;
    public static final int TYPE_HANG_SAME = 3;
    public static final int TYPE_EX_FUN = 4;

    /**
     * The callback codes are 1, 2 and 4, so CALL_BACK_WARNING is not CALL_BACK_FAIL plus one;
     * compare against the constants rather than assuming a sequence.
     */
    public static final int CALL_BACK_NONE = 0;
    public static final int CALL_BACK_SUCCESS = 1;
    public static final int CALL_BACK_FAIL = 2;
    public static final int CALL_BACK_WARNING = 4;

    public static final int ACTION_NONE = 0;
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_OK = 2;
    public static final int ACTION_RETRY = 3;
    public static final int ACTION_HANG_SPLIT = 4;
    public static final int ACTION_FORCE_CHECKOUT = 5;
    public static final int ACTION_EX_FUN_1 = 6;
    public static final int ACTION_EX_FUN_2 = 7;
    public static final int ACTION_EX_FUN_3 = 8;
    private String tag;
    private int status;
    private int type;
    private String msg;
    private int actionCode = ACTION_NONE;
    private int callBackCode = CALL_BACK_NONE;
    private int customerArgs = 0;
    /**
     * Can hold any object; toString prints it through its own toString, or as "null" when it is
     * unset.
     */
    private Object attachTag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }

    public int getCustomerArgs() {
        return customerArgs;
    }

    public void setCustomerArgs(int customerArgs) {
        this.customerArgs = customerArgs;
    }

    public Object getAttachTag() {
        return attachTag;
    }

    public void setAttachTag(Object attachTag) {
        this.attachTag = attachTag;
    }

    /**
     * Starts with hashCode(), which this class does not override, so two events with identical
     * fields still print differently; a null tag, msg or attachTag is printed as "null".
     */
    @Override
    public String toString() {
        return "LoadingEvent = " + hashCode() + ", tag=" + tag
                + ", status=" + status
                + ", type=" + type
                + ", msg=" + msg
                + ", actionCode=" + actionCode
                + ", callBackCode=" + callBackCode
                + ", customerArgs=" + customerArgs
                + ", attachTag=" + attachTag;
    }
}
