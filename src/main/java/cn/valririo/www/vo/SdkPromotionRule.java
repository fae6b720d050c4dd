/*
 * Holds one promotion rule: its identity and name, a type string, an enable flag and a validity
 * window as text. It also holds the discount, gift and combo-group lists, an attached coupon,
 * amount and quantity limits, and many scheduling, channel and usage settings. The class carries
 * data only, and nothing here checks that the dates, cron expression or flags are consistent. The
 * two constructors fill different subsets and every other field keeps its default, so a rule built
 * with either one still needs setters for the rest before it is complete.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkPromotionRule implements Serializable {
    private static final long serialVersionUID = 438656627491839267L;

    private long uid;
    private String name;
    private String type;
    private int enable;
    /**
     * startDatetime and endDatetime are text; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startDatetime;
    private String endDatetime;
    /**
     * The three lists are stored by reference and may be null. A null list and an empty one are
     * different values to any caller that iterates without a check.
     */
    private List<SdkPromotionProductDiscount> sdkPromotionProductDiscounts;
    private List<SdkPromotionGift> sdkPromotionGifts;
    private List<SdkPromotionComboGroup> sdkPromotionComboGroups;
    /**
     * sdkPromotionCoupon and promotionCouponUid are separate fields; setting one leaves the other
     * unchanged, so code that relies on both has to set both.
     */
    private SdkPromotionCoupon sdkPromotionCoupon;
    /**
     * requireTotalAmount, discount, maxQuantity and maxDiscountableQuantity are BigDecimal and
     * stay null until set, so comparisons or arithmetic on them need a null check first.
     */
    private BigDecimal requireTotalAmount;
    private BigDecimal discount;
    private BigDecimal maxQuantity;
    /**
     * eligibleTypes is a single String stored as given; this class does not split or check it.
     */
    private String eligibleTypes;
    /**
     * userId is an Integer here, while shoppingCardRuleUserId is an int; a null userId unboxed
     * into an int throws NullPointerException.
     */
    private Integer userId;
    private long promotionCouponUid;
    /**
     * forCustomer, enjoyCustomerDiscount, discountHighPriceProductFirst, forShop, forEShop and
     * newCustomerLimitable are ints that read 0 when never set, whichever constructor was used.
     */
    private int forCustomer;
    /**
     * Kept as plain text; no cron parsing or validation happens in this class.
     */
    private String cronExpression;
    /**
     * excludeDateTime is one String, stored as given, with no splitting or parsing here.
     */
    private String excludeDateTime;
    private int enjoyCustomerDiscount;
    private BigDecimal maxDiscountableQuantity;
    private int discountHighPriceProductFirst;
    private int forShop;
    private int forEShop;
    private int shoppingCardRuleUserId;
    private long shoppingCardRuleUid;
    private String promotionImageUrl;
    /**
     * useType, sortValue, usageLimitType and usageLimitTimes are Integer, so they may be null.
     * Null is distinct from 0, and unboxing null throws NullPointerException.
     */
    private Integer useType;
    private Integer sortValue;
    /**
     * paymethods and modes are single Strings; any list packed inside them is not split here.
     */
    private String paymethods;
    private String modes;
    /**
     * customerLimitTimes is an int and reads 0 when never set, while usageLimitTimes below is an
     * Integer and reads null.
     */
    private int customerLimitTimes;
    private int newCustomerLimitable;
    private Integer usageLimitType;
    private Integer usageLimitTimes;

    /**
     * Sets only uid. The lists, the coupon, the BigDecimal amounts and the boxed Integer fields
     * stay null, and every int and long stays 0.
     */
    public SdkPromotionRule(long uid) {
        this.uid = uid;
    }

    /**
     * Fills the first sixteen fields in declaration order, up to promotionCouponUid. forCustomer
     * and every field after it keep their defaults; for example, forShop reads 0 and sortValue
     * reads null.
     */
    public SdkPromotionRule(long uid, String name, String type, int enable, String startDatetime, String endDatetime, List<SdkPromotionProductDiscount> sdkPromotionProductDiscounts, List<SdkPromotionGift> sdkPromotionGifts, List<SdkPromotionComboGroup> sdkPromotionComboGroups, SdkPromotionCoupon sdkPromotionCoupon, BigDecimal requireTotalAmount, BigDecimal discount, BigDecimal maxQuantity, String eligibleTypes, Integer userId, long promotionCouponUid) {
        this.uid = uid;
        this.name = name;
        this.type = type;
        this.enable = enable;
        this.startDatetime = startDatetime;
        this.endDatetime = endDatetime;
        this.sdkPromotionProductDiscounts = sdkPromotionProductDiscounts;
        this.sdkPromotionGifts = sdkPromotionGifts;
        this.sdkPromotionComboGroups = sdkPromotionComboGroups;
        this.sdkPromotionCoupon = sdkPromotionCoupon;
        this.requireTotalAmount = requireTotalAmount;
        this.discount = discount;
        this.maxQuantity = maxQuantity;
        this.eligibleTypes = eligibleTypes;
        this.userId = userId;
        this.promotionCouponUid = promotionCouponUid;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public List<SdkPromotionProductDiscount> getSdkPromotionProductDiscounts() {
        return sdkPromotionProductDiscounts;
    }

    /**
     * Keeps the caller's list itself, so later changes made by the caller show up in this rule.
     */
    public void setSdkPromotionProductDiscounts(List<SdkPromotionProductDiscount> sdkPromotionProductDiscounts) {
        this.sdkPromotionProductDiscounts = sdkPromotionProductDiscounts;
    }

    public List<SdkPromotionGift> getSdkPromotionGifts() {
        return sdkPromotionGifts;
    }

    public void setSdkPromotionGifts(List<SdkPromotionGift> sdkPromotionGifts) {
        this.sdkPromotionGifts = sdkPromotionGifts;
    }

    public List<SdkPromotionComboGroup> getSdkPromotionComboGroups() {
        return sdkPromotionComboGroups;
    }

    public void setSdkPromotionComboGroups(List<SdkPromotionComboGroup> sdkPromotionComboGroups) {
        this.sdkPromotionComboGroups = sdkPromotionComboGroups;
    }

    public SdkPromotionCoupon getSdkPromotionCoupon() {
        return sdkPromotionCoupon;
    }

    public void setSdkPromotionCoupon(SdkPromotionCoupon sdkPromotionCoupon) {
        this.sdkPromotionCoupon = sdkPromotionCoupon;
    }

    public BigDecimal getRequireTotalAmount() {
        return requireTotalAmount;
    }

    public void setRequireTotalAmount(BigDecimal requireTotalAmount) {
        this.requireTotalAmount = requireTotalAmount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(BigDecimal maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public String getEligibleTypes() {
        return eligibleTypes;
    }

    public void setEligibleTypes(String eligibleTypes) {
        this.eligibleTypes = eligibleTypes;
    }

    /**
     * Returns the boxed value, which may be null; assigning the result to an int throws
     * NullPointerException in that case.
     */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public int getForCustomer() {
        return forCustomer;
    }

    public void setForCustomer(int forCustomer) {
        this.forCustomer = forCustomer;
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

    public int getEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setEnjoyCustomerDiscount(int enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public BigDecimal getMaxDiscountableQuantity() {
        return maxDiscountableQuantity;
    }

    public void setMaxDiscountableQuantity(BigDecimal maxDiscountableQuantity) {
        this.maxDiscountableQuantity = maxDiscountableQuantity;
    }

    public int getDiscountHighPriceProductFirst() {
        return discountHighPriceProductFirst;
    }

    public void setDiscountHighPriceProductFirst(int discountHighPriceProductFirst) {
        this.discountHighPriceProductFirst = discountHighPriceProductFirst;
    }

    public int getForShop() {
        return forShop;
    }

    public void setForShop(int forShop) {
        this.forShop = forShop;
    }

    public int getForEShop() {
        return forEShop;
    }

    public void setForEShop(int forEShop) {
        this.forEShop = forEShop;
    }

    public int getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUserId(int shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public String getPromotionImageUrl() {
        return promotionImageUrl;
    }

    public void setPromotionImageUrl(String promotionImageUrl) {
        this.promotionImageUrl = promotionImageUrl;
    }

    public Integer getUseType() {
        return useType;
    }

    public void setUseType(Integer useType) {
        this.useType = useType;
    }

    /**
     * May return null; comparing two rules by this value with Integer.compareTo throws
     * NullPointerException when either value is null.
     */
    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public String getModes() {
        return modes;
    }

    public void setModes(String modes) {
        this.modes = modes;
    }

    public int getCustomerLimitTimes() {
        return customerLimitTimes;
    }

    public void setCustomerLimitTimes(int customerLimitTimes) {
        this.customerLimitTimes = customerLimitTimes;
    }

    public int getNewCustomerLimitable() {
        return newCustomerLimitable;
    }

    public void setNewCustomerLimitable(int newCustomerLimitable) {
        this.newCustomerLimitable = newCustomerLimitable;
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
}
