/*
 * Converts parameter values to and from text in one place. serialize serves expressions that hold
 * only a value, and deserialize serves those that hold only text and a type name.
 * DatabaseSQLExecutor and the Gson adapters share formatDateTime, so dates look the same
 * everywhere.
 */
package cn.garravan.valririo.sync.query;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns parameter values into their serialized text and back. Dates use the
 * "yyyy-MM-dd HH:mm:ss" form that the local tables store.
 */
public final class ParameterValues {
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private ParameterValues() {
    }

    public static String formatDateTime(Date date) {
        // A new SimpleDateFormat per call keeps no formatter shared across threads, and Locale.US
        // keeps the output digits ASCII whatever the device locale.
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(date);
    }

    /**
     * The text form of a value: plain digits for decimals, the date-time form for dates.
     */
    public static String serialize(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponents, so 1E+3 serializes as 1000.
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Date) {
            return formatDateTime((Date) value);
        }
        return value.toString();
    }

    /**
     * Reads text as the given type. The type is a Java type name, simple or qualified (for
     * example "Long", "java.lang.Long" or "long"). A null or unknown type keeps the text.
     */
    public static Object deserialize(String text, String type) {
        if (text == null || type == null) {
            return text;
        }
        // Only the part after the last dot counts, lower-cased: java.lang.Long becomes long and
        // Integer becomes integer, so simple and qualified names both work.
        String simpleType = type.substring(type.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (simpleType) {
            case "long":
                // Number text that does not parse throws NumberFormatException rather than falling
                // back to the text.
                return Long.valueOf(text.trim());
            case "int":
            case "integer":
                return Integer.valueOf(text.trim());
            case "short":
                return Short.valueOf(text.trim());
            case "byte":
                return Byte.valueOf(text.trim());
            case "double":
                return Double.valueOf(text.trim());
            case "float":
                return Float.valueOf(text.trim());
            case "boolean":
                // Boolean.valueOf gives true only for true in any case; other text, such as 1,
                // gives false.
                return Boolean.valueOf(text.trim());
            case "bigdecimal":
                return new BigDecimal(text.trim());
            case "date":
            case "timestamp":
                return parseDate(text.trim());
            default:
                return text;
        }
    }

    /**
     * Accepts the date-time form, or milliseconds since the epoch.
     */
    private static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            // Text that is in neither form ends in a NumberFormatException from parseLong.
            return new Date(Long.parseLong(text));
        }
    }
}
