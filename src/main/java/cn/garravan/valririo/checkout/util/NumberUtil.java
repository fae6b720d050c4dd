/*
 * Older names for DiscountMath constants and rounding. Each scale method does exactly what its
 * round counterpart does. roundMoney and scaleMoney follow the thread's money rounding type, while
 * the price and discount methods always round half up to two decimals.
 */
package cn.garravan.valririo.checkout.util;

import java.math.BigDecimal;

/**
 * 旧接口名：常量与取整委托给 DiscountMath。
 */
public class NumberUtil {

    /**
     * Both scale constants take the value of CALC_SCALE.
     */
    public static final int BIGDECIMAL_SCALE_ROUND_HALF_UP = DiscountMath.CALC_SCALE;
    public static final int CALC_SCALE = DiscountMath.CALC_SCALE;
    /** 折扣率基数（100 为不打折）。 */
    public static final BigDecimal DISCOUNT_BASE = DiscountMath.FULL_DISCOUNT;
    /**
     * Same value as DISCOUNT_BASE; both are the full discount of 100.
     */
    public static final BigDecimal FULL_RATE = DiscountMath.FULL_DISCOUNT;

    public static BigDecimal roundMoney(BigDecimal value) {
        return DiscountMath.roundMoney(value);
    }

    public static BigDecimal roundPrice(BigDecimal value) {
        return DiscountMath.roundPrice(value);
    }

    public static BigDecimal roundDiscount(BigDecimal value) {
        return DiscountMath.roundDiscount(value);
    }

    public static BigDecimal scaleMoney(BigDecimal value) {
        return DiscountMath.roundMoney(value);
    }

    public static BigDecimal scalePrice(BigDecimal value) {
        return DiscountMath.roundPrice(value);
    }

    public static BigDecimal scaleDiscount(BigDecimal value) {
        return DiscountMath.roundDiscount(value);
    }
}
