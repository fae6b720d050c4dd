/*
 * Describes one entry on a privilege card: its id, a type code, a targetRuleUid and a
 * PromotionRule object. clone() gives a field-by-field copy of an entry.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

/**
 * 特权卡权益项；type 1 指向一条促销规则
 */
public class CustomerPrivilegeCardItem implements Serializable, Cloneable {
    private long id;
    private int type;
    private long targetRuleUid;
    private cn.garravan.valririo.checkout.promotion.PromotionRule promotionRule;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTargetRuleUid() {
        return targetRuleUid;
    }

    public void setTargetRuleUid(long targetRuleUid) {
        this.targetRuleUid = targetRuleUid;
    }

    public cn.garravan.valririo.checkout.promotion.PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(cn.garravan.valririo.checkout.promotion.PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }

    /**
     * Object.clone copies fields one by one, so the copy shares the same PromotionRule object. The
     * class implements Cloneable, so the catch only turns the checked exception into an unchecked
     * one.
     */
    @Override
    public CustomerPrivilegeCardItem clone() {
        try {
            return (CustomerPrivilegeCardItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
