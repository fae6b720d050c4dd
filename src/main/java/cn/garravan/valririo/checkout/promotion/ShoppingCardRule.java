/*
 * Shopping card definition with a name, pay limit, validity in days and an enable flag, carrying a
 * reference to a promotion rule. PromotionRuleSet treats a positive uid as a card being present.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

/**
 * 购物卡
 */
public class ShoppingCardRule implements Cloneable {
    private long uid;
    private String name;
    private BigDecimal payLimit;
    private Integer durationInDays;
    private int enable;

    /**
     * Marked transient, so Java serialization skips it; it starts as an empty rule and has no
     * setter.
     */
    private transient PromotionRule promotionRule = new PromotionRule();

    @Override
    public Object clone() {
        return this.copy();
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDurationInDays(Integer durationInDays) {
        this.durationInDays = durationInDays;
    }

    public BigDecimal getPayLimit() {
        return payLimit;
    }

    public void setPayLimit(BigDecimal payLimit) {
        this.payLimit = payLimit;
    }

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }


    /**
     * Shallow copy: the duplicate shares the same promotionRule object as the original.
     */
    public ShoppingCardRule copy() {
        ShoppingCardRule clone = null;
        try {
            clone = (ShoppingCardRule) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
