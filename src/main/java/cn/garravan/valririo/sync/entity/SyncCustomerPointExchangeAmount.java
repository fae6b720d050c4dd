/*
 * One user's rule for exchanging customer points for money. It holds two BigDecimal amounts, a
 * mode code and a maximum percentage.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Points to money exchange rule.
 */
public class SyncCustomerPointExchangeAmount extends Entity {
    private int userId;
    private long uid;
    /**
     * Both amounts are null until set, and neither is checked for zero or sign here.
     */
    private BigDecimal pointExchangeAmount;
    private BigDecimal amountToExchange;
    /**
     * A boxed mode code that reads null when unset; its values are not defined in this class.
     */
    private Integer amountExchangeMode;
    /**
     * Null when unset. Whether it holds a fraction or a percent is not fixed here.
     */
    private BigDecimal maxPercentage;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public Integer getAmountExchangeMode() {
        return amountExchangeMode;
    }

    public void setAmountExchangeMode(Integer amountExchangeMode) {
        this.amountExchangeMode = amountExchangeMode;
    }

    public BigDecimal getMaxPercentage() {
        return maxPercentage;
    }

    public void setMaxPercentage(BigDecimal maxPercentage) {
        this.maxPercentage = maxPercentage;
    }
}
