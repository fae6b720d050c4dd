/*
 * Captures one cash coupon payment line on a ticket as a serializable bean. A seven-argument
 * constructor fills every field at once, and setters allow later edits; there is no no-argument
 * constructor. For a 50.00 coupon used against a 30.00 bill, a caller would pass totalAmount
 * 50.00, dealValue 30.00 and overFlowAmount 20.00. The constructor stores these as given and never
 * checks that they add up.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One cash coupon used to pay a ticket: its face value, the part left unused (overflow), the part used, and which coupon it was.
 */
public class TicketCashCouponPayItem implements Serializable {
    private static final long serialVersionUID = 8000167435300323639L;

    private BigDecimal totalAmount;
    private BigDecimal overFlowAmount;
    private BigDecimal dealValue;
    /**
     * Group name, coupon name and code are all positional strings, so swapping them in a
     * constructor call still compiles.
     */
    private String couponGroupName;
    private String couponName;
    private String couponCode;
    /**
     * actualBuyPrice is stored alongside the three amounts but takes no part in any sum here.
     */
    private BigDecimal actualBuyPrice;

    /**
     * Arguments follow field order. The three leading BigDecimal amounts are easy to transpose,
     * because the compiler cannot tell them apart.
     */
    public TicketCashCouponPayItem(BigDecimal totalAmount, BigDecimal overFlowAmount, BigDecimal dealValue,
                                   String couponGroupName, String couponName, String couponCode,
                                   BigDecimal actualBuyPrice) {
        this.totalAmount = totalAmount;
        this.overFlowAmount = overFlowAmount;
        this.dealValue = dealValue;
        this.couponGroupName = couponGroupName;
        this.couponName = couponName;
        this.couponCode = couponCode;
        this.actualBuyPrice = actualBuyPrice;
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

    public BigDecimal getActualBuyPrice() {
        return actualBuyPrice;
    }

    public void setActualBuyPrice(BigDecimal actualBuyPrice) {
        this.actualBuyPrice = actualBuyPrice;
    }
}
