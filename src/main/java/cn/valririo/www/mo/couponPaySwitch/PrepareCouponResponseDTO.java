/*
 * A plain serializable bean: twelve private fields, each read or assigned directly by its getter
 * and setter, with no validation, defaults or derived values. The BigDecimal money fields start
 * null, so code that adds or compares them must handle null. No arithmetic links discountAmount,
 * totalAmount, overFlowAmount or the prices here; any relation between them is up to the producer.
 * Instances serve as the elements of ConsumeCouponResponseDTO's list and as the single value
 * inside UsePrepareCoupon.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A group-buy coupon checked by the coupon platform, with its value and the discount it gives.
 */
public class PrepareCouponResponseDTO implements Serializable {
    /**
     * Keep this value fixed. Changing it makes streams written with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so it is 0 until set, and an unset object cannot be told apart from one
     * explicitly set to 0.
     */
    private int type;
    private String discountType;
    private BigDecimal discountAmount;
    private String discountInfo;
    private BigDecimal totalAmount;
    private BigDecimal overFlowAmount;
    private BigDecimal dealValue;
    private BigDecimal originalPrice;
    private BigDecimal actualBuyPrice;
    private String couponGroupName;
    private String couponName;
    private String couponCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getOverFlowAmount() {
        return overFlowAmount;
    }

    public void setOverFlowAmount(BigDecimal overFlowAmount) {
        this.overFlowAmount = overFlowAmount;
    }

    public BigDecimal getDealValue() {
        return dealValue;
    }

    public void setDealValue(BigDecimal dealValue) {
        this.dealValue = dealValue;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getActualBuyPrice() {
        return actualBuyPrice;
    }

    public void setActualBuyPrice(BigDecimal actualBuyPrice) {
        this.actualBuyPrice = actualBuyPrice;
    }

    public String getCouponGroupName() {
        return couponGroupName;
    }

    public void setCouponGroupName(String couponGroupName) {
        this.couponGroupName = couponGroupName;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
