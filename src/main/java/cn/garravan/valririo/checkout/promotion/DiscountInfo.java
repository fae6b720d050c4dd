/*
 * Holds one discount definition tied to a promotion rule, with its name, type string and priority.
 * It turns the type string into a DiscountModelType on demand through DiscountItemUtils.
 */
package cn.garravan.valririo.checkout.promotion;

import cn.garravan.valririo.checkout.util.DiscountItemUtils;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * 规则使用类型表
 */
public class DiscountInfo {

    private long uid;
    private long promotionRuleUid;
    private String promotionRuleName;
    private String discountName;
    private String discountType;
    private Integer priority;

    //由discountType延迟解析
    private DiscountModelType discountModelType;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setPromotionRuleName(String promotionRuleName) {
        this.promotionRuleName = promotionRuleName;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    /**
     * Resolves the model type on the first call and caches it, so a later setDiscountType does not
     * refresh the cached value. If the conversion yields null, it is attempted again on every
     * call.
     */
    public DiscountModelType getDiscountModelType() {
        if (this.discountModelType == null)
            this.discountModelType = DiscountItemUtils.toDiscountModelType(discountType);
        return discountModelType;
    }
}
