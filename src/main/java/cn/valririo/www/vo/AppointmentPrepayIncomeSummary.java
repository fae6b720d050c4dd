/*
 * Carries one summed prepayment amount for the cashier summary.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Appointment prepayments (or their refunds) summed for the cashier summary. The field name follows the cloud JSON.
 */
public class AppointmentPrepayIncomeSummary implements Serializable {
    private static final long serialVersionUID = 4745703651236270779L;

    /**
     * A renamed field would no longer match the JSON key and would be left null; the getter and
     * setter keep the same spelling.
     */
    private BigDecimal totalPrepayAount;

    public BigDecimal getTotalPrepayAount() {
        return totalPrepayAount;
    }

    public void setTotalPrepayAount(BigDecimal totalPrepayAount) {
        this.totalPrepayAount = totalPrepayAount;
    }
}
