/*
 * Groups a cash coupon payment as a serializable bean: an amount, the unused and used totals, and
 * a reference to the TicketCashCouponPayItem recorded for it. The totals sit beside the amounts
 * the pay item carries, and nothing keeps the two in step, so setting one side leaves the other
 * unchanged.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A cash coupon (voucher) paid with: its face value, the unused and used part, and the pay item recorded for it.
 */
public class VoucherInfo implements Serializable {
    private static final long serialVersionUID = 2102908035570259195L;

    private BigDecimal amount;
    /**
     * Each total is a separate BigDecimal; none is computed from amount.
     */
    private BigDecimal cashCouponUnUseTotalAmount;
    private BigDecimal cashCouponUseTotalAmount;
    /**
     * Held by reference, so changes made to the returned pay item show through this voucher too.
     */
    private TicketCashCouponPayItem ticketCashCouponPayItem;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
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

    public TicketCashCouponPayItem getTicketCashCouponPayItem() {
        return ticketCashCouponPayItem;
    }

    public void setTicketCashCouponPayItem(TicketCashCouponPayItem ticketCashCouponPayItem) {
        this.ticketCashCouponPayItem = ticketCashCouponPayItem;
    }
}
