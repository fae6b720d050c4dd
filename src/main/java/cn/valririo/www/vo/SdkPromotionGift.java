/*
 * Holds one gift promotion's basket and gift settings as a mutable bean. The product-and-count
 * fields are raw strings that nothing here parses, and the quantities and limit stay null unless
 * set.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * No equals or hashCode override, so comparison is by object identity.
 */
public class SdkPromotionGift {
    private long uid;

    //关联的促销规则
    private SdkPromotionRule sdkPromotionRule;

    //规则适用商品及数量
    private String basketProductsAndCount;

    //赠送商品及数量
    private String giftProductsAndCount;

    //购物篮商品需要数量
    private BigDecimal requireItemsQuorumQuantity;

    //赠送商品数量
    private BigDecimal giftItemsQuorumQuantity;

    //可配置多种购物篮商品和赠品的组合
    private String basketSelectionAndCount;
    private String giftSelectionAndCount;

    // 限制赠送次数
    private Integer limitTimes;

    /**
     * Because the class declares constructors, there is no no-argument one, and every instance
     * needs at least a uid; this form leaves all other fields null.
     */
    public SdkPromotionGift(long uid) {
        this.uid = uid;
    }

    /**
     * Sets only the rule and the two single product strings; the quorum quantities, the selection
     * strings and limitTimes stay null until their setters run.
     */
    public SdkPromotionGift(long uid, SdkPromotionRule sdkPromotionRule, String basketProductsAndCount, String giftProductsAndCount) {
        this.uid = uid;
        this.sdkPromotionRule = sdkPromotionRule;
        this.basketProductsAndCount = basketProductsAndCount;
        this.giftProductsAndCount = giftProductsAndCount;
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

    public String getBasketProductsAndCount() {
        return basketProductsAndCount;
    }

    public void setBasketProductsAndCount(String basketProductsAndCount) {
        this.basketProductsAndCount = basketProductsAndCount;
    }

    public String getGiftProductsAndCount() {
        return giftProductsAndCount;
    }

    public void setGiftProductsAndCount(String giftProductsAndCount) {
        this.giftProductsAndCount = giftProductsAndCount;
    }

    public BigDecimal getRequireItemsQuorumQuantity() {
        return requireItemsQuorumQuantity;
    }

    public void setRequireItemsQuorumQuantity(BigDecimal requireItemsQuorumQuantity) {
        this.requireItemsQuorumQuantity = requireItemsQuorumQuantity;
    }

    public BigDecimal getGiftItemsQuorumQuantity() {
        return giftItemsQuorumQuantity;
    }

    public void setGiftItemsQuorumQuantity(BigDecimal giftItemsQuorumQuantity) {
        this.giftItemsQuorumQuantity = giftItemsQuorumQuantity;
    }

    public String getBasketSelectionAndCount() {
        return basketSelectionAndCount;
    }

    /**
     * Nothing ties the selection strings to basketProductsAndCount or giftProductsAndCount, so
     * each is stored on its own.
     */
    public void setBasketSelectionAndCount(String basketSelectionAndCount) {
        this.basketSelectionAndCount = basketSelectionAndCount;
    }

    public String getGiftSelectionAndCount() {
        return giftSelectionAndCount;
    }

    public void setGiftSelectionAndCount(String giftSelectionAndCount) {
        this.giftSelectionAndCount = giftSelectionAndCount;
    }

    public Integer getLimitTimes() {
        return limitTimes;
    }

    /**
     * Boxed, so null stays distinct from 0 and a caller unboxing it must check for null first.
     */
    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }
}
