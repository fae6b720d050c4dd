/*
 * Decides, per package uid, which promotions and which coupons a package add-on may join. Each
 * side is described by an include-all flag, an exclude-all flag, and explicit include and exclude
 * uid lists. The Promotions and Coupons getters read exactly the same fields as the primary and
 * secondary ones, so the two sets of names always agree. The four flags are independent: nothing
 * here stops include-all and exclude-all from both being true.
 */
package cn.garravan.valririo.checkout.promotion;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐加价项可参与的促销：primary 为促销活动（promotionType 1），secondary 为优惠券（promotionType 2）
 */
public class PackagePartRule {
    private long packageUid;
    private boolean primaryIncludeAll;
    private boolean primaryExcludeAll;
    private boolean secondaryIncludeAll;
    private boolean secondaryExcludeAll;
    /**
     * Lists start empty and become null only if a setter stores null. Getters hand out these live
     * lists, so adding to one through any getter changes the rule.
     */
    private List<Long> primaryIncludedRuleUids = new ArrayList<>();
    private List<Long> primaryExcludedRuleUids = new ArrayList<>();
    private List<Long> secondaryIncludedRuleUids = new ArrayList<>();
    private List<Long> secondaryExcludedRuleUids = new ArrayList<>();

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public boolean isPrimaryIncludeAll() {
        return primaryIncludeAll;
    }

    public void setPrimaryIncludeAll(boolean primaryIncludeAll) {
        this.primaryIncludeAll = primaryIncludeAll;
    }

    public boolean isPrimaryExcludeAll() {
        return primaryExcludeAll;
    }

    public void setPrimaryExcludeAll(boolean primaryExcludeAll) {
        this.primaryExcludeAll = primaryExcludeAll;
    }

    public boolean isSecondaryIncludeAll() {
        return secondaryIncludeAll;
    }

    public void setSecondaryIncludeAll(boolean secondaryIncludeAll) {
        this.secondaryIncludeAll = secondaryIncludeAll;
    }

    public boolean isSecondaryExcludeAll() {
        return secondaryExcludeAll;
    }

    public void setSecondaryExcludeAll(boolean secondaryExcludeAll) {
        this.secondaryExcludeAll = secondaryExcludeAll;
    }

    public List<Long> getPrimaryIncludedRuleUids() {
        return primaryIncludedRuleUids;
    }

    public void setPrimaryIncludedRuleUids(List<Long> primaryIncludedRuleUids) {
        this.primaryIncludedRuleUids = primaryIncludedRuleUids;
    }

    public List<Long> getPrimaryExcludedRuleUids() {
        return primaryExcludedRuleUids;
    }

    public void setPrimaryExcludedRuleUids(List<Long> primaryExcludedRuleUids) {
        this.primaryExcludedRuleUids = primaryExcludedRuleUids;
    }

    public List<Long> getSecondaryIncludedRuleUids() {
        return secondaryIncludedRuleUids;
    }

    public void setSecondaryIncludedRuleUids(List<Long> secondaryIncludedRuleUids) {
        this.secondaryIncludedRuleUids = secondaryIncludedRuleUids;
    }

    public List<Long> getSecondaryExcludedRuleUids() {
        return secondaryExcludedRuleUids;
    }

    public void setSecondaryExcludedRuleUids(List<Long> secondaryExcludedRuleUids) {
        this.secondaryExcludedRuleUids = secondaryExcludedRuleUids;
    }

    /**
     * Reads primaryIncludeAll; this name has no setter of its own, so the value is changed through
     * setPrimaryIncludeAll.
     */
    public boolean isIncludeAllPromotions() {
        return primaryIncludeAll;
    }

    public boolean isExcludeAllPromotions() {
        return primaryExcludeAll;
    }

    /**
     * Returns the same list object as getPrimaryIncludedRuleUids, so a uid added here is seen
     * through either getter.
     */
    public List<Long> getIncludedPromotionUids() {
        return primaryIncludedRuleUids;
    }

    /**
     * Returns the same list object as getPrimaryExcludedRuleUids.
     */
    public List<Long> getExcludedPromotionUids() {
        return primaryExcludedRuleUids;
    }

    /**
     * Reads secondaryIncludeAll, which is set with setSecondaryIncludeAll.
     */
    public boolean isIncludeAllCoupons() {
        return secondaryIncludeAll;
    }

    public boolean isExcludeAllCoupons() {
        return secondaryExcludeAll;
    }

    /**
     * Returns the same list object as getSecondaryIncludedRuleUids, so changes through either
     * getter are shared.
     */
    public List<Long> getIncludedCouponUids() {
        return secondaryIncludedRuleUids;
    }

    public List<Long> getExcludedCouponUids() {
        return secondaryExcludedRuleUids;
    }

}
