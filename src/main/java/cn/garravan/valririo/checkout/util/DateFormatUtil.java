/*
 * Formats dates as the day and parses rule date text with SimpleDateFormat, trying the most
 * detailed pattern first and falling back to shorter ones. Each call builds its own formatter, so
 * no formatter instance is shared between threads.
 */
package cn.garravan.valririo.checkout.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 规则日期的格式化与解析。
 */
public class DateFormatUtil {

    private static final String DAY = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_TIME_MILLIS = "yyyy-MM-dd HH:mm:ss.S";

    /**
     * The day of the date, e.g. "2024-05-01".
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DAY, Locale.CHINA).format(date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (any further text such as milliseconds is ignored) or a bare
     * "yyyy-MM-dd".
     */
    public static Date parseDate(String text) throws ParseException {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            // Only when the day pattern also fails does the ParseException reach the caller.
            return new SimpleDateFormat(DAY, Locale.CHINA).parse(text);
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss.S", falling back to parseDate.
     */
    public static Date parseDateTime(String text) throws ParseException {
        try {
            // Text with a time but no milliseconds fails here and is then parsed by parseDate.
            return new SimpleDateFormat(DATE_TIME_MILLIS, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return parseDate(text);
        }
    }
}
