/*
 * Holds a cashier's totals per pay method; identity comes from the pay method alone, so a HashSet
 * keeps at most one entry per method.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * What a cashier took in through one pay method: the amount and the number of payments.
 */
public class CashierTicketPayment implements Serializable {
    private static final long serialVersionUID = 2024444215463144879L;

    private SdkCustomerPayMethod sdkCustomerPayMethod;
    private BigDecimal amount;
    private int count;

    /**
     * Two entries are the same when they are for the same pay method (SdkCustomerPayMethod
     * compares by code); the handover slip uses this to drop repeated entries.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // CashierTicketPayment.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two entries whose pay method is null are also equal.
        return Objects.equals(sdkCustomerPayMethod, ((CashierTicketPayment) o).sdkCustomerPayMethod);
    }

    @Override
    public int hashCode() {
        // Built from the same single field as equals, so neither amount nor count changes it; do
        // not change the pay method while the entry sits in a hash set, or it can no longer be
        // found there.
        return Objects.hashCode(sdkCustomerPayMethod);
    }

    public SdkCustomerPayMethod getSdkCustomerPayMethod() {
        return sdkCustomerPayMethod;
    }

    public void setSdkCustomerPayMethod(SdkCustomerPayMethod sdkCustomerPayMethod) {
        this.sdkCustomerPayMethod = sdkCustomerPayMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
