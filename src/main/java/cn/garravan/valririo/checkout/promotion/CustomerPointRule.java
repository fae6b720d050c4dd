/*
 * Carries the member point settings used at checkout. One group covers earning points on a
 * purchase: the reward switch, its type, the required amount and the amount per point. The other
 * covers spending them: the exchange switch, its type, amounts, points per product, caps and
 * payment methods. Switches are plain ints, and isAllowNoBarcodePoint compares one of them against
 * 1, while many options are boxed Integers or BigDecimals that stay null until set. getEnableState
 * and getPointExchangeEnable are second names for the two switch getters.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员积分规则
 */
public class CustomerPointRule {
    private long uid;
    /**
     * Primitive int switches read 0 when never set; within this class only barcodeProductPoint is
     * tested against a value, 1, in isAllowNoBarcodePoint.
     */
    private int enablePointReward;
    private int pointRewardType;
    private BigDecimal pointRewardRequiredAmount;
    private BigDecimal amountExchangePoint;
    private int enablePointExchange;
    private int pointExchangeType;
    private BigDecimal pointExchangeAmount;
    private BigDecimal amountToExchange;
    private BigDecimal pointExchangeOneProduct;
    private int barcodeProductPoint;
    /**
     * From here on the options are boxed, so they are null until set, and unboxing one that was
     * never set throws NullPointerException.
     */
    private Integer discountNoPoint;
    private Integer shortfallExchangeable;
    private Integer amountExchangeMode;
    private BigDecimal maxPercentage;
    private Integer vipPriceNotPoint;
    private BigDecimal maxExchangePointOnce;
    private Integer calculateRule;
    /**
     * Starts as an empty list. getPaymethods returns this same list, so callers can add payment
     * method codes through it, and setPaymethods stores the caller's own list.
     */
    private List<Integer> paymethods = new ArrayList<>();
    private Integer enableLimitDate;
    private Integer limitDateType;
    private String limitDate;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getEnablePointReward() {
        return enablePointReward;
    }

    /**
     * Also changes what getEnableState returns, since both read this one field.
     */
    public void setEnablePointReward(int enablePointReward) {
        this.enablePointReward = enablePointReward;
    }

    public int getPointRewardType() {
        return pointRewardType;
    }

    public void setPointRewardType(int pointRewardType) {
        this.pointRewardType = pointRewardType;
    }

    public BigDecimal getPointRewardRequiredAmount() {
        return pointRewardRequiredAmount;
    }

    public void setPointRewardRequiredAmount(BigDecimal pointRewardRequiredAmount) {
        this.pointRewardRequiredAmount = pointRewardRequiredAmount;
    }

    public BigDecimal getAmountExchangePoint() {
        return amountExchangePoint;
    }

    public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
        this.amountExchangePoint = amountExchangePoint;
    }

    public int getEnablePointExchange() {
        return enablePointExchange;
    }

    /**
     * Same value as getEnablePointExchange (1 when point exchange is on).
     */
    public int getPointExchangeEnable() {
        return enablePointExchange;
    }

    public void setEnablePointExchange(int enablePointExchange) {
        this.enablePointExchange = enablePointExchange;
    }

    public int getPointExchangeType() {
        return pointExchangeType;
    }

    public void setPointExchangeType(int pointExchangeType) {
        this.pointExchangeType = pointExchangeType;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public BigDecimal getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

    /**
     * Rule-wide points per product; CustomerPointExchangeProduct holds a field of the same name
     * for each product uid.
     */
    public void setPointExchangeOneProduct(BigDecimal pointExchangeOneProduct) {
        this.pointExchangeOneProduct = pointExchangeOneProduct;
    }

    public int getBarcodeProductPoint() {
        return barcodeProductPoint;
    }

    /**
     * Any value other than 1, such as 0 or 2, makes isAllowNoBarcodePoint return false.
     */
    public void setBarcodeProductPoint(int barcodeProductPoint) {
        this.barcodeProductPoint = barcodeProductPoint;
    }

    public Integer getDiscountNoPoint() {
        return discountNoPoint;
    }

    public void setDiscountNoPoint(Integer discountNoPoint) {
        this.discountNoPoint = discountNoPoint;
    }

    public Integer getShortfallExchangeable() {
        return shortfallExchangeable;
    }

    public void setShortfallExchangeable(Integer shortfallExchangeable) {
        this.shortfallExchangeable = shortfallExchangeable;
    }

    public Integer getAmountExchangeMode() {
        return amountExchangeMode;
    }

    public void setAmountExchangeMode(Integer amountExchangeMode) {
        this.amountExchangeMode = amountExchangeMode;
    }

    public BigDecimal getMaxPercentage() {
        return maxPercentage;
    }

    /**
     * Stored exactly as given, with no range check.
     */
    public void setMaxPercentage(BigDecimal maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    public Integer getVipPriceNotPoint() {
        return vipPriceNotPoint;
    }

    public void setVipPriceNotPoint(Integer vipPriceNotPoint) {
        this.vipPriceNotPoint = vipPriceNotPoint;
    }

    public BigDecimal getMaxExchangePointOnce() {
        return maxExchangePointOnce;
    }

    /**
     * No bound or sign check is made, so a negative or null value is stored as given.
     */
    public void setMaxExchangePointOnce(BigDecimal maxExchangePointOnce) {
        this.maxExchangePointOnce = maxExchangePointOnce;
    }

    public Integer getCalculateRule() {
        return calculateRule;
    }

    public void setCalculateRule(Integer calculateRule) {
        this.calculateRule = calculateRule;
    }

    public List<Integer> getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(List<Integer> paymethods) {
        this.paymethods = paymethods;
    }

    /**
     * 1 when point reward is switched on.
     */
    public int getEnableState() {
        return enablePointReward;
    }

    /**
     * Whether products without a barcode still earn points (barcodeProductPoint 1).
     */
    public boolean isAllowNoBarcodePoint() {
        return barcodeProductPoint == 1;
    }

    public void setEnableLimitDate(Integer enableLimitDate) {
        this.enableLimitDate = enableLimitDate;
    }

    public void setLimitDateType(Integer limitDateType) {
        this.limitDateType = limitDateType;
    }

    /**
     * Kept as the raw string given, with no parsing or format check here.
     */
    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }
}
