/*
 * Describes one points-plus-cash exchange for a gift. It holds the gift ids, the quantity given,
 * what the gift costs in amount and points, and the caps, which are boxed Integers. It also keeps
 * a list of CustomerPointExchangeRuleItem tiers that repeat the same quantity, amount and point
 * fields. copy returns a second rule whose scalar fields can be changed independently of this one.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换规则（积分+金额兑换赠品）
 */
public class CustomerPointExchangeRule implements Cloneable {
    private long uid;
    private int giftUserId;
    private long giftUid;
    private BigDecimal giftQuantity;
    private BigDecimal amountToExchange;
    private BigDecimal pointToExchange;
    /**
     * The three caps are boxed, so they read as null until set, while the primitive ids above read
     * as 0; unboxing a cap that was never set throws NullPointerException.
     */
    private Integer maxQuantity;
    private Integer exchangedQuantity;
    private Integer exchangePersonLimit;
    /**
     * Starts empty rather than null, although setItems can still replace it with null.
     */
    private List<CustomerPointExchangeRuleItem> items = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getGiftUserId() {
        return giftUserId;
    }

    public void setGiftUserId(int giftUserId) {
        this.giftUserId = giftUserId;
    }

    public long getGiftUid() {
        return giftUid;
    }

    public void setGiftUid(long giftUid) {
        this.giftUid = giftUid;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public Integer getExchangedQuantity() {
        return exchangedQuantity;
    }

    public void setExchangedQuantity(Integer exchangedQuantity) {
        this.exchangedQuantity = exchangedQuantity;
    }

    public Integer getExchangePersonLimit() {
        return exchangePersonLimit;
    }

    public void setExchangePersonLimit(Integer exchangePersonLimit) {
        this.exchangePersonLimit = exchangePersonLimit;
    }

    public List<CustomerPointExchangeRuleItem> getItems() {
        return items;
    }

    public void setItems(List<CustomerPointExchangeRuleItem> items) {
        this.items = items;
    }

    public CustomerPointExchangeRule copy() {
        try {
            // Object.clone copies fields only, so the copy shares this items list: a tier added
            // through either rule shows up in both unless one of them is given a new list by
            // setItems.
            return (CustomerPointExchangeRule) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; it is wrapped so that copy
            // declares no checked exception.
            throw new IllegalStateException(e);
        }
    }

}
