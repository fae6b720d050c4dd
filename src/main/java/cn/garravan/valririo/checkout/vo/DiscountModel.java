/*
 * Describes one discount candidate for matching: a model type, a promotion rule set, an optional
 * explicit key, and a match type in which 2 means mutually exclusive and any other value means
 * linked. When no key has been set, getModelKey falls back to a uid taken from the rule set.
 * isMatch decides whether two models belong together by checking type first, then match type, then
 * promotion rule uid.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;

/**
 * @description 使用模型，用于匹配模拟算力
 */
public class DiscountModel {

    //模型类型
    private DiscountModelType discountModelType;
    //模型主键
    private String modelKey;

    /**
     * 匹配类型 1:联动关系 2:互斥关系
     */
    private int matchType = 1;

    //促销规则配置
    private PromotionRuleSet promotionRuleConfiguration = new PromotionRuleSet();

    /**
     * Keeps the default new PromotionRuleSet, so getModelKey and isMatch read from that default
     * set.
     */
    public DiscountModel(DiscountModelType discountModelType){
        this.discountModelType = discountModelType;
    }
    public DiscountModel(DiscountModelType discountModelType, PromotionRuleSet promotionRuleConfiguration){
        this.discountModelType = discountModelType;
        this.promotionRuleConfiguration = promotionRuleConfiguration;
    }

    public void setModelKey(String modelKey){
        this.modelKey = modelKey;
    }

    public DiscountModelType getDiscountModelType() {
        return discountModelType;
    }

    public void setDiscountModelType(DiscountModelType discountModelType) {
        this.discountModelType = discountModelType;
    }

    public PromotionRuleSet getPromotionRuleConfiguration() {
        return promotionRuleConfiguration;
    }

    public void setPromotionRuleConfiguration(PromotionRuleSet promotionRuleConfiguration) {
        this.promotionRuleConfiguration = promotionRuleConfiguration;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    /**
     * Not cached. Without an explicit key, each call uses the gift rule uid when the rule set has
     * a gift rule, otherwise the promotion rule uid, as a string.
     */
    public String getModelKey(){

        if(modelKey==null) {
            if(promotionRuleConfiguration.hasGiftRule()){
                return String.valueOf(promotionRuleConfiguration.getGiftRule().getUid());
            }
            return String.valueOf(promotionRuleConfiguration.getPromotionRule().getUid());
        }
        return modelKey;
    }


    /**
     * 判断促销是否与指定促销关联匹配
     */
    public boolean isMatch(DiscountModel model){
        if(model==null){
            return false;
        }
        if(discountModelType!=model.getDiscountModelType()){
            return false;
        }
        // Two models of the same type match whenever neither has match type 2. If either does, for
        // example type 1 against type 2, they match only when their promotion rule uids are equal.
        if(matchType!= 2&&model.getMatchType()!= 2){
            return true;
        }
        return promotionRuleConfiguration.getPromotionRule().getUid() ==
                model.getPromotionRuleConfiguration().getPromotionRule().getUid();
    }
}
