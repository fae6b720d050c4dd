/*
 * Decides whether a moment falls inside a promotion time window made of excluded dates and a
 * six-field cron-like expression. matchesTimeRange checks the excluded dates first and treats a
 * blank expression as always open. Otherwise it parses the expression into a TimeExpression and
 * tests second, minute, hour, day, month and weekday in turn. An optional "|n" suffix with n equal
 * to 1 makes the hour field count half-hour slots of the day.
 */
package cn.garravan.valririo.checkout.discount.filter;

import java.util.Calendar;
import java.util.Date;

public class TimeWindowMatcher {
    /**
     * 判断时间是否在时间规则时间内
     *
     * @param dateTime       时间
     * @param conExpression  crontab表达式
     * @param onlyDayPattern 排除的日期，多个日期逗号分隔
     * @return true 给定的时间在指定时间表达式范围内；false 给定的时间不在指定时间表达式范围内
     */
    public static boolean matchesTimeRange(Date dateTime, String conExpression, String onlyDayPattern) {
        // A listed date wins over the expression, so the window is closed on those days.
        if (matchesDateList(dateTime, onlyDayPattern))
            return false;

        if (conExpression == null || "".equals(conExpression.trim()))
            return true;

        return matchesCronExpression(dateTime, conExpression.trim());
    }

    public static boolean matchesDateList(Date dateTime, String onlyDayPattern) {
        if (onlyDayPattern == null)
            return false;
        onlyDayPattern = onlyDayPattern.trim();
        if ("".equals(onlyDayPattern))
            return false;
        if (dateTime == null) {
            throw new IllegalArgumentException("argumet dateTime is null");
        }
        String dateStr = cn.garravan.valririo.checkout.util.DateFormatUtil.formatDate(dateTime);
        // Splitting on runs of commas skips empty entries between repeated commas; after trimming,
        // each entry must equal the formatted date string exactly.
        String[] dtl = onlyDayPattern.split(",{1,}");
        for (String item : dtl) {
            if (item != null && dateStr.equals(item.trim()))
                return true;
        }
        return false;
    }

    /**
     * 判断时间是否在指定cron表达式范围内
     *
     * @param dateTime      时间
     * @param conExpression crontab表达式
     * @return true 给定的时间在指定cron表达式范围内；false 给定的时间不在指定cron表达式范围内
     */
    public static boolean matchesCronExpression(Date dateTime, String conExpression) {
        if (dateTime == null) {
            throw new IllegalArgumentException("argumet dateTime is null");
        }
        if (conExpression == null) {
            throw new IllegalArgumentException("argumet conExpression is null");
        }
        conExpression = conExpression.trim();
        if ("".equals(conExpression)) {
            throw new IllegalArgumentException("argumet conExpression is empty");
        }
        TimeExpression timeExpression = parseExpression(conExpression);
        return matchesExpression(dateTime, timeExpression);
    }

    private static boolean matchesExpression(Date dateTime, TimeExpression timeExpression) {
        // Uses the JVM's default time zone and locale, so the same Date can match differently on
        // machines set to other zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        if (!timeExpression.matchesSecond(calendar.get(Calendar.SECOND))) {
            return false;
        }
        if (!timeExpression.matchesMinute(calendar.get(Calendar.MINUTE))) {
            return false;
        }
        // In half-hour mode the hour field is compared with the slot of the day, 0 to 47. Example:
        // 13:45 gives (13 * 60 + 45) / 30 = 27.
        if (!timeExpression.matchesHour(timeExpression.halfHourMode == 1 ? (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) / 30 : calendar.get(Calendar.HOUR_OF_DAY))) {
            return false;
        }
        if (!timeExpression.matchesDay(calendar.get(Calendar.DAY_OF_MONTH))) {
            return false;
        }
        // Months are written 1 to 12; Calendar.MONTH counts from 0.
        if (!timeExpression.matchesMonth(calendar.get(Calendar.MONTH) + 1)) {
            return false;
        }
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekday values in the
        // expression use that numbering.
        if (!timeExpression.matchesWeekday(calendar.get(Calendar.DAY_OF_WEEK))) {
            return false;
        }
        return true;
    }

    private static TimeExpression parseExpression(String conExpression) {
        int halfHour;
        if (!conExpression.contains("|"))
            halfHour = 0;
        else {
            int pos = conExpression.indexOf('|');
            // Everything after the first '|' must be an integer, or parseInt throws
            // NumberFormatException; the part before it is the field list.
            halfHour = Integer.parseInt(conExpression.substring(pos + 1));
            conExpression = conExpression.substring(0, pos);
        }
        // Fields are split on one or more spaces, and any after the sixth are ignored. Example: "0
        // * 27 * * 2,3|1" matches second 0 of any minute in slot 27 (13:30 to 13:59) on Mondays
        // and Tuesdays.
        String[] expr = conExpression.split(" {1,}");
        if (expr.length < 6) {
            throw new TimeExpressionException("时间表达式有误 :" + conExpression);
        }
        TimeExpression timeExpression = new TimeExpression();
        timeExpression.halfHourMode = halfHour;
        int idx = 0;
        timeExpression.secondField = expr[idx++];
        timeExpression.minuteField = expr[idx++];
        timeExpression.hourField = expr[idx++];
        timeExpression.dayField = expr[idx++];
        timeExpression.monthField = expr[idx++];
        timeExpression.weekdayField = expr[idx++];
        return timeExpression;
    }

    private static class TimeExpressionException extends RuntimeException {

        private static final long serialVersionUID = 4931769980672027319L;

        public TimeExpressionException(String message) {
            super(message);
        }
    }

    private static class TimeExpression {
        private String secondField;
        private String minuteField;
        private String hourField;
        private String dayField;
        private String monthField;
        private String weekdayField;
        /**
         * 1 makes the hour field hold half-hour slots; any other value uses the hour of day.
         */
        private int halfHourMode;

        protected boolean matchesSecond(int second) {
            return matchesField(second, secondField);
        }

        protected boolean matchesMinute(int minute) {
            return matchesField(minute, minuteField);
        }

        protected boolean matchesHour(int hour) {
            return matchesField(hour, hourField);
        }

        protected boolean matchesDay(int day) {
            return matchesField(day, dayField);
        }

        protected boolean matchesMonth(int month) {
            return matchesField(month, monthField);
        }

        protected boolean matchesWeekday(int weekday) {
            return matchesField(weekday, weekdayField);
        }

        protected boolean matchesField(int val, String field) {
            // Only "?", "*" or a comma list of whole numbers is understood; any other token, such
            // as a range, makes Integer.valueOf throw NumberFormatException.
            if ("?".equals(field))
                return true;
            if ("*".equals(field))
                return true;
            String[] values = field.split(",");
            for (String temp : values) {
                if (val == Integer.valueOf(temp)) {
                    return true;
                }
            }
            return false;
        }
    }
}
