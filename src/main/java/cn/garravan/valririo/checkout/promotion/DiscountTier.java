/*
 * One step of a tiered discount, stored as four BigDecimal values with plain accessors and no
 * defaults or checks. Any of them may be null. SpecialPromotion keeps these in a list.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

public class DiscountTier {
    private BigDecimal requireValue; // 需要达到的购物车金额
    private BigDecimal discount;
    private BigDecimal deductAmount;
    private BigDecimal specialAmount;

    public BigDecimal getRequireValue() {
        return requireValue;
    }

    public void setRequireValue(BigDecimal requireValue) {
        this.requireValue = requireValue;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDeductAmount() {
        return deductAmount;
    }

    public void setDeductAmount(BigDecimal deductAmount) {
        this.deductAmount = deductAmount;
    }

    public BigDecimal getSpecialAmount() {
        return specialAmount;
    }

    public void setSpecialAmount(BigDecimal specialAmount) {
        this.specialAmount = specialAmount;
    }
}
