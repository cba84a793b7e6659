/*
 * Formats and parses date text in fixed patterns with Locale.CHINA. Timestamps in seconds are
 * multiplied by 1000 to make Dates, and parsed times are divided by 1000 to get seconds back. Each
 * parsing method returns a fixed value on bad input, except the days-before-today method, which
 * throws ParseException.
 */
package com.caltadex.track.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。除特别说明外, 时间戳参数均为秒(与 place 表一致), 使用本机时区。
 */
public class DateUtils {

    /**
     * Indexed by DAY_OF_WEEK - 1, since Calendar counts Sunday as 1.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static SimpleDateFormat format(String pattern) {
        // SimpleDateFormat 不是线程安全的, 每次新建
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * 当前时间, 格式 "yyyy-MM-dd,星期X,HH:mm:ss": [0] 日期, [1] 星期, [2] 时间
     */
    public static String StringData() {
        // One Date feeds both formatted parts, so the date and the time come from the same
        // instant.
        Calendar c = Calendar.getInstance();
        Date now = c.getTime();
        return format("yyyy-MM-dd").format(now) + ","
                + WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1] + ","
                + format("HH:mm:ss").format(now);
    }

    /**
     * 两个 "yyyy-MM-dd HH:mm:ss" 之间相差的分钟数(end - start)。
     * 任一无法解析时返回 Integer.MAX_VALUE, 即视为已超时。
     */
    public static int getDataIntCha1(String start, String end) {
        try {
            SimpleDateFormat sdf = format("yyyy-MM-dd HH:mm:ss");
            long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
            // Truncates toward zero: 90 seconds gives 1, and an end before the start gives a
            // negative count.
            return (int) (diff / (60 * 1000));
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * 比较两个 yyyy-MM-dd 日期: 前者晚返回 1, 早返回 -1, 同一天返回 0; 无法解析返回 -1
     */
    public static int compare_date(String date1, String date2) {
        try {
            SimpleDateFormat sdf = format("yyyy-MM-dd");
            long t1 = sdf.parse(date1).getTime();
            long t2 = sdf.parse(date2).getTime();
            // Compares whole days only, since both dates parse to local midnight.
            if (t1 > t2) {
                return 1;
            } else if (t1 < t2) {
                return -1;
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 秒 -> yyyy-MM-dd
     */
    public static String getDate_yyyy_MM_dd(long seconds) {
        // Multiplies seconds by 1000; passing milliseconds here would give a far-future date.
        return format("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /**
     * 秒 -> yyyy-MM-dd HH:mm:ss
     */
    public static String getDate_yyyy_MM_dd_mm_ss(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    /**
     * 秒 -> HH:mm(时刻)
     */
    public static String getFormatHourTime(long seconds) {
        return format("HH:mm").format(new Date(seconds * 1000));
    }

    /**
     * 时长(秒) -> 文本, 如 "45秒"、"12分钟"、"2小时5分钟"、"1天3小时"
     */
    public static String getTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 7500 s gives 0 days, 2 hours and 5 minutes, so "2小时5分钟"; 90000 s gives "1天1小时",
        // dropping the minutes.
        long days = seconds / (24 * 60 * 60);
        long hours = seconds % (24 * 60 * 60) / (60 * 60);
        long minutes = seconds % (60 * 60) / 60;
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        if (minutes > 0) {
            return minutes + "分钟";
        }
        // Reached only below 60 seconds, since any full minute returns earlier.
        return seconds + "秒";
    }

    /**
     * 今天, yyyy-MM-dd
     */
    public static String getFormatDate() {
        return format("yyyy-MM-dd").format(new Date());
    }

    /**
     * 现在, HH:mm:ss
     */
    public static String getFormatTime() {
        return format("HH:mm:ss").format(new Date());
    }

    /**
     * yyyy-MM-dd -> 当天零点的秒级时间戳; 无法解析返回 0
     */
    public static long formatDate(String date) {
        try {
            // Parsed as local midnight, so the result depends on the device time zone.
            return format("yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 今天往前 days 天的日期, yyyy-MM-dd
     */
    public static String getDate_yyyy_mm_dd_BeforeToday(int days) {
        Calendar c = Calendar.getInstance();
        // A negative days value moves forward instead.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return format("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * yyyy-MM-dd 距今天的天数(今天为 0, 昨天为 1)
     */
    public static int getDaysBeforeTodayWithDateFormate_yyyy_mm_dd(String date) throws ParseException {
        if (date == null) {
            throw new ParseException("date is null", 0);
        }
        Calendar target = Calendar.getInstance();
        // Parsed to local midnight, matching today's truncation below, so the difference is whole
        // days; a future date gives a negative count.
        target.setTime(format("yyyy-MM-dd").parse(date));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // 四舍五入, 避开夏令时造成的 23/25 小时
        return (int) Math.round((today.getTimeInMillis() - target.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }
}
