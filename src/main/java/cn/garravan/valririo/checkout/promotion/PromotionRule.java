/*
 * Holds the main settings of a promotion: identity, type, customer targeting, priority, a validity
 * period with exclusion and schedule strings, payment methods, eligible types and usage limits.
 * Helpers read useType as single or multi use and the type string as a privilege card promotion.
 * copy produces a shallow duplicate, which PromotionRuleSet uses when it is copied.
 */
package cn.garravan.valririo.checkout.promotion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主规则
 */
public class PromotionRule implements Cloneable {

    private long uid;
    private String type;
    private Long userId;
    private int forCustomer;
    private String name;
    private int useType;
    private int priority;
    private Date startDateTime;
    private Date endDateTime;
    private String excludeDateTime;
    private String cronExpression;
    private String paymethods;
    /**
     * Starts as an empty list and may be replaced wholesale by setEligibleTypes.
     */
    private List<String> eligibleTypes = new ArrayList<>();
    //限次
    private Integer usageLimitTimes;//总使用次数
    private Integer usageLimitType;
    /**
     * The usage limit fields are nullable Integers, so callers must handle null separately from
     * zero.
     */
    private Integer customerLimitTimes;
    //是否享受会员优惠
    private boolean enjoyCustomerDiscount;

    /**
     * Delegates to copy, so clone and copy give the same shallow result.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    public boolean isEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setEnjoyCustomerDiscount(boolean enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getForCustomer() {
        return forCustomer;
    }

    public void setForCustomer(int forCustomer) {
        this.forCustomer = forCustomer;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public List<String> getEligibleTypes() {
        return eligibleTypes;
    }

    public void setEligibleTypes(List<String> eligibleTypes) {
        this.eligibleTypes = eligibleTypes;
    }


    public Integer getCustomerLimitTimes() {
        return customerLimitTimes;
    }

    public void setCustomerLimitTimes(Integer customerLimitTimes) {
        this.customerLimitTimes = customerLimitTimes;
    }


    public int getPriority() {
        return priority;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    /**
     * useType 为 1 时是唯一使用
     * @return 结果
     */
    public boolean isSingleUse() {
        return 1 == this.useType;
    }

    /**
     * useType 0 means multiple use; any value other than 0 or 1 makes both isSingleUse and
     * isMultiUse return false.
     */
    public boolean isMultiUse() {
        return this.useType == 0;
    }

    /**
     * super.clone copies fields one by one, so primitives and strings stay independent, but the
     * eligibleTypes list and the Date objects are shared with the original. Because the class
     * implements Cloneable, the catch branch is not reached and the result is non-null.
     */
    public PromotionRule copy() {
        PromotionRule clone = null;
        try {
            clone = (PromotionRule) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Compares the constants against type, so a null type simply yields false; both the privilege
     * card discount type and the cash back type count.
     */
    public boolean isPrivilegeCardDiscount() {
        return "PrivilegeCardDiscount".equals(this.type)
                || "PrivilegeCardCashBack".equals(this.type);
    }
}
