/*
 * Holds one summary row of discount per activity: its name and ActivityType, ruleUserId and
 * ruleUid, how many times it was used, and the discount amount. Every field is a boxed or object
 * type that starts null, so a row reports nothing until its setters run.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 按活动汇总的优惠明细
 */
public class DiscountAnalysis implements Serializable {
    private String activityName;
    private ActivityType activityType;
    private Integer ruleUserId;
    private Long ruleUid;
    /**
     * Integer, not int. Reading a null value into an int throws NullPointerException, so callers
     * must check it first.
     */
    private Integer usedTimes;
    private BigDecimal discountAmount;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public Integer getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(Integer ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public Long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(Long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public Integer getUsedTimes() {
        return usedTimes;
    }

    public void setUsedTimes(Integer usedTimes) {
        this.usedTimes = usedTimes;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

}
