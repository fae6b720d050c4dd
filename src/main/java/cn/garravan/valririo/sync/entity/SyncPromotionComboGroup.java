/*
 * Holds one combo promotion group tied to a promotion rule by uid, with its name, price, display
 * and category data, as mutable fields behind getters and setters with no logic between them.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * 组合促销组
 */
public class SyncPromotionComboGroup extends Entity {

    /**
     * Primitive long, so an unset uid reads 0, and its accessors follow those of userId and
     * promotionRuleUid rather than the field order.
     */
    private long uid;
    private int userId;                 // 所属用户
    private long promotionRuleUid;      // 关联的促销规则
    private String comboName;           // 组合促销组名称
    /**
     * Compare prices with compareTo, since equals treats 9.9 and 9.90 as different.
     */
    private BigDecimal comboPrice;      // 组合价格
    /**
     * Primitive int flag, so it reads 0 until set, while couponUsageNum and comboCategoryUid are
     * wrappers that read null.
     */
    private int showInCategory;         // 是否在商品分类中显示
    private String defaultImagePath;    // 默认显示图片地址
    private String thirdPartySkuCode;   // 第三方SKU编码
    /**
     * Integer, so null marks a value never set, and unboxing it into an int then throws a
     * NullPointerException.
     */
    private Integer couponUsageNum;
    private Long comboCategoryUid;      // 组合商品分类

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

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

    public int getShowInCategory() {
        return showInCategory;
    }

    public void setShowInCategory(int showInCategory) {
        this.showInCategory = showInCategory;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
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

    /**
     * Returns null when no category uid was set, unlike getUid, which returns 0 in that case.
     */
    public Long getComboCategoryUid() {
        return comboCategoryUid;
    }

    public void setComboCategoryUid(Long comboCategoryUid) {
        this.comboCategoryUid = comboCategoryUid;
    }
}
