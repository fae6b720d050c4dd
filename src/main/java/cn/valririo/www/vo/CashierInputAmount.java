/*
 * Pairs a type code with the amount the cashier entered for it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount the cashier counted and entered at handover (type 1: cash in the drawer).
 */
public class CashierInputAmount implements Serializable {
    private static final long serialVersionUID = 8981991757660412484L;

    /**
     * Only 1 is given a meaning here; other values are stored without checks.
     */
    private int type;
    /**
     * Kept exactly as entered, as a BigDecimal.
     */
    private BigDecimal amount;

    public CashierInputAmount(int type, BigDecimal amount) {
        this.type = type;
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
