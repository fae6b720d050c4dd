/*
 * Holds one product-level discount in a promotion as a mutable bean, linking a rule and a product
 * to a discount amount or price, with plain getters and setters and no checks.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

public class SdkPromotionProductDiscount {
    private long uid;

    //关联的促销规则
    private SdkPromotionRule sdkPromotionRule;

    //目标商品
    private SdkProduct sdkProduct;

    //商品折扣
    private BigDecimal discount;

    //PromotionProductSelectionRule的UID
    private Long promotionProductSelectionRuleUid;

    //折扣价
    private BigDecimal discountPrice;

    //折扣类型
    private short discountType;

    /**
     * Declaring constructors removes the implicit no-argument one, so a uid is always required;
     * here every other field stays null and discountType stays 0.
     */
    public SdkPromotionProductDiscount(long uid) {
        this.uid = uid;
    }

    /**
     * Leaves discountPrice and the selection-rule uid null and discountType at 0, and nothing
     * derives discountPrice from discount.
     */
    public SdkPromotionProductDiscount(long uid, SdkPromotionRule sdkPromotionRule, SdkProduct sdkProduct, BigDecimal discount) {
        this.uid = uid;
        this.sdkPromotionRule = sdkPromotionRule;
        this.sdkProduct = sdkProduct;
        this.discount = discount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    /**
     * A boxed Long, so an unset rule reads null rather than 0, unlike uid.
     */
    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public short getDiscountType() {
        return discountType;
    }

    /**
     * Any short is accepted, and no set of allowed types is checked here.
     */
    public void setDiscountType(short discountType) {
        this.discountType = discountType;
    }
}
