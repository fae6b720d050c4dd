/*
 * One record with its own uid that ties a package uid to a promotion type, an include type and a
 * list of promotion rule uids. The type codes are plain ints that are not checked here. The uid
 * list starts empty, and its getter hands out the live list, so callers can fill it in place.
 */
package cn.garravan.valririo.checkout.promotion;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐加价项的一条促销适用记录
 */
public class PackageRuleRecord {
    private long uid;
    private long packageUid;
    private int promotionType;
    private int includeType;
    private List<Long> promotionRuleUids = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public List<Long> getPromotionRuleUids() {
        return promotionRuleUids;
    }

    public void setPromotionRuleUids(List<Long> promotionRuleUids) {
        this.promotionRuleUids = promotionRuleUids;
    }

}
