/*
 * Data holder for the settings of exchanging points for money: a mode, an amount to exchange, a
 * maximum percentage and a point exchange amount. Values are only stored; how the mode selects
 * between them is left to callers.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

/**
 * 积分抵现规则
 */
public class CustomerPointExchangeAmount {
    private long uid;
    /**
     * Boxed, so null until set; its codes are not interpreted here.
     */
    private Integer amountExchangeMode;
    private BigDecimal amountToExchange;
    /**
     * Not checked against any range here.
     */
    private BigDecimal maxPercentage;
    private BigDecimal pointExchangeAmount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getAmountExchangeMode() {
        return amountExchangeMode;
    }

    public void setAmountExchangeMode(Integer amountExchangeMode) {
        this.amountExchangeMode = amountExchangeMode;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public BigDecimal getMaxPercentage() {
        return maxPercentage;
    }

    public void setMaxPercentage(BigDecimal maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

}
