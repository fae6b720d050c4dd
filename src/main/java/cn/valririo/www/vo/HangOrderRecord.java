/*
 * A mutable bean that holds one hang order's values and its upload bookkeeping, read and written
 * only through plain getters and setters. Money is kept as BigDecimal and every time as a String,
 * so no rounding or date parsing happens here. Primitive ids and counts read 0 on a new instance,
 * while the BigDecimal and String fields read null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A hang order as uploaded to pos/v1/hangOrder/addHangOrder: the stored hang receipt's JSON plus the upload state of its row.
 */
public class HangOrderRecord implements Serializable {
    private static final long serialVersionUID = 6634142344323572310L;

    /**
     * uid and hangOrderUid are separate values, and no setter copies one into the other.
     */
    private long uid;
    private long hangOrderUid;
    /**
     * Times such as datetime, servingTime and reservationTime are stored as given, with no format
     * check.
     */
    private String datetime;
    private String markNO;
    private String webOrderNo;
    private int cnt;
    private BigDecimal amount;
    private long sameId;
    private long cashierUid;
    private String remark;
    private String servingTime;
    /**
     * Several table uids packed into one String; this class does not fix or check the separator.
     */
    private String tableUids;
    private int deliverType;
    /**
     * The fee and discount fields are stored independently of amount: setting taxFee to 1.50 does
     * not change amount, so any total must be worked out by the caller.
     */
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal discount;
    private String reservationTime;
    /** 0 waiting, 1 uploaded, 2 failed */
    private int status;
    /**
     * Starts at 0 and is never incremented here; like setStatus, its setter takes any int, so a
     * status outside 0 to 2 is not rejected.
     */
    private int uploadCount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public String getTableUids() {
        return tableUids;
    }

    public void setTableUids(String tableUids) {
        this.tableUids = tableUids;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }
}
