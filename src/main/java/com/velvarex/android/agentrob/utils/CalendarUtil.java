/*
 * Formats the current time or a date n days back, or reformats a yyyy-MM-dd string, all with the
 * default locale and time zone.
 */
package com.velvarex.android.agentrob.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期字符串工具
 */
public class CalendarUtil {

    /**
     * n 天前的日期，按 format 格式化。例：getPreviousNDays(1, "yyyy-MM-dd") 为昨天。
     */
    public static String getPreviousNDays(int n, String format) {
        Calendar calendar = Calendar.getInstance();
        // Negative n moves forward; adding days rolls over months and years, e.g. the first of a
        // month minus one day gives the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -n);
        return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * 当前时间，按 format 格式化。
     */
    public static String getNowTime(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /**
     * "yyyy-MM-dd" 转成 "MM/dd"（图表标记显示用）；不是这个格式时原样返回。
     */
    public static String formatStr(String date) {
        try {
            // parse reads only a leading date and ignores trailing text such as a time, which is
            // then dropped from the result.
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
            return new SimpleDateFormat("MM/dd", Locale.getDefault()).format(d);
        } catch (ParseException e) {
            return date;
        }
    }
}
