/*
 * Converts between database text and BigDecimal and renders amounts, quantities and discounts as
 * text. parse underlies every reader and toDbString every writer, while display goes through
 * formatDecimal, formatAmount (two decimals) or formatNumber (at most three). The many one-line
 * methods only forward to these cores, so changing a core changes every name that uses it.
 * generateUid issues process-wide increasing ids from shared atomic state.
 */
package cn.valririo.www.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Decimal helpers: text <-> BigDecimal for the database (decimals are stored as TEXT), display
 * formatting for receipts and screens, and the shared constants. The same helper is also read
 * under the names NumberUtil and NumUtil.
 *
 * <p>Parsers are null-safe: null, blank or malformed text gives {@link BigDecimal#ZERO}.
 * Database writers keep the exact value (plain text, no exponent) and write null as null.
 */
public class DecimalUtils {
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal HUNDRED = new BigDecimal(100);
    public static final BigDecimal ONE_HUNDRED = HUNDRED;
    /** A discount is a percentage; 100 means no discount. */
    public static final BigDecimal DEFAULT_DISCOUNT = HUNDRED;
    public static final BigDecimal DISCOUNT_BASE = HUNDRED;
    /** Tax and service fee rates are percentages. */
    public static final BigDecimal FEE_RATE_BASE = HUNDRED;

    /** Grams per weighing unit: kilogram, jin, pound (the scale's weight-unit setting 0, 1, 2). */
    public static final BigDecimal PRIMARY_FACTOR = new BigDecimal(1000);
    public static final BigDecimal SECONDARY_FACTOR = new BigDecimal(500);
    public static final BigDecimal TERTIARY_FACTOR = new BigDecimal("453.59237");
    /** Sixteen parts (ounces, liang) to one pound or sima jin. */
    public static final BigDecimal OUNCE_FACTOR = new BigDecimal(16);
    /** Amount in a scale barcode: in cents (EEEEE) or in tenths (EEEE.E). */
    public static final BigDecimal PRICE_FACTOR = HUNDRED;
    /**
     * The divisor for a barcode amount in tenths, against PRICE_FACTOR for cents; the digits 12345
     * give 123.45 read as cents or 1234.5 read as tenths.
     */
    public static final BigDecimal PRICE_FACTOR_DECIMAL = BigDecimal.TEN;

    /**
     * Decimals kept for money, used by the amount formatters, toPriceDecimal, adjustAmount and
     * divide.
     */
    private static final int MONEY_SCALE = 2;
    /**
     * Decimals for quantities and weights, matching the scale's three-decimal readings.
     */
    private static final int QTY_SCALE = 3;

    /**
     * Last id handed out by generateUid; it starts at 0 and is shared by all threads of the
     * process.
     */
    private static final AtomicLong LAST_UID = new AtomicLong();

    // ---------------------------------------------------------------- text -> decimal

    public static BigDecimal parse(String text) {
        if (text == null) {
            return BigDecimal.ZERO;
        }
        String s = text.trim();
        if (s.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            // The constructor keeps the written scale and accepts exponents, so "1.50" stays at
            // scale 2 and "1E3" is read; other text, such as "1,000", yields zero.
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal parseDecimal(String text) {
        return parse(text);
    }

    public static BigDecimal str2Decimal(String text) {
        return parse(text);
    }

    public static BigDecimal stringToBigDecimal(String text) {
        return parse(text);
    }

    public static BigDecimal stringToDecimal(String text) {
        return parse(text);
    }

    public static BigDecimal toBigDecimal(String text) {
        return parse(text);
    }

    public static BigDecimal fromDbString(String text) {
        return parse(text);
    }

    public static int stringToInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // Whole-number text takes the fast path. "12.7" fails it and falls to parse, where
            // intValue drops the fraction to give 12, and "-12.7" gives -12.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return parse(text).intValue();
        }
    }

    // ---------------------------------------------------------------- decimal -> database text

    /** Exact plain text of the value; null stays null. */
    public static String toDbString(BigDecimal value) {
        // toPlainString never uses exponent notation, so a value held as 1E+3 is written "1000".
        return value == null ? null : value.toPlainString();
    }

    /** Like toDbString, but a missing amount is stored as 0: these columns are read back with new BigDecimal. */
    public static String toDbValue(BigDecimal value) {
        return value == null ? "0" : toDbString(value);
    }

    public static String toDbText(BigDecimal value) {
        return toDbString(value);
    }

    public static String toDbAmount(BigDecimal value) {
        return toDbString(value);
    }

    public static String decimalToString(BigDecimal value) {
        return toDbString(value);
    }

    public static String bigDecimalToString(BigDecimal value) {
        return toDbString(value);
    }

    public static String decimal2Str(BigDecimal value) {
        return toDbString(value);
    }

    public static String decimal2PreciseStr(BigDecimal value) {
        return toDbString(value);
    }

    public static String formatRaw(BigDecimal value) {
        return toDbString(value);
    }

    public static String formatStock(BigDecimal value) {
        return toDbString(value);
    }

    public static String formatPoint(BigDecimal value) {
        return toDbString(value);
    }

    public static String formatDecimalValue(BigDecimal value) {
        return toDbString(value);
    }

    // ---------------------------------------------------------------- display

    /** The value without trailing zeros ("12.50" -> "12.5", "3.000" -> "3"); null gives "0". */
    public static String formatDecimal(BigDecimal value) {
        // Zero of any scale, such as 0.000, returns "0" before stripping.
        if (value == null || value.signum() == 0) {
            return "0";
        }
        // toPlainString after stripping keeps whole tens: 100 strips to 1E+2 but prints "100".
        return value.stripTrailingZeros().toPlainString();
    }

    public static String format(BigDecimal value) {
        return formatDecimal(value);
    }

    public static String formatDiscount(BigDecimal discount) {
        return formatDecimal(discount);
    }

    /** As {@link #formatDiscount(BigDecimal)}, with the given text for a null discount. */
    public static String formatDiscount(BigDecimal discount, String nullText) {
        // Lets a screen show its own text, such as an empty string, when no discount is set.
        return discount == null ? nullText : formatDecimal(discount);
    }

    /** Money: two decimals, half up; null gives "0.00". */
    public static String formatAmount(BigDecimal value) {
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        // HALF_UP rounds away from zero on a tie, so 2.345 gives "2.35" and -2.345 gives "-2.35";
        // 5 gives "5.00".
        return value.setScale(MONEY_SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatMoney(BigDecimal value) {
        return formatAmount(value);
    }

    public static String formatSum(BigDecimal value) {
        return formatAmount(value);
    }

    public static String formatPrice(BigDecimal value) {
        return formatAmount(value);
    }

    public static String toPriceString(BigDecimal value) {
        return formatAmount(value);
    }

    public static String dcm2PrintString(BigDecimal value) {
        return formatAmount(value);
    }

    public static String dcm2AmountString(BigDecimal value) {
        return formatAmount(value);
    }

    /** The price rounded to two decimals, half up (null stays null). */
    public static BigDecimal toPriceDecimal(BigDecimal value) {
        // The result has scale 2, so 3 becomes 3.00 and equals() against 3 is false; compare with
        // sameValue.
        return value == null ? null : value.setScale(MONEY_SCALE, RoundingMode.HALF_UP);
    }

    /** A quantity or count: at most three decimals, half up, no trailing zeros. */
    public static String formatNumber(BigDecimal value) {
        if (value == null) {
            return "0";
        }
        // Rounds first and strips after: 1.23456 becomes 1.235, 2.5000 becomes 2.5, and 0.0004
        // becomes "0".
        return formatDecimal(value.setScale(QTY_SCALE, RoundingMode.HALF_UP));
    }

    public static String formatCount(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatWeight(BigDecimal value) {
        return formatNumber(value);
    }

    public static String dcm2String(BigDecimal value) {
        return formatNumber(value);
    }

    /** As {@link #dcm2String(BigDecimal)}, with the given text for null. */
    public static String dcm2String(BigDecimal value, String nullText) {
        return value == null ? nullText : formatNumber(value);
    }

    /** A weighed quantity with the scale's three decimals ("1.250"). */
    public static String toScaleStr(BigDecimal value) {
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        // Unlike formatNumber, the trailing zeros stay, so 1.25 prints "1.250" and null prints
        // "0.000".
        return value.setScale(QTY_SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    /** The value rounded half up to the given decimals; null gives pad. */
    public static String formatWithPad(BigDecimal value, String pad, int scale) {
        if (value == null) {
            return pad;
        }
        // A negative scale rounds to tens and above; 1234 with scale -2 becomes 12E+2, printed as
        // "1200".
        return value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    // ---------------------------------------------------------------- arithmetic

    /** The amount rounded to cents, half up (null counts as zero). */
    public static BigDecimal adjustAmount(BigDecimal amount) {
        if (amount == null) {
            return BigDecimal.ZERO;
        }
        return amount.setScale(MONEY_SCALE, RoundingMode.HALF_UP);
    }

    /** a / b to cents, half up; zero when either is null or b is zero. */
    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        if (a == null || b == null || b.signum() == 0) {
            return BigDecimal.ZERO;
        }
        // The quotient always has two decimals, so 10 / 3 gives 3.33 and 2 / 3 gives 0.67.
        return a.divide(b, MONEY_SCALE, RoundingMode.HALF_UP);
    }

    /** Equal numbers whatever their scale; two nulls are equal, null and a number are not. */
    public static boolean sameValue(BigDecimal a, BigDecimal b) {
        // compareTo ignores scale, so 1.0 and 1.00 count as the same, while equals would not.
        return a == null ? b == null : b != null && a.compareTo(b) == 0;
    }

    public static boolean isZero(BigDecimal value) {
        // Null counts as zero, so hasValue(null) is false.
        return value == null || value.signum() == 0;
    }

    public static boolean hasValue(BigDecimal value) {
        return !isZero(value);
    }

    // ---------------------------------------------------------------- ids

    /**
     * A new unique id: the current time in milliseconds times 1000 plus a sequence, strictly
     * increasing within the process.
     */
    public static long generateUid() {
        while (true) {
            long last = LAST_UID.get();
            // Multiplying by 1000 leaves room for 1000 ids per millisecond. Past that, or when the
            // clock steps back, last + 1 keeps the sequence rising; two calls in millisecond 5
            // give 5000 and 5001.
            long next = Math.max(System.currentTimeMillis() * 1000L, last + 1);
            // The update only takes effect if no other thread issued an id since the read;
            // otherwise the loop reads again, so no two callers get the same id.
            if (LAST_UID.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public static long createUid() {
        return generateUid();
    }

    public static long generateLongId() {
        return generateUid();
    }
}
