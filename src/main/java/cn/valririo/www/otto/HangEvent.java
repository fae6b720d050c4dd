/*
 * A result holder with only accessors: no field is checked or derived, so each field holds
 * whatever its producer set. Numeric fields default to 0 and references to null when a job type
 * leaves them unused.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.HangPaymentInfo;
import java.util.List;

/**
 * The outcome of a hang-order job: type is the job type (HangJob.S_*), result 112233 for success
 * and 112255 for failure.
 */
public class HangEvent {
    private int type;
    /**
     * A primitive int, so a result that was never set reads 0, which matches neither the success
     * code nor the failure code.
     */
    private int result;
    private int versionType;
    private String msg;
    private String markNO;
    /**
     * These ids are primitive longs, never null. When unset they read 0, so a test for "no id"
     * compares against 0, not null.
     */
    private long sameId;
    private long hangOrderUid;
    private long hangOrderItemUid;
    /**
     * Null unless set. The setter keeps the caller's list reference, so changes to that list after
     * posting are visible to receivers.
     */
    private List<Long> deleteReceiptUids;
    /**
     * Null unless the producer attaches payment details.
     */
    private HangPaymentInfo hangPaymentInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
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

    public HangPaymentInfo getHangPaymentInfo() {
        return hangPaymentInfo;
    }

    public void setHangPaymentInfo(HangPaymentInfo hangPaymentInfo) {
        this.hangPaymentInfo = hangPaymentInfo;
    }
}
