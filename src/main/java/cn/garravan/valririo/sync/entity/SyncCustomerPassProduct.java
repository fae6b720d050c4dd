/*
 * One pass product bought by one customer. It records the buyer, which pass was bought, the pay
 * method, the price, and buyDate, validStartTime and expireDate. The Date getters and setters pass
 * the same mutable Date object through, so changing a returned Date changes this entity.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A pass product bought by a customer. availableTimes and buyAvailableTimes are null when not set.
 */
public class SyncCustomerPassProduct extends Entity {
    private long uid;
    /**
     * An int, while every uid in this entity is a long.
     */
    private int chargeUserId;
    private long customerUid;
    private long passProductUid;
    /**
     * Boxed, so a missing count reads null rather than 0; unboxing a null count into an int
     * throws.
     */
    private Integer availableTimes;
    private String payMethod;
    private Date buyDate;
    /**
     * Null until set; no scale is imposed here.
     */
    private BigDecimal buyPrice;
    private Date expireDate;
    private Date validStartTime;
    private Integer buyAvailableTimes;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getChargeUserId() {
        return chargeUserId;
    }

    public void setChargeUserId(int chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public Integer getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(Integer availableTimes) {
        this.availableTimes = availableTimes;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Date getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(Date buyDate) {
        this.buyDate = buyDate;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public Date getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(Date validStartTime) {
        this.validStartTime = validStartTime;
    }

    public Integer getBuyAvailableTimes() {
        return buyAvailableTimes;
    }

    public void setBuyAvailableTimes(Integer buyAvailableTimes) {
        this.buyAvailableTimes = buyAvailableTimes;
    }
}
