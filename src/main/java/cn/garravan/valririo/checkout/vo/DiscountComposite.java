/*
 * Holds one discount group's share of one basket item: the quantity it covers, the undiscounted
 * credential amount, the discount and busiDiscount amounts and per-unit prices, customer points
 * and the money they stand for, and finaOffsetMoney. Each composite links one BasketItem to one
 * DiscountCompositeGroup, and bind() and unbind() keep it in both sides' lists. getMatchKey()
 * decides which composites carry the same per-unit discount, and mergeByQuantity folds those
 * together. splitByQuantity divides one composite when its item is split, keeping the summed money
 * unchanged. match() is the filter that DiscountCompositeGroup.getTotalMoney applies.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.DiscountMath;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 一个折扣组在一个单品上的一份折扣：数量、凭证金额（打折前）、折扣金额/单价、积分抵扣等
 */
public class DiscountComposite implements Serializable, Cloneable {
    private DiscountCompositeGroup discountCompositeGroup;
    private BasketItem basketItem;
    private DiscountType discountType;
    private DiscountMode discountMode;
    private SubjectType subjectType;
    private CalculateType calculateType;
    /**
     * Quantity and the money and point amounts start at zero, so merging and splitting can add and
     * subtract without null checks. discount and busiDiscount start null.
     */
    private BigDecimal quantity = BigDecimal.ZERO;
    /**
     * Part of getMatchKey() through DiscountMath.format, together with discountPrice. busiDiscount
     * and busiDiscountPrice are not part of the key.
     */
    private BigDecimal discount;
    private BigDecimal credentialMoney = BigDecimal.ZERO;
    private BigDecimal credentialPrice = BigDecimal.ZERO;
    private BigDecimal discountMoney = BigDecimal.ZERO;
    private BigDecimal discountPrice = BigDecimal.ZERO;
    private BigDecimal busiDiscount;
    private BigDecimal busiDiscountMoney = BigDecimal.ZERO;
    private BigDecimal busiDiscountPrice = BigDecimal.ZERO;
    private BigDecimal customerPoint = BigDecimal.ZERO;
    private BigDecimal moneyFromCustomerPoint = BigDecimal.ZERO;
    private BigDecimal finaOffsetMoney = BigDecimal.ZERO;
    /**
     * Part of getMatchKey(), so otherwise equal composites that differ here are never merged.
     */
    private boolean openIncome;

    public DiscountCompositeGroup getDiscountCompositeGroup() {
        return discountCompositeGroup;
    }

    public void setDiscountCompositeGroup(DiscountCompositeGroup discountCompositeGroup) {
        this.discountCompositeGroup = discountCompositeGroup;
    }

    public BasketItem getBasketItem() {
        return basketItem;
    }

    public void setBasketItem(BasketItem basketItem) {
        this.basketItem = basketItem;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    public DiscountMode getDiscountMode() {
        return discountMode;
    }

    public void setDiscountMode(DiscountMode discountMode) {
        this.discountMode = discountMode;
    }

    public SubjectType getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(SubjectType subjectType) {
        this.subjectType = subjectType;
    }

    public CalculateType getCalculateType() {
        return calculateType;
    }

    public void setCalculateType(CalculateType calculateType) {
        this.calculateType = calculateType;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getCredentialMoney() {
        return credentialMoney;
    }

    public void setCredentialMoney(BigDecimal credentialMoney) {
        this.credentialMoney = credentialMoney;
    }

    public BigDecimal getCredentialPrice() {
        return credentialPrice;
    }

    public void setCredentialPrice(BigDecimal credentialPrice) {
        this.credentialPrice = credentialPrice;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getBusiDiscount() {
        return busiDiscount;
    }

    public void setBusiDiscount(BigDecimal busiDiscount) {
        this.busiDiscount = busiDiscount;
    }

    public BigDecimal getBusiDiscountMoney() {
        return busiDiscountMoney;
    }

    public void setBusiDiscountMoney(BigDecimal busiDiscountMoney) {
        this.busiDiscountMoney = busiDiscountMoney;
    }

    public BigDecimal getBusiDiscountPrice() {
        return busiDiscountPrice;
    }

    public void setBusiDiscountPrice(BigDecimal busiDiscountPrice) {
        this.busiDiscountPrice = busiDiscountPrice;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public BigDecimal getMoneyFromCustomerPoint() {
        return moneyFromCustomerPoint;
    }

    public void setMoneyFromCustomerPoint(BigDecimal moneyFromCustomerPoint) {
        this.moneyFromCustomerPoint = moneyFromCustomerPoint;
    }

    public BigDecimal getFinaOffsetMoney() {
        return finaOffsetMoney;
    }

    public void setFinaOffsetMoney(BigDecimal finaOffsetMoney) {
        this.finaOffsetMoney = finaOffsetMoney;
    }

    public boolean isOpenIncome() {
        return openIncome;
    }

    public void setOpenIncome(boolean openIncome) {
        this.openIncome = openIncome;
    }

    /**
     * Only stores the two links. The composite does not appear in the item's or the group's list
     * until bind() is called.
     */
    public DiscountComposite(DiscountCompositeGroup discountCompositeGroup, BasketItem basketItem) {
        this.discountCompositeGroup = discountCompositeGroup;
        this.basketItem = basketItem;
    }

    /**
     * Walks group, model, rule configuration and rule, so every link in that chain must be
     * non-null. getPromotionRuleUserId below walks the same chain.
     */
    public Long getPromotionRuleUid() {
        return discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid();
    }

    public Long getPromotionRuleUserId() {
        return discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUserId();
    }

    /**
     * Attaches this composite to its item and its group; attaching twice keeps one entry in each.
     */
    public void bind() {
        // The contains checks make bind() repeatable: calling it twice still leaves one entry in
        // each list.
        if (!basketItem.getDiscountComposites().contains(this)) {
            basketItem.getDiscountComposites().add(this);
        }
        if (!discountCompositeGroup.getDiscountComposites().contains(this)) {
            discountCompositeGroup.getDiscountComposites().add(this);
        }
    }

    /**
     * Detaches this composite from its item and its group.
     */
    public void unbind() {
        // List.remove returns false and changes nothing when the composite is absent, so unbinding
        // an unbound composite has no effect.
        basketItem.getDiscountComposites().remove(this);
        discountCompositeGroup.getDiscountComposites().remove(this);
    }

    /**
     * A null mode or subject matches any; Goods and Sell stand for the same subject, as do Others
     * and Additional.
     */
    public boolean match(DiscountMode discountMode, SubjectType subjectType) {
        // A non-null mode must equal this composite's mode exactly. Subjects are compared only by
        // whether they are Goods or Sell. For example, with this subject Sell, a query for Goods
        // matches. Any two subjects that are neither Goods nor Sell match each other, including a
        // null subject on this composite.
        if (discountMode != null && discountMode != this.discountMode) {
            return false;
        }
        if (subjectType == null) {
            return true;
        }
        return isSellSubject(subjectType) == isSellSubject(this.subjectType);
    }

    private static boolean isSellSubject(SubjectType subjectType) {
        return subjectType == SubjectType.Goods || subjectType == SubjectType.Sell;
    }

    /**
     * Composites with equal keys carry the same discount per unit and can be merged.
     */
    public String getMatchKey() {
        // Quantity and money amounts are left out of the key. Two composites covering 1 and 2
        // units at the same discount and discountPrice therefore get the same key and can be
        // combined with mergeByQuantity.
        StringBuilder builder = new StringBuilder();
        builder.append(discountCompositeGroup.getDiscountModel().getDiscountModelType());
        builder.append("_");
        builder.append(discountCompositeGroup.getDiscountModel().getModelKey());
        builder.append("_");
        builder.append(discountType);
        builder.append("_");
        builder.append(calculateType);
        builder.append("_");
        builder.append(discountMode);
        builder.append("_");
        builder.append(subjectType);
        builder.append("_");
        builder.append(DiscountMath.format(discount));
        builder.append("_");
        builder.append(DiscountMath.format(discountPrice));
        builder.append("_");
        builder.append(openIncome);
        return builder.toString();
    }

    /**
     * Merges only the quantity and the undiscounted amounts of other into this composite, which
     * then belongs to basketItem.
     */
    public void mergeBaseByQuantity(BasketItem basketItem, DiscountComposite other) {
        // Only the basketItem field is reassigned. Neither item's discount list is updated, so
        // list membership stays with the caller.
        this.basketItem = basketItem;
        this.quantity = this.quantity.add(other.quantity);
        this.credentialMoney = this.credentialMoney.add(other.credentialMoney);
    }

    /**
     * Merges the quantity and every money amount of other into this composite, which then belongs
     * to basketItem. Per-unit values (price, discount) are kept.
     */
    public void mergeByQuantity(BasketItem basketItem, DiscountComposite other) {
        mergeBaseByQuantity(basketItem, other);
        // Per-unit fields such as discountPrice and discount keep this composite's values. The
        // merged result is consistent only when both composites have the same getMatchKey().
        this.discountMoney = this.discountMoney.add(other.discountMoney);
        this.busiDiscountMoney = this.busiDiscountMoney.add(other.busiDiscountMoney);
        this.customerPoint = this.customerPoint.add(other.customerPoint);
        this.moneyFromCustomerPoint = this.moneyFromCustomerPoint.add(other.moneyFromCustomerPoint);
        this.finaOffsetMoney = this.finaOffsetMoney.add(other.finaOffsetMoney);
    }

    /**
     * Splits off the share of newItem (whose quantity is already set) into a new composite bound
     * to newItem; this composite keeps the rest and moves to remainItem. Money amounts are shared
     * by quantity, the new part rounded and this part taking the remainder.
     */
    public DiscountComposite splitByQuantity(BasketItem newItem, BasketItem remainItem) {
        // The shallow copy starts with the same group, types, per-unit prices and openIncome as
        // this composite. Only quantity and the amounts are recomputed below.
        DiscountComposite newComposite = clone();
        newComposite.basketItem = newItem;
        BigDecimal total = this.quantity;
        // Clamps to this composite's quantity. If newItem has 5 units but total is 3, newQuantity
        // is 3, rate is 1, and this composite ends with zero quantity.
        BigDecimal newQuantity = newItem.getQuantity().min(total);
        // A zero total gives rate zero instead of dividing by zero. The last argument, 4, is
        // BigDecimal.ROUND_HALF_UP, applied at DIVIDE_SCALE.
        BigDecimal rate = total.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
                : newQuantity.divide(total, DiscountMath.DIVIDE_SCALE, 4);
        newComposite.quantity = newQuantity;
        // Example: total 4 and newItem quantity 1 give rate 0.25, so the new part gets
        // roundMoney(credentialMoney × 0.25). Points below use roundPoint instead of roundMoney.
        newComposite.credentialMoney = DiscountMath.roundMoney(credentialMoney.multiply(rate));
        newComposite.discountMoney = DiscountMath.roundMoney(discountMoney.multiply(rate));
        newComposite.busiDiscountMoney = DiscountMath.roundMoney(busiDiscountMoney.multiply(rate));
        newComposite.customerPoint = DiscountMath.roundPoint(customerPoint.multiply(rate));
        newComposite.moneyFromCustomerPoint = DiscountMath.roundMoney(moneyFromCustomerPoint.multiply(rate));
        newComposite.finaOffsetMoney = DiscountMath.roundMoney(finaOffsetMoney.multiply(rate));
        // Each remaining amount is the original minus the new part. Whatever rounding drops stays
        // here, so the two parts always add up exactly to the amounts before the split.
        this.basketItem = remainItem;
        this.quantity = total.subtract(newQuantity);
        this.credentialMoney = credentialMoney.subtract(newComposite.credentialMoney);
        this.discountMoney = discountMoney.subtract(newComposite.discountMoney);
        this.busiDiscountMoney = busiDiscountMoney.subtract(newComposite.busiDiscountMoney);
        this.customerPoint = customerPoint.subtract(newComposite.customerPoint);
        this.moneyFromCustomerPoint = moneyFromCustomerPoint.subtract(newComposite.moneyFromCustomerPoint);
        this.finaOffsetMoney = finaOffsetMoney.subtract(newComposite.finaOffsetMoney);
        // The new composite refers to newItem and the shared group but is in neither list. Callers
        // call bind() on it to make it count in totals.
        return newComposite;
    }

    /**
     * Object.clone copies fields shallowly. The BigDecimal amounts are immutable, so sharing them
     * is harmless, but the group and basketItem references are shared by both copies.
     */
    @Override
    public DiscountComposite clone() {
        try {
            return (DiscountComposite) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
