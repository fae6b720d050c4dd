/*
 * Data holder for a pass a customer owns, with its prices, use counters, time limits and the
 * products it covers. getTotalTimes and getUsableTimes turn the boxed counters into ints, with
 * zero for null, and copy makes a shallow clone that shares the items list and timestamps with the
 * original.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 顾客持有的次卡（通票）
 */
public class CustomerPassProduct implements Cloneable {
    /**
     * Primitive uids read 0 until set.
     */
    private long uid;
    private long customerPassProductUid;
    private long productUid;
    private Long promotionRuleUid;
    private String description;
    /**
     * Boxed Integer, unlike CashCouponRule's int enable, so it is null until set.
     */
    private Integer enable;
    /**
     * price and actualPrice are stored side by side; no method here derives one from the other.
     */
    private BigDecimal price;
    private BigDecimal actualPrice;
    /**
     * Purchased times, the fallback of getTotalTimes.
     */
    private Integer times;
    private Integer availableTimes;
    /**
     * Read by getUsableTimes and, with calculation method 1, by getTotalTimes; null counts as zero
     * in both.
     */
    private Integer remainingTimes;
    /**
     * Type codes are stored as given and not interpreted here.
     */
    private Integer usageLimitType;
    private Integer timeLimitType;
    private Integer timeLimitable;
    /**
     * Timestamp is mutable, so after copy both objects share the same instances until a setter
     * replaces one.
     */
    private Timestamp limitBeginDateTime;
    private Timestamp limitEndDateTime;
    private Integer durationInDays;
    /**
     * Stored as text and not parsed here.
     */
    private String validStartTime;
    /**
     * Starts as an empty list, but setItems may replace it with null or with a list shared
     * elsewhere.
     */
    private List<CustomerPassProductItem> items = new ArrayList<>();
    private String productName;
    private Integer usageLimitTimes;
    private Integer commissionType;
    private BigDecimal commissionValue;
    private Integer showInEshop;
    private Integer showInRShop;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(BigDecimal actualPrice) {
        this.actualPrice = actualPrice;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Integer getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(Integer availableTimes) {
        this.availableTimes = availableTimes;
    }

    public Integer getRemainingTimes() {
        return remainingTimes;
    }

    public void setRemainingTimes(Integer remainingTimes) {
        this.remainingTimes = remainingTimes;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getTimeLimitType() {
        return timeLimitType;
    }

    public void setTimeLimitType(Integer timeLimitType) {
        this.timeLimitType = timeLimitType;
    }

    public Integer getTimeLimitable() {
        return timeLimitable;
    }

    public void setTimeLimitable(Integer timeLimitable) {
        this.timeLimitable = timeLimitable;
    }

    public Timestamp getLimitBeginDateTime() {
        return limitBeginDateTime;
    }

    public void setLimitBeginDateTime(Timestamp limitBeginDateTime) {
        this.limitBeginDateTime = limitBeginDateTime;
    }

    public Timestamp getLimitEndDateTime() {
        return limitEndDateTime;
    }

    public void setLimitEndDateTime(Timestamp limitEndDateTime) {
        this.limitEndDateTime = limitEndDateTime;
    }

    public Integer getDurationInDays() {
        return durationInDays;
    }

    public void setDurationInDays(Integer durationInDays) {
        this.durationInDays = durationInDays;
    }

    public String getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(String validStartTime) {
        this.validStartTime = validStartTime;
    }

    public List<CustomerPassProductItem> getItems() {
        return items;
    }

    public void setItems(List<CustomerPassProductItem> items) {
        this.items = items;
    }

    /**
     * Total uses the actual price is spread over: the purchased times, or with calculation method
     * 1 the times left when the pass was loaded.
     */
    public int getTotalTimes(cn.garravan.valririo.checkout.vo.DiscountContext context) {
        // Method 1 takes the remaining times only when they are set; e.g. times 10 and
        // remainingTimes 4 give 4 under method 1 and 10 otherwise, and a null remainingTimes falls
        // back to times.
        if (context.getPassProductCalMethod() == 1 && remainingTimes != null) {
            return remainingTimes;
        }
        // Null times gives 0 rather than throwing on unboxing.
        return times == null ? 0 : times;
    }

    /**
     * Uses still left on the pass.
     */
    public int getUsableTimes() {
        // e.g. remainingTimes 3 gives 3 and null gives 0; unlike getTotalTimes, the calculation
        // method plays no part.
        return remainingTimes == null ? 0 : remainingTimes;
    }

    public CustomerPassProduct copy() {
        try {
            // Shallow: the items list and both timestamps are shared with the original, so adding
            // to the items of one shows in the other.
            return (CustomerPassProduct) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; wrapped unchecked so copy declares
            // no exception.
            throw new IllegalStateException(e);
        }
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public void setCommissionType(Integer commissionType) {
        this.commissionType = commissionType;
    }

    public void setCommissionValue(BigDecimal commissionValue) {
        this.commissionValue = commissionValue;
    }

    public void setShowInEshop(Integer showInEshop) {
        this.showInEshop = showInEshop;
    }

    public void setShowInRShop(Integer showInRShop) {
        this.showInRShop = showInRShop;
    }
}
