/*
 * Names a set of promotion rule uids by its own uid and a label. The list starts empty, and its
 * getter returns the live list, so members can be added through it.
 */
package cn.garravan.valririo.checkout.promotion;

import java.util.ArrayList;
import java.util.List;

/**
 * 可叠加使用的一组促销规则
 */
public class PromotionRuleInfo {
    private long uid;
    private String name;
    private List<Long> promotionRuleUids = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getPromotionRuleUids() {
        return promotionRuleUids;
    }

    public void setPromotionRuleUids(List<Long> promotionRuleUids) {
        this.promotionRuleUids = promotionRuleUids;
    }

}
