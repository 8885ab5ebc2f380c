/*
 * Every parse goes through parseDate with a strict SimpleDateFormat and turns failure into null.
 * Callers turn that null into a fallback: the input itself, or 0. Dates that are compared or
 * shifted are first stripped to digits and read as yyyyMMdd.
 */
package com.gallenor.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 日期文本的换算。日期按其中的数字读作 yyyyMMdd，所以 "20240105" 与 "2024-01-05" 都可以。
 */
public class DateUtils {
    private static final String DAY = "yyyyMMdd";

    /** 今天，yyyyMMdd */
    public static String getCurrentDate() {
        return getDate(0, DAY);
    }

    /**
     * 今天往前 daysAgo 天的日期，按 pattern 格式化。
     */
    public static String getDate(int daysAgo, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // A negative daysAgo moves forward; for example, -1 gives tomorrow.
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // A fresh SimpleDateFormat per call means no formatter instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 把 date 由 fromPattern 格式改写为 toPattern 格式；解析不了时原样返回。
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        Calendar calendar = parseDate(date, fromPattern);
        return calendar == null ? date : new SimpleDateFormat(toPattern, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 按 pattern 解析 date；解析不了时得 null。
     */
    public static Calendar parseDate(String date, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing turns "20240230" into null instead of rolling it over to 1 March.
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            // A null date or pattern throws NullPointerException, which the catch also turns into
            // null.
            calendar.setTime(format.parse(date));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * date 加 days 天，得 yyyy-MM-dd，如 (-1, "20240301") 得 "2024-02-29"。
     */
    public static String addDays(int days, String date) {
        Calendar calendar = parseDate(digits(date), DAY);
        if (calendar == null) {
            // Unparsable input comes back unchanged, not in yyyy-MM-dd form.
            return date;
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * a 比 b 晚的天数（a 早于 b 时为负），如 ("20240310", "20240301") 得 9；解析不了时得 0。
     */
    public static int daysBetween(String a, String b) {
        Calendar ca = parseDate(digits(a), DAY);
        Calendar cb = parseDate(digits(b), DAY);
        if (ca == null || cb == null) {
            return 0;
        }
        long ms = ca.getTimeInMillis() - cb.getTimeInMillis();
        // Rounding keeps whole days when a daylight-saving shift makes a day 23 or 25 hours long:
        // 9 days minus one hour still gives 9.
        return (int) Math.round(ms / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * 两位数字，如 5 得 "05"。
     */
    public static String padZero(int value) {
        // Negative numbers and numbers of two or more digits are left as they are; for example, -5
        // gives "-5".
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /**
     * HHmmss 形式的整数时间，如 93000 得 "09:30"（withSeconds 时 "09:30:00"）。
     */
    public static String formatTime(int time, boolean withSeconds) {
        // For 93000: 93000 / 10000 = 9 gives "09", 93000 / 100 % 100 = 30 gives "30", and 93000 %
        // 100 = 0 gives "00".
        String hm = padZero(time / 10000) + ":" + padZero(time / 100 % 100);
        return withSeconds ? hm + ":" + padZero(time % 100) : hm;
    }

    /**
     * 从 from 到 to 的分钟数（HH:mm），如 ("09:30", "11:30") 得 120；解析不了时得 0。
     */
    public static int minutesBetween(String from, String to) {
        // The catch takes a null argument, a missing colon and a non-number alike. A to earlier
        // than from gives a negative count.
        try {
            return minutes(to) - minutes(from);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static String digits(String date) {
        // null is passed on, so parseDate turns it into null through its NullPointerException
        // catch.
        return date == null ? null : date.replaceAll("\\D", "");
    }
}
