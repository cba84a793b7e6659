/*
 * Static date arithmetic on date strings. Each method parses with a fresh non-lenient formatter,
 * works on a Calendar, and formats the result back to text. The private add helper serves the day,
 * month and year shifts. transfromDate and compareDate swallow parse failures, while the other
 * parsing methods throw ParseException.
 */
package com.caltadex.track.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期计算: 日期均为 yyyy-M-d 文本(如 2016-2-1)
 */
public class SpecialCalendar {

    private static final String PATTERN = "yyyy-M-d";

    /**
     * SimpleDateFormat keeps internal state and is not thread-safe, so each call gets its own
     * instance. Non-lenient parsing rejects "2016-13-1" instead of rolling it into the next year.
     */
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        return f;
    }

    /**
     * 今天
     */
    public static String getCurrentDate() {
        return format(PATTERN).format(new Date());
    }

    /**
     * date 加上 days 天(负数为往前)
     */
    public static String getBetweenDays(String date, int days) throws ParseException {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    /**
     * date 加上 months 个月
     */
    public static String getBetweenMonth(String date, int months) throws ParseException {
        return add(date, Calendar.MONTH, months);
    }

    /**
     * date 加上 years 年
     */
    public static String getBetweenYear(String date, int years) throws ParseException {
        return add(date, Calendar.YEAR, years);
    }

    /**
     * Calendar.add clamps to the month's end: "2016-1-31" plus one month gives "2016-2-29".
     */
    private static String add(String date, int field, int amount) throws ParseException {
        Calendar c = Calendar.getInstance();
        c.setTime(format(PATTERN).parse(date));
        c.add(field, amount);
        return format(PATTERN).format(c.getTime());
    }

    /**
     * from 到 to 之间的每一天(含两端), 先后不限
     */
    public static String[] daysBetween(String from, String to) throws ParseException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.setTime(format(PATTERN).parse(from));
        end.setTime(format(PATTERN).parse(to));
        // Reversed input is swapped, so both orders return the same ascending list.
        if (start.after(end)) {
            Calendar t = start;
            start = end;
            end = t;
        }
        List<String> days = new ArrayList<String>();
        // Both ends are included: "2016-2-28" to "2016-3-1" gives three days, including
        // "2016-2-29". Equal dates give one.
        for (; !start.after(end); start.add(Calendar.DAY_OF_MONTH, 1)) {
            days.add(format(PATTERN).format(start.getTime()));
        }
        return days.toArray(new String[days.size()]);
    }

    /**
     * 显示用的日期: 2016-2-1 -> 2016.02.01; 无法解析时原样返回
     */
    public static String transfromDate(String date) {
        try {
            // Null or invalid text, including input in the output format, comes back unchanged.
            return format("yyyy.MM.dd").format(format(PATTERN).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * 按 pattern 比较两个日期: a 早于 b 为 1, a 晚于 b 为 -1(需要交换), 相同或无法比较为 0
     */
    public static int compareDate(String a, String b, String pattern) {
        try {
            Date one = format(pattern).parse(a);
            Date two = format(pattern).parse(b);
            // The sign is the reverse of compareTo: "2016-2-1" against "2016-3-1" gives 1.
            return one.before(two) ? 1 : one.after(two) ? -1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
