/*
 * Records one payment against an order as a mutable serializable bean: method code, method name
 * and label, references, amount and change. Fields are plain storage, and nothing links the
 * numeric method code to the method name or label. Amount and change start at BigDecimal.ZERO,
 * while every string starts null.
 */
package cn.valririo.www.order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 	order payment
 */
public class OrderPayment implements Serializable {
    /**
     * Changing this value makes previously serialized OrderPayment streams fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 892289441618375810L;

    /**
     * id
     */
    private long Id;
    /**
     * payment uid
     */
    private long uid;
    /**
     * user
     */
    private int UserId;
    /**
     * order sequence
     */
    private long orderSeq;
    /**
     * payment method code
     */
    private int payMethodCode;
    /**
     * payment method
     */
    private String payMethod;
    /**
     * payment method label
     */
    private String payMethodLabel;
    /**
     * order no
     */
    private String localOrderNo;
    /**
     * payment id
     */
    private String paymentId;
    /**
     * payment reference
     */
    private String payReference;
    /**
     * order code
     */
    private String code;
    /**
     * payment notes
     */
    private String payNote;
    /**
     * amount
     */
    private BigDecimal amount = BigDecimal.ZERO;
    /**
     * change
     */
    private BigDecimal changeAmount = BigDecimal.ZERO;
    /**
     * creation time
     */
    private String createdDateTime;

    /**
     * Id can be set but has no getter in this class.
     */
    public void setId(long id) {
        Id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    /**
     * orderSeq is a long here, whereas localOrderNo is a string; the two are stored separately and
     * never cross-checked.
     */
    public long getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(long orderSeq) {
        this.orderSeq = orderSeq;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    /**
     * Accepts any int; no lookup confirms that the code matches payMethod or payMethodLabel.
     */
    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayMethodLabel() {
        return payMethodLabel;
    }

    public void setPayMethodLabel(String payMethodLabel) {
        this.payMethodLabel = payMethodLabel;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPayReference() {
        return payReference;
    }

    public void setPayReference(String payReference) {
        this.payReference = payReference;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPayNote() {
        return payNote;
    }

    public void setPayNote(String payNote) {
        this.payNote = payNote;
    }

    /**
     * Starts at zero. The setter stores null or negative values unchanged, so callers summing
     * payments must handle both.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getChangeAmount() {
        return changeAmount;
    }

    /**
     * changeAmount is independent of amount; nothing here subtracts one from the other or compares
     * them.
     */
    public void setChangeAmount(BigDecimal changeAmount) {
        this.changeAmount = changeAmount;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    /**
     * The time is a plain string with no format check.
     */
    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
