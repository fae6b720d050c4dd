/*
 * A basket line priced from retailPrice alone. It reports every customer and manual discount and
 * price switch as off, so discount sharing never changes it. Its money totals are unit price times
 * quantity. getMatchKey keys it by both product and promotion rule, so one product under two rules
 * stays as two entries.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.DiscountMath;
import java.math.BigDecimal;

/**
 * 换购条件中的商品（商品 uid 与数量），单价取 retailPrice，不参与折扣
 */
public class RedemptionBasketItem extends BasketItem {
    private long promotionRuleUid;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    /**
     * A null retailPrice counts as zero, so every price and total below comes out zero rather than
     * throwing.
     */
    private BigDecimal unitPrice() {
        return retailPrice == null ? BigDecimal.ZERO : retailPrice;
    }

    @Override
    public boolean isOpenCustomerDiscount() {
        return false;
    }

    @Override
    public boolean isOpenManualDiscount() {
        return false;
    }

    @Override
    public boolean isOpenCustomerPrice() {
        return false;
    }

    @Override
    public boolean isOpenManualPrice() {
        return false;
    }

    /**
     * Left empty because this item keeps no discounted values to reset.
     */
    @Override
    public void initDiscounted() {
    }

    @Override
    public void shareDiscount(DiscountModel currentDiscountModel, DiscountMode discountMode, SubjectType subjectType,
                              BigDecimal customerDiscount2, BigDecimal manualDiscount2) {
    }

    /**
     * The composite is bound but not stored on this item.
     */
    @Override
    public void addDiscountComposite(DiscountComposite discountComposite) {
        discountComposite.bind();
    }

    /**
     * Discounted money equals original money, since no discount ever reaches this item.
     */
    @Override
    public BigDecimal getTotalMoney(DiscountModel currentDiscountModel, DiscountMode discountMode, SubjectType subjectType) {
        return getTotalOriginalMoney(currentDiscountModel, discountMode, subjectType);
    }

    /**
     * Returns the unit price, not price times quantity: retailPrice 3.50 with quantity 2 gives
     * 3.50 here, but 7.00 in getTotalOriginalMoney before DiscountMath.roundMoney.
     */
    @Override
    public BigDecimal getTotalPrice(DiscountModel currentDiscountModel, DiscountMode discountMode, SubjectType subjectType) {
        return unitPrice();
    }

    @Override
    public BigDecimal getTotalOriginalMoney(DiscountModel currentDiscountModel, DiscountMode discountMode, SubjectType subjectType) {
        return DiscountMath.roundMoney(unitPrice().multiply(quantity));
    }

    @Override
    public BigDecimal getTotalOriginalPrice(DiscountModel currentDiscountModel, DiscountMode discountMode, SubjectType subjectType) {
        return unitPrice();
    }

    /**
     * Product 12 under rule 5 gives "12;5".
     */
    @Override
    public String getMatchKey() {
        return productUid + ";" + promotionRuleUid;
    }

}
