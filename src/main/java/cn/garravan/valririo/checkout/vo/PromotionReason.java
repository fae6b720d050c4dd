/*
 * Pairs a promotion rule set with the reason type explaining why it did not apply. The constructor
 * sets both, and the setters can replace either later.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

/**
 * 促销未命中的原因
 */
public class PromotionReason implements Serializable {
    private cn.garravan.valririo.checkout.promotion.PromotionRuleSet configuration;
    /**
     * One of the PromotionReasonType values, such as Mutex or MoneyRequire; it is null only if set
     * so.
     */
    private PromotionReasonType reasonType;

    public cn.garravan.valririo.checkout.promotion.PromotionRuleSet getConfiguration() {
        return configuration;
    }

    public void setConfiguration(cn.garravan.valririo.checkout.promotion.PromotionRuleSet configuration) {
        this.configuration = configuration;
    }

    public PromotionReasonType getReasonType() {
        return reasonType;
    }

    public void setReasonType(PromotionReasonType reasonType) {
        this.reasonType = reasonType;
    }

    public PromotionReason(cn.garravan.valririo.checkout.promotion.PromotionRuleSet configuration, PromotionReasonType reasonType) {
        this.configuration = configuration;
        this.reasonType = reasonType;
    }

}
