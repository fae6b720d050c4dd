/*
 * Carries one appointment prepayment: the amount, the pay method code and that method's display
 * name.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A prepayment made on an appointment. payMethod is the pay method code.
 */
public class AppointmentPayment implements Serializable {
    private static final long serialVersionUID = 3226068052282377721L;

    /**
     * BigDecimal keeps the amount exact; null until set.
     */
    private BigDecimal amount;
    /**
     * A boxed Integer, so a missing code stays null rather than becoming 0; payMethodName is
     * stored separately and is not derived from it.
     */
    private Integer payMethod;
    private String payMethodName;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(Integer payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }
}
