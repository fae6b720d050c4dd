/*
 * Older names whose constants and rounding come from DiscountMath. A change there changes these
 * too; roundMoney follows the thread's money rounding type.
 */
package cn.garravan.valririo.checkout.util;

import java.math.BigDecimal;

/**
 * 旧接口名：常量与取整委托给 DiscountMath。
 */
public class DecimalUtil {

    public static final BigDecimal HUNDRED = DiscountMath.HUNDRED;
    public static final int SCALE = DiscountMath.CALC_SCALE;

    public static BigDecimal roundMoney(BigDecimal value) {
        return DiscountMath.roundMoney(value);
    }

    public static BigDecimal roundPrice(BigDecimal value) {
        return DiscountMath.roundPrice(value);
    }
}
