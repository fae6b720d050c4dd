/*
 * Holds the host's reply to a hang job as a serializable bean. status and message are strings, so
 * compare them with equals and not ==. Besides the result, the reply can carry hangOrderUid and
 * hangOrderItemUid, a list of receipt uids, an untyped sameIdMap and an int errorCode. Each of
 * these is null or 0 when the reply does not set it.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The host's reply to a hang job; status "success" when handled, message "repeat" for a job already handled.
 */
public class SocketHangReceiptRespond implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    private String message;
    private int type;
    private int versionType;
    private String account;
    private String markNO;
    /**
     * Typed HashMap<Object, Object>, so keys and values carry no type. Readers must cast them, and
     * a wrong cast fails at run time with ClassCastException.
     */
    private HashMap<Object, Object> sameIdMap;
    private long hangOrderUid;
    private long hangOrderItemUid;
    /**
     * Null until set, so check it before iterating. The elements are boxed Longs, and unboxing a
     * null element throws NullPointerException.
     */
    private List<Long> deleteReceiptUids;
    /**
     * Starts at 0, and this class gives no meaning to its values.
     */
    private int errorCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public HashMap<Object, Object> getSameIdMap() {
        return sameIdMap;
    }

    public void setSameIdMap(HashMap<Object, Object> sameIdMap) {
        this.sameIdMap = sameIdMap;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public void setHangOrderItemUid(long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
