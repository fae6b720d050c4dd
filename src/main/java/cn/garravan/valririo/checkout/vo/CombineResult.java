/*
 * Holds the outcome of promotion analysis for one order: the coupon discount total, item totals
 * before and after promotions, the expected rule matches and the promotion coupons, all read and
 * written through plain accessors.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.promotion.Coupon2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 本单做营销活动分析后的结果
 */
public class CombineResult {

    /**
     * Has no default, so it stays null until set, unlike the two totals below, which start at
     * zero.
     */
    private BigDecimal usedCouponDiscountMoney;  // 已使用优惠券的优惠总金额
    private BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice = BigDecimal.ZERO; // 促销后的商品单元总额
    private BigDecimal totalMoney = BigDecimal.ZERO; // 商品单元总额

    /**
     * Both lists start empty; the setters replace the whole list rather than copying into it.
     */
    private List<ExpectedMatchingRuleItem> expectedItems = new ArrayList<>();

    private List<Coupon2> promotionCoupons = new ArrayList<>();

    public BigDecimal getTotalAmountAfterDiscountAppliedWithAdditionalPrice() {
        return totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public void setTotalAmountAfterDiscountAppliedWithAdditionalPrice(BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice) {
        this.totalAmountAfterDiscountAppliedWithAdditionalPrice = totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }

    public BigDecimal getUsedCouponDiscountMoney() {
        return usedCouponDiscountMoney;
    }

    public void setUsedCouponDiscountMoney(BigDecimal usedCouponDiscountMoney) {
        this.usedCouponDiscountMoney = usedCouponDiscountMoney;
    }

    public List<ExpectedMatchingRuleItem> getExpectedItems() {
        return expectedItems;
    }

    public void setExpectedItems(List<ExpectedMatchingRuleItem> expectedItems) {
        this.expectedItems = expectedItems;
    }

    public List<Coupon2> getPromotionCoupons() {
        return promotionCoupons;
    }

    public void setPromotionCoupons(List<Coupon2> promotionCoupons) {
        this.promotionCoupons = promotionCoupons;
    }

}
