/*
 * Holds the outcome of one H5 payment as four plain fields with hand-written accessors and no
 * logic.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Result of an H5 payment pushed by the cloud.
 */
public class SyncValririoH5Pay extends Entity {
    private String sn;
    /**
     * payMethodCode is a primitive, so an absent code reads as 0 while an absent payMethodName
     * stays null; payAmount is an exact BigDecimal.
     */
    private int payMethodCode;
    private String payMethodName;
    private BigDecimal payAmount;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }
}
