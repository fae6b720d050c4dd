/*
 * Carries cash coupon totals for a ticket with the per-coupon list, all set at once by the
 * constructor and changed only through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Cash coupons used on a ticket: face value in total, the unused and the used part, and each coupon.
 */
public class CashCouponPaySummary implements Serializable {
    private static final long serialVersionUID = 5061166035391204952L;

    /**
     * The three amounts are stored as passed; no sum is computed or checked here, so 100 total
     * with 30 unused and 70 used stays exactly those values.
     */
    private BigDecimal cashCouponTotalAmount;
    private BigDecimal cashCouponUnUseTotalAmount;
    private BigDecimal cashCouponUseTotalAmount;
    /**
     * The list is held by reference, not copied, so later changes to the caller's list show
     * through this object; it may also be null.
     */
    private List<TicketCashCouponPayItem> ticketCashCouponPayItems;

    /**
     * Argument order is total, unused, used, then items; the three amounts share a type, so
     * swapped arguments compile without warning.
     */
    public CashCouponPaySummary(BigDecimal cashCouponTotalAmount, BigDecimal cashCouponUnUseTotalAmount,
                                BigDecimal cashCouponUseTotalAmount, List<TicketCashCouponPayItem> ticketCashCouponPayItems) {
        this.cashCouponTotalAmount = cashCouponTotalAmount;
        this.cashCouponUnUseTotalAmount = cashCouponUnUseTotalAmount;
        this.cashCouponUseTotalAmount = cashCouponUseTotalAmount;
        this.ticketCashCouponPayItems = ticketCashCouponPayItems;
    }

    public BigDecimal getCashCouponTotalAmount() {
        return cashCouponTotalAmount;
    }

    public void setCashCouponTotalAmount(BigDecimal cashCouponTotalAmount) {
        this.cashCouponTotalAmount = cashCouponTotalAmount;
    }

    public BigDecimal getCashCouponUnUseTotalAmount() {
        return cashCouponUnUseTotalAmount;
    }

    public void setCashCouponUnUseTotalAmount(BigDecimal cashCouponUnUseTotalAmount) {
        this.cashCouponUnUseTotalAmount = cashCouponUnUseTotalAmount;
    }

    public BigDecimal getCashCouponUseTotalAmount() {
        return cashCouponUseTotalAmount;
    }

    public void setCashCouponUseTotalAmount(BigDecimal cashCouponUseTotalAmount) {
        this.cashCouponUseTotalAmount = cashCouponUseTotalAmount;
    }

    public List<TicketCashCouponPayItem> getTicketCashCouponPayItems() {
        return ticketCashCouponPayItems;
    }

    public void setTicketCashCouponPayItems(List<TicketCashCouponPayItem> ticketCashCouponPayItems) {
        this.ticketCashCouponPayItems = ticketCashCouponPayItems;
    }
}
