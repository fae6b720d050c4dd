/*
 * Older names for the fee and tax rate base of 100. Its rounding follows the thread's money
 * rounding type, so it may cut instead of rounding half up.
 */
package cn.garravan.valririo.checkout.util;

import java.math.BigDecimal;

/**
 * 旧接口名：服务费/税费的费率基数与金额取整。
 */
public class MoneyUtil {

    /** 服务费率、税率以 100 为基数。 */
    public static final BigDecimal RATE_BASE = DiscountMath.PERCENT_BASE;

    public static BigDecimal round(BigDecimal value) {
        return DiscountMath.roundMoney(value);
    }
}
