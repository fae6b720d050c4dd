/*
 * Holds one combo group of a promotion as a mutable bean, read and written only through plain
 * getters and setters, with no checks and no logic linking one field to another.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * Equality stays at object identity, so two groups with the same uid are still distinct keys in
 * sets and maps.
 */
public class SdkPromotionComboGroup {
    /**
     * A primitive, so it reads 0 rather than null until setUid is called.
     */
    private long uid;

    // 关联的促销规则
    private SdkPromotionRule sdkPromotionRule;

    // 套餐组名
    private String comboName;

    // 套餐最低价格
    private BigDecimal comboPrice;

    // 套餐最高价格
    private BigDecimal comboPriceMax;

    // 默认图片路径
    private String defaultImagePath;

    //关联的promotion_rule的uid
    private long promotionRuleUid;

    private String thirdPartySkuCode;

    //是否在分类中展示
    private int showInCategory;

    /**
     * Boxed, unlike the int flag above, so it stays null until set and a caller unboxing it must
     * handle null.
     */
    private Integer couponUsageNum;

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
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

    public int getShowInCategory() {
        return showInCategory;
    }

    public void setShowInCategory(int showInCategory) {
        this.showInCategory = showInCategory;
    }

    public BigDecimal getComboPriceMax() {
        return comboPriceMax;
    }

    /**
     * Nothing compares this with comboPrice, so a maximum below the minimum, or null, is stored as
     * given.
     */
    public void setComboPriceMax(BigDecimal comboPriceMax) {
        this.comboPriceMax = comboPriceMax;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    /**
     * Written on its own, so nothing here keeps it in step with the uid of the object held in
     * sdkPromotionRule.
     */
    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }

    public Integer getCouponUsageNum() {
        return couponUsageNum;
    }

    public void setCouponUsageNum(Integer couponUsageNum) {
        this.couponUsageNum = couponUsageNum;
    }
}
