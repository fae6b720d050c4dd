/*
 * Data holder for a cash coupon: identity, text, an enable flag, the amount, a stacking limit, a
 * product selection rule uid and two pairs of dates. copy gives a shallow clone, so the Date
 * objects stay shared between the copy and the original.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 代金券规则
 */
public class CashCouponRule implements Cloneable {
    private long uid;
    private String name;
    private String description;
    /**
     * Stored as an int flag; its values are not interpreted here.
     */
    private int enable;
    private BigDecimal cashAmount;
    private Integer stackableQuantity;
    private Long promotionProductSelectionRuleUid;
    /**
     * Date is mutable; because copy is shallow, changing a date in place on either object shows in
     * both, while the setters replace only that object's reference.
     */
    private Date startDatetime;
    private Date endDatetime;
    private Date avaliableBeginTime;
    private Date avaliableEndTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public BigDecimal getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(BigDecimal cashAmount) {
        this.cashAmount = cashAmount;
    }

    public Integer getStackableQuantity() {
        return stackableQuantity;
    }

    public void setStackableQuantity(Integer stackableQuantity) {
        this.stackableQuantity = stackableQuantity;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public Date getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(Date startDatetime) {
        this.startDatetime = startDatetime;
    }

    public Date getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(Date endDatetime) {
        this.endDatetime = endDatetime;
    }

    public Date getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public void setAvaliableBeginTime(Date avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public Date getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    /**
     * getStartDateTime and getEndDateTime return the same fields as getStartDatetime and
     * getEndDatetime; only the capitalisation differs.
     */
    public Date getStartDateTime() {
        return startDatetime;
    }

    public Date getEndDateTime() {
        return endDatetime;
    }

    public CashCouponRule copy() {
        try {
            // Object.clone copies every field, and the class implementing Cloneable lets it
            // succeed.
            return (CashCouponRule) super.clone();
        } catch (CloneNotSupportedException e) {
            // The exception cannot occur while the class implements Cloneable; it is rethrown
            // unchecked so callers of copy need no try block.
            throw new IllegalStateException(e);
        }
    }

}
