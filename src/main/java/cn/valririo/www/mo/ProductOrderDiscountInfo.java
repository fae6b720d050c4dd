/*
 * Describes the discounts applied to a product order: the original total before discounts and one
 * DiscountDetailsBean per applied activity or rule. Both levels are serializable holders with no
 * logic. Any relation between originalTotalAmount and the per-detail amounts is kept by whoever
 * fills them, not checked here.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProductOrderDiscountInfo implements Serializable {

    private BigDecimal originalTotalAmount;
    private List<DiscountDetailsBean> discountDetails;

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public List<DiscountDetailsBean> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<DiscountDetailsBean> discountDetails) {
        this.discountDetails = discountDetails;
    }

    /**
     * A static nested class, so it can be created and serialized without an outer instance. It
     * must stay Serializable, because serializing the outer object also serializes each element of
     * the discountDetails list.
     */
    public static class DiscountDetailsBean implements Serializable {

        private BigDecimal OriginalAmount;
        private BigDecimal DiscountAmount;
        private int UsedTimes;
        /**
         * RuleUid and RuleUserId are boxed and may be null; unboxing either into a long or int
         * without a null check throws a NullPointerException.
         */
        private Long RuleUid;
        private Integer RuleUserId;
        private int ActivityType;
        private String ActivityName;

        public BigDecimal getOriginalAmount() {
            return OriginalAmount;
        }

        public void setOriginalAmount(BigDecimal OriginalAmount) {
            this.OriginalAmount = OriginalAmount;
        }

        public BigDecimal getDiscountAmount() {
            return DiscountAmount;
        }

        public void setDiscountAmount(BigDecimal DiscountAmount) {
            this.DiscountAmount = DiscountAmount;
        }

        public int getUsedTimes() {
            return UsedTimes;
        }

        public void setUsedTimes(int UsedTimes) {
            this.UsedTimes = UsedTimes;
        }

        public Long getRuleUid() {
            return RuleUid;
        }

        public void setRuleUid(Long RuleUid) {
            this.RuleUid = RuleUid;
        }

        public Integer getRuleUserId() {
            return RuleUserId;
        }

        public void setRuleUserId(Integer RuleUserId) {
            this.RuleUserId = RuleUserId;
        }

        public int getActivityType() {
            return ActivityType;
        }

        public void setActivityType(int activityType) {
            ActivityType = activityType;
        }

        public String getActivityName() {
            return ActivityName;
        }

        public void setActivityName(String activityName) {
            ActivityName = activityName;
        }
    }
}
