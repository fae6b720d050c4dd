/*
 * Holds the shared constants, rounding and division helpers of the discount calculation, plus a
 * batch uid generator. Money rounding alone depends on a per-thread rounding type; price, rate,
 * discount and point rounding are always half up to two decimals. The per-thread value must be set
 * on the calculating thread before amounts are rounded, or half up is used.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.RoundingType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 优惠计算的数值常量与取整规则。金额、单价、折扣率、积分均保留两位小数；中间除法保留 CALC_SCALE 位。
 * 计算中的除法写作 divide(x, scale, 4)，4 即 HALF_UP。
 */
public class DiscountMath {

    public static final BigDecimal HUNDRED = new BigDecimal(100);
    /** 百分比基数：税率、折扣率、支付上限均以 100 为满。 */
    public static final BigDecimal PERCENT_BASE = HUNDRED;
    /** 不打折时的折扣率（100%）。 */
    public static final BigDecimal FULL_DISCOUNT = HUNDRED;
    /** 没有优惠的单品所记的折扣率。 */
    public static final BigDecimal NO_DISCOUNT = HUNDRED;
    /** 单品积分比例的基数：按金额的百分比给积分。 */
    public static final BigDecimal POINT_RATE_BASE = HUNDRED;

    /** 中间比例计算的小数位。 */
    public static final int CALC_SCALE = 8;
    /** 分摊比例除法的小数位。 */
    public static final int DIVIDE_SCALE = 8;
    /** 积分计算的小数位。 */
    public static final int DECIMAL_SCALE = 2;
    /** 次数/比例换算时除法保留的小数位。 */
    public static final int SCALE = 8;
    /** 税金与百分比除法保留的小数位（用于 divide 的 scale 参数）。 */
    public static final int PERCENT_SCALE = 8;

    /**
     * Two decimals for money, price, discount and rate results.
     */
    private static final int MONEY_SCALE = 2;

    /**
     * Money rounding of the running calculation; DiscountCalculator sets it per user before each
     * calculation. ROUNDING_FEN rounds half up to the fen, WIPE_ZERO_LI drops the li.
     */
    public static final ThreadLocal<RoundingType> moneyRoundingTypeHolder = new ThreadLocal<>();

    /**
     * Last uid handed out, shared by all threads in the process. It starts at zero.
     */
    private static final AtomicLong LAST_BATCH_UID = new AtomicLong();

    /**
     * An unset rounding type (null) or ROUNDING_FEN falls to half up. For example, 1.235 gives
     * 1.24 half up and 1.23 under WIPE_ZERO_LI.
     */
    public static BigDecimal roundMoney(BigDecimal value) {
        RoundingType roundingType = moneyRoundingTypeHolder.get();
        if (roundingType == RoundingType.WIPE_ZERO_LI) {
            return value.setScale(MONEY_SCALE, RoundingMode.DOWN);
        }
        return value.setScale(MONEY_SCALE, RoundingMode.HALF_UP);
    }

    public static BigDecimal roundDiscountedMoney(BigDecimal value) {
        return roundMoney(value);
    }

    public static BigDecimal roundUsableAmount(BigDecimal value) {
        return roundMoney(value);
    }

    /**
     * The thread's rounding type does not apply here, so a price is always half up even when money
     * is cut down.
     */
    public static BigDecimal roundPrice(BigDecimal value) {
        return value.setScale(MONEY_SCALE, RoundingMode.HALF_UP);
    }

    public static BigDecimal roundPoint(BigDecimal value) {
        return value.setScale(DECIMAL_SCALE, RoundingMode.HALF_UP);
    }

    public static BigDecimal roundDiscount(BigDecimal value) {
        return value.setScale(MONEY_SCALE, RoundingMode.HALF_UP);
    }

    public static BigDecimal roundRate(BigDecimal value) {
        return value.setScale(MONEY_SCALE, RoundingMode.HALF_UP);
    }

    /**
     * Cuts a quantity to the given number of decimals, never rounding up.
     */
    public static BigDecimal roundToScale(BigDecimal value, int scale) {
        // DOWN cuts toward zero: 1.999 at scale 2 gives 1.99, and -1.999 gives -1.99.
        return value.setScale(scale, RoundingMode.DOWN);
    }

    public static BigDecimal toPrice(BigDecimal value) {
        return roundPrice(value);
    }

    public static BigDecimal toPercent(BigDecimal value) {
        return roundDiscount(value);
    }

    /**
     * dividend / divisor, or defaultValue when the divisor is null or zero.
     */
    public static BigDecimal divideMoney(BigDecimal dividend, BigDecimal divisor, BigDecimal defaultValue) {
        if (divisor == null || divisor.compareTo(BigDecimal.ZERO) == 0) {
            return defaultValue;
        }
        // Eight decimals, half up: 10 / 3 gives 3.33333333. The caller rounds the result further.
        return dividend.divide(divisor, DIVIDE_SCALE, RoundingMode.HALF_UP);
    }

    public static BigDecimal divideOrDefault(BigDecimal dividend, BigDecimal divisor, BigDecimal defaultValue) {
        return divideMoney(dividend, divisor, defaultValue);
    }

    /**
     * Numeric equality regardless of scale; two nulls are equal.
     */
    public static boolean isEqual(BigDecimal a, BigDecimal b) {
        if (a == null || b == null) {
            // With one null the result is false, and with two nulls it is true.
            return a == b;
        }
        return a.compareTo(b) == 0;
    }

    /**
     * Number of significant decimals: 2.50 gives 1, 3 gives 0.
     */
    public static int getDecimalPlaces(BigDecimal value) {
        if (value == null) {
            return 0;
        }
        // stripTrailingZeros can give a negative scale (100 becomes 1E+2, scale -2), and max turns
        // that into 0.
        return Math.max(0, value.stripTrailingZeros().scale());
    }

    public static int getScale(BigDecimal value) {
        return getDecimalPlaces(value);
    }

    /**
     * Plain text without trailing zeros, so 2.50 and 2.5 give "2.5"; null gives "".
     */
    public static String format(BigDecimal value) {
        if (value == null) {
            return "";
        }
        // Zero of any scale, such as 0.00, is written as "0".
        if (value.compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        }
        // toPlainString avoids exponent form, so 100 gives "100" and not "1E+2".
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * Two-decimal text, e.g. 5 gives "5.00".
     */
    public static String formatDecimal(BigDecimal value) {
        if (value == null) {
            return "";
        }
        return value.setScale(MONEY_SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A new batch uid, increasing and unique within the process (time based).
     */
    public static Long generateBatchUid() {
        // Milliseconds times 1000 leave room for 1000 uids per millisecond before the counter runs
        // ahead of the clock.
        long now = System.currentTimeMillis() * 1000;
        while (true) {
            long last = LAST_BATCH_UID.get();
            // When the clock has not moved past the last uid, the next uid is last + 1. Two calls
            // in one millisecond t therefore give t*1000 and t*1000+1, and uids keep rising if the
            // clock goes back.
            long next = now > last ? now : last + 1;
            // If another thread changed the counter between get and compareAndSet, the loop reads
            // again and retries, so no uid is given twice.
            if (LAST_BATCH_UID.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
