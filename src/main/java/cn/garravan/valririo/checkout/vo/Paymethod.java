/*
 * Pairs a payment method code with its amount; the amount stays null until set and the code is
 * zero by default.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 支付方式
 */
public class Paymethod implements Serializable {
    private int code;
    private BigDecimal amount;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

}
