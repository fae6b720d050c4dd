/*
 * Pairs a promotion rule uid with two boxed counters, either of which may be null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * How often the customer used a promotion rule since its count start.
 */
public class UsePromotionRuleDiscountTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private long promotionRuleUid;
    /**
     * Both counters are Integer, so null stays distinct from 0. Comparing two of them with ==
     * tests identity, which only matches values inside the cached range of -128 to 127, so use
     * equals or unbox after a null check.
     */
    private Integer openLimitDiscountTimes;
    private Integer useTimesFromCountStartTime;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Integer getOpenLimitDiscountTimes() {
        return openLimitDiscountTimes;
    }

    public void setOpenLimitDiscountTimes(Integer openLimitDiscountTimes) {
        this.openLimitDiscountTimes = openLimitDiscountTimes;
    }

    public Integer getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public void setUseTimesFromCountStartTime(Integer useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }
}
