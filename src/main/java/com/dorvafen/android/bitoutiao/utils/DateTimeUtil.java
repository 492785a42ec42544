/*
 * Date helpers for day labels and chart windows. A day label is checked by formatting today, minus
 * some days, with the same pattern, and the weekday is read from a parsed label. Chart code gets a
 * window start time, and an axis label pattern, from the same type strings. Each call makes its
 * own SimpleDateFormat in the default locale and time zone.
 */
package com.dorvafen.android.bitoutiao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day labels are "yyyy年MM月dd日" strings; chart times are epoch milliseconds.
 */
public class DateTimeUtil {
    private static final String DAY_FORMAT = "yyyy年MM月dd日";
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private static Calendar parseDay(String day) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DAY_FORMAT).parse(day));
            return calendar;
        } catch (ParseException e) {
            // A parse failure becomes an unchecked IllegalArgumentException carrying the bad
            // label, so callers need not handle ParseException.
            throw new IllegalArgumentException(day, e);
        }
    }

    private static boolean isDaysAgo(String day, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        // The match is by exact string, so with days 1 only yesterday's formatted label matches,
        // and a label in any other format never does.
        return new SimpleDateFormat(DAY_FORMAT).format(calendar.getTime()).equals(day);
    }

    public static boolean isToday(String day) {
        return isDaysAgo(day, 0);
    }

    public static boolean isYesterday(String day) {
        return isDaysAgo(day, 1);
    }

    /**
     * 一 to 日
     */
    public static String getWeek(String day) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK. For
        // example, a Monday gives 2 - 1 = 1, which is 一.
        return WEEK[parseDay(day).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Start of the window of the given type that ends at date, in milliseconds.
     */
    public static long getAppointTime(Date date, String timetype) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only these six type strings are accepted. Any other value throws
        // IllegalArgumentException, and a null timetype throws NullPointerException at the switch.
        switch (timetype) {
            case "day":
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                break;
            case "week":
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                break;
            case "month":
                calendar.add(Calendar.MONTH, -1);
                break;
            case "quarter":
                // Calendar clamps the day of month, so going back three months from 31 May lands
                // on 28 or 29 February.
                calendar.add(Calendar.MONTH, -3);
                break;
            case "halfayear":
                calendar.add(Calendar.MONTH, -6);
                break;
            case "year":
                calendar.add(Calendar.YEAR, -1);
                break;
            default:
                throw new IllegalArgumentException(timetype);
        }
        return calendar.getTimeInMillis();
    }

    public static String timeStamp2Date(Long time, boolean showSeconds) {
        // time is auto-unboxed, so a null Long throws NullPointerException.
        return new SimpleDateFormat(showSeconds ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * Axis label: the shorter the window, the finer the label.
     */
    public static String getAppointTimeStr(Long time, String timetype) {
        String format;
        switch (timetype) {
            case "day":
                format = "HH:mm";
                break;
            case "week":
                format = "MM-dd HH:mm";
                break;
            case "month":
            case "quarter":
                format = "MM-dd";
                break;
            // halfayear, year and any unknown type fall back to a full date. Unlike
            // getAppointTime, this method never throws for an unknown type.
            default:
                format = "yyyy-MM-dd";
                break;
        }
        return new SimpleDateFormat(format).format(new Date(time));
    }
}
