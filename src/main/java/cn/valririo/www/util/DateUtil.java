/*
 * Produces, reformats, parses and compares date-time text for the app, formatting and parsing in
 * the device's default time zone and locale. Every formatter comes fresh from fmt, so callers
 * share no formatter state. The many pass-through methods reach a few cores: getDateTimeStr for
 * now, startOfDay for calendar-day offsets, format for reformatting text, and parseDateTime.
 * parseDateTime tries PARSE_PATTERNS in order and feeds the comparisons and the server clock
 * check.
 */
package cn.valririo.www.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers. Stored and transmitted date-times use "yyyy-MM-dd HH:mm:ss" (sortable as
 * text), dates "yyyy-MM-dd". SimpleDateFormat is not thread-safe, so each call makes its own.
 */
public class DateUtil {
    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "HH:mm:ss";

    /** How far the server clock may be from the device clock before the device time is wrong. */
    private static final long MAX_CLOCK_SKEW_MS = 5 * 60 * 1000L;

    /**
     * One day as a fixed 24 hours, used by getTimeBeforeDays; calendar-day moves go through
     * startOfDay instead.
     */
    private static final long DAY_MS = 24L * 3600 * 1000;

    /** Text forms a date-time may arrive in, tried in order. */
    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS", DATETIME_PATTERN, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", DATE_PATTERN, "yyyy/MM/dd"
    };

    /**
     * A new instance per call, in the default time zone; nothing is cached, so concurrent callers
     * never share one.
     */
    private static SimpleDateFormat fmt(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    // ---------------------------------------------------------------- now

    public static String getDateTimeStr() {
        return fmt(DATETIME_PATTERN).format(new Date());
    }

    public static String getCurrentDateTime() {
        return getDateTimeStr();
    }

    public static String getCurrentDateTimeStr() {
        return getDateTimeStr();
    }

    public static String currentDateTime() {
        return getDateTimeStr();
    }

    public static String currentTimeText() {
        return getDateTimeStr();
    }

    public static String getNowDateTime() {
        return getDateTimeStr();
    }

    public static String getNowDatetime() {
        return getDateTimeStr();
    }

    /** Today as yyyyMMdd (the day stamp of the AI menu and sales backups). */
    public static String getDateStr() {
        return fmt("yyyyMMdd").format(new Date());
    }

    /** Today as yyyy-MM-dd. */
    public static String currentDate() {
        return fmt(DATE_PATTERN).format(new Date());
    }

    public static String getTodayDate() {
        return currentDate();
    }

    public static String getTimeStr() {
        return fmt(TIME_PATTERN).format(new Date());
    }

    /** Prefix of a new ticket serial number: the current time as yyyyMMddHHmmss. */
    public static String getSnPrefix() {
        return fmt("yyyyMMddHHmmss").format(new Date());
    }

    /** The current UTC time in seconds since the epoch. */
    public static long nowUtc() {
        // Integer division drops the milliseconds, e.g. 1,234,999 ms gives 1234 s.
        return System.currentTimeMillis() / 1000L;
    }

    public static long getTodayStartMillis() {
        return startOfDay(0).getTimeInMillis();
    }

    // ---------------------------------------------------------------- offsets

    /** The current time moved by days (negative: back), in milliseconds. */
    public static long getTimeBeforeDays(int days) {
        // DAY_MS is a long, so days is widened and the product does not overflow int; -2 gives the
        // current instant minus 172,800,000 ms.
        return System.currentTimeMillis() + days * DAY_MS;
    }

    /** The date days from today (negative: back), as yyyy-MM-dd. */
    public static String getDateByOffsetDays(int days) {
        // Goes through startOfDay, so the day moves by calendar and the time of day does not
        // matter; only the date part is formatted.
        return fmt(DATE_PATTERN).format(startOfDay(days).getTime());
    }

    /** Midnight days from today (negative: back), as yyyy-MM-dd HH:mm:ss. */
    public static String getDateOffset(int days) {
        // The time part is always 00:00:00, e.g. the previous midnight for -1.
        return fmt(DATETIME_PATTERN).format(startOfDay(days).getTime());
    }

    /** The current time moved by days (negative: back), as yyyy-MM-dd HH:mm:ss. */
    public static String getDateStringByDayOffset(int days) {
        // Unlike getDateOffset, this keeps the current time of day and moves in fixed 24-hour
        // steps.
        return fmt(DATETIME_PATTERN).format(new Date(getTimeBeforeDays(days)));
    }

    private static Calendar startOfDay(int dayOffset) {
        Calendar c = Calendar.getInstance();
        // add rolls the month and year over, so -1 on the first of a month yields the last day of
        // the previous month; the fields below then clear the time to local midnight.
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // ---------------------------------------------------------------- formatting

    public static String formatDateTime(Date date) {
        return date == null ? null : fmt(DATETIME_PATTERN).format(date);
    }

    public static String formatDatetime(Date date) {
        return formatDateTime(date);
    }

    /** A date-time given as text (any form {@link #parseDateTime} reads, or epoch milliseconds) in the standard form. */
    public static String formatDateTime(String text) {
        return format(text);
    }

    /**
     * Text holding a date-time (epoch milliseconds, or any form {@link #parseDateTime} reads) in
     * the standard form; other text is returned unchanged, null as null.
     */
    public static String format(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String s = text.trim();
        // Only text of 12 to 14 digits is taken as epoch milliseconds, and it is checked before
        // the patterns. Other digit runs fall through to parseDateTime, whose forms all need
        // separators, so they come back unchanged.
        if (s.matches("\\d{12,14}")) {
            return formatDateTime(new Date(Long.parseLong(s)));
        }
        Date d = parseDateTime(s);
        // When no form matches, the original untrimmed text is returned, not the trimmed copy.
        return d == null ? text : formatDateTime(d);
    }

    public static String convertDateTime(String text) {
        return format(text);
    }

    public static String extractRowVersion(String text) {
        return format(text);
    }

    /** The Date as yyyy-MM-dd HH:mm:ss (the name is the caller's). */
    public static String parseDatetime(Date date) {
        return formatDateTime(date);
    }

    /** Milliseconds since the epoch as a date, yyyy-MM-dd. */
    public static String formatMillis(long millis) {
        return fmt(DATE_PATTERN).format(new Date(millis));
    }

    /** UTC seconds since the epoch as a local date-time. */
    public static String formatUtcSeconds(long seconds) {
        return fmt(DATETIME_PATTERN).format(new Date(seconds * 1000L));
    }

    public static String formatServerTime(long seconds) {
        return formatUtcSeconds(seconds);
    }

    /** A lunar birthday as yyyy-MM-dd with two-digit month and day ("1990-8-5" -> "1990-08-05"). */
    public static String normalizeLunarBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return birthday;
        }
        // Any run of non-digits separates the parts, so '/', '-' or characters such as 年月日 between
        // the numbers all work; the year is kept as it is and parts after the third are dropped.
        String[] parts = birthday.trim().split("[^0-9]+");
        // Fewer than three numbers means the text is not a full date, so it is returned untouched.
        if (parts.length < 3) {
            return birthday;
        }
        StringBuilder sb = new StringBuilder(parts[0]);
        for (int i = 1; i < 3; i++) {
            sb.append('-');
            // Only a one-digit part gets a leading zero; longer parts are appended as they are.
            if (parts[i].length() < 2) {
                sb.append('0');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- parsing

    /** The date-time in the text, or null when it is empty or in no known form. */
    public static Date parseDateTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String s = text.trim();
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat f = fmt(pattern);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            f.setLenient(false);
            try {
                // The first pattern that parses wins; any text left after the matched part is
                // ignored by parse.
                return f.parse(s);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    public static Date toDate(String text) {
        return parseDateTime(text);
    }

    public static Date toDateTime(String text) {
        return parseDateTime(text);
    }

    // ---------------------------------------------------------------- comparing

    /** True when first is not after second (both date-time text); false when either is unreadable. */
    public static boolean compare(String first, String second) {
        Date a = parseDateTime(first);
        Date b = parseDateTime(second);
        if (a == null || b == null) {
            return false;
        }
        // Equal instants count as in order, so compare(x, x) is true for any readable x.
        return !a.after(b);
    }

    /** Whole minutes from the date-time to now (0 when it is unreadable). */
    public static int minutesSince(String datetime) {
        return minutesSince(parseDateTime(datetime));
    }

    public static int minutesSince(Date datetime) {
        if (datetime == null) {
            return 0;
        }
        // Division truncates toward zero: 119 seconds ago gives 1, and a time in the future gives
        // zero or a negative count.
        return (int) ((System.currentTimeMillis() - datetime.getTime()) / 60000L);
    }

    /**
     * True when the device clock is more than five minutes from the server time (text date-time,
     * or epoch milliseconds); false when the server time is unreadable.
     */
    public static boolean isServerTimeInvalid(String serverTime) {
        if (TextUtils.isEmpty(serverTime)) {
            return false;
        }
        String s = serverTime.trim();
        if (s.matches("\\d{12,14}")) {
            // Long.valueOf returns a boxed Long, so this calls the Long overload below rather than
            // this method again.
            return isServerTimeInvalid(Long.valueOf(s));
        }
        Date d = parseDateTime(s);
        // Unreadable text gives false, so only a readable time that differs too much fails the
        // check.
        return d != null && isServerTimeInvalid(d.getTime());
    }

    public static boolean isServerTimeInvalid(Long serverMillis) {
        if (serverMillis == null) {
            return false;
        }
        // Either direction counts: a server six minutes ahead or behind differs by 360,000 ms,
        // above the 300,000 ms limit, so the result is true; exactly five minutes is still
        // accepted.
        return Math.abs(System.currentTimeMillis() - serverMillis) > MAX_CLOCK_SKEW_MS;
    }
}
