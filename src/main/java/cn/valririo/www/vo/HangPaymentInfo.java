/*
 * A mutable bean for one payment against a hang order, tied to that order only by the hangOrderUid
 * value it carries.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A payment made on a hang (pending) order, as pushed by the SyncHangOrder sync.
 */
public class HangPaymentInfo implements Serializable {
    private static final long serialVersionUID = 1906425123754909524L;

    /**
     * Same name and long type as HangOrderRecord's hangOrderUid, and 0 on a new instance until
     * set.
     */
    private long hangOrderUid;
    private int userId;
    private long customerUid;
    /**
     * payMethod and payMethodCode are set separately, so nothing keeps the name and the code in
     * step.
     */
    private String payMethod;
    private int payMethodCode;
    private String localOrderNo;
    /**
     * BigDecimal keeps the amount exact, so 12.30 stays 12.30, but it is null until set, unlike
     * the primitive fields.
     */
    private BigDecimal payAmount;
    /**
     * Held as a String with no parsing or format check.
     */
    private String payTime;

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
