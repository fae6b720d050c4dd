/*
 * Holds the settings of a coupon: validity and availability dates, type and status codes, a
 * usage-limit amount and income values. It also owns a PromotionRule created with the object. Most
 * fields have setters only, so other classes read just the values that have getters, and the two
 * boolean helpers. copy() makes a shallow copy, so the Date objects and the PromotionRule are
 * shared with the original.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.Date;

public class Coupon2 implements Cloneable {
    private long uid;
    private Integer couponType;
    private Integer couponCategory;
    private String name;
    private Date startDate;
    private Date endDate;
    private Date avaliableBeginTime;
    private Date avaliableEndTime;
    private String description;
    private Integer couponStatus;
    private String couponTemplate;
    private Integer canUseJustInTime;
    private Integer couponSource;
    private BigDecimal requiredAmount;
    private Integer printable;
    /**
     * A primitive int, so it is 0 until setEnable is called.
     */
    private int enable;
    private Integer couponChannel;
    /**
     * Created eagerly and never replaced, because there is no setter, so getPromotionRule returns
     * this instance. transient keeps it out of Java serialization.
     */
    private transient PromotionRule promotionRule = new PromotionRule();
    /**
     * Defaults to 0, so hasUsageLimit stays false until this is set to 1.
     */
    private int usageLimitAmountType;
    /**
     * Boxed and nullable; isOpenIncome treats null the same as any value other than 1.
     */
    private Integer countAmountInUse;
    private BigDecimal usageLimitAmount;
    private BigDecimal couponIncomeValue;
    private String couponIncomeCustomPaymethod;
    private BigDecimal sellingPrice;
    private Date makeStartDate;
    private Date makeEndDate;
    private long printingProductSelectionRuleUid;

    @Override
    public Object clone() {
        return copy();
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public void setCouponCategory(Integer couponCategory) {
        this.couponCategory = couponCategory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setAvaliableBeginTime(Date avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCouponStatus(Integer couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public void setCanUseJustInTime(Integer canUseJustInTime) {
        this.canUseJustInTime = canUseJustInTime;
    }

    public void setCouponSource(Integer couponSource) {
        this.couponSource = couponSource;
    }

    public void setRequiredAmount(BigDecimal requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    public void setPrintable(Integer printable) {
        this.printable = printable;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setCouponChannel(Integer couponChannel) {
        this.couponChannel = couponChannel;
    }

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public void setUsageLimitAmountType(int usageLimitAmountType) {
        this.usageLimitAmountType = usageLimitAmountType;
    }

    public BigDecimal getUsageLimitAmount() {
        return usageLimitAmount;
    }

    public void setUsageLimitAmount(BigDecimal usageLimitAmount) {
        this.usageLimitAmount = usageLimitAmount;
    }

    public void setCountAmountInUse(Integer countAmountInUse) {
        this.countAmountInUse = countAmountInUse;
    }

    public BigDecimal getCouponIncomeValue() {
        return couponIncomeValue;
    }

    public void setCouponIncomeValue(BigDecimal couponIncomeValue) {
        this.couponIncomeValue = couponIncomeValue;
    }

    public void setCouponIncomeCustomPaymethod(String couponIncomeCustomPaymethod) {
        this.couponIncomeCustomPaymethod = couponIncomeCustomPaymethod;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setMakeStartDate(Date makeStartDate) {
        this.makeStartDate = makeStartDate;
    }

    public void setMakeEndDate(Date makeEndDate) {
        this.makeEndDate = makeEndDate;
    }

    public void setPrintingProductSelectionRuleUid(long printingProductSelectionRuleUid) {
        this.printingProductSelectionRuleUid = printingProductSelectionRuleUid;
    }

    /**
     * Object.clone copies field by field, so a clone and its original share one PromotionRule.
     * Changes made through getPromotionRule on either object show in both. Because the class
     * implements Cloneable, the catch does not run and the result is not null.
     */
    public Coupon2 copy() {
        Coupon2 item = null;
        try {
            item = (Coupon2) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * All three conditions must hold. For example, uid 7, type 1 and amount 50 give true. A uid of
     * 0, a type of 0, or a null amount each give false.
     */
    public boolean hasUsageLimit() {
        return uid > 0 && usageLimitAmountType == 1 && usageLimitAmount != null;
    }

    /**
     * The null check comes first, because comparing a null Integer with the int 1 would throw
     * NullPointerException on unboxing. For a non-null value, == unboxes and compares numbers, not
     * object identity.
     */
    public boolean isOpenIncome(){
        return countAmountInUse != null && countAmountInUse == 1;
    }
}
