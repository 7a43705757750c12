/*
 * Gives the end of the current Monday-based week as a Date, and splits a remaining duration in
 * milliseconds into day, hour, minute, second and millisecond parts packed in a CuntBean.
 */
package com.velvarex.android.agentrob.utils;

import com.velvarex.android.agentrob.bean.more.CuntBean;

import java.util.Calendar;
import java.util.Date;

/**
 * 倒计时用的时间计算
 */
public class TimeDealUtil {

    /**
     * 本周日24点（即下周一0点），一周从周一开始。
     */
    public static Date getTimesWeeknight() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // With Monday as the first day, this moves to the Monday of the current week, even on a
        // Sunday, when that Monday is six days back. Adding 7 days then gives the next Monday at
        // 00:00.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return calendar.getTime();
    }

    /**
     * 把剩余毫秒数拆成天、时、分、秒、毫秒。例：90061001 毫秒为 1天1时1分1秒1毫秒。
     */
    public static CuntBean getRemainTime(long remain) {
        long mSec = remain % 1000;
        long second = remain / 1000 % 60;
        long minute = remain / (60 * 1000) % 60;
        long hour = remain / (60 * 60 * 1000) % 24;
        // Days are not wrapped, so 1000 days stay 1000. A negative remain gives negative parts, by
        // Java's % and / rules.
        long day = remain / (24 * 60 * 60 * 1000);
        return new CuntBean(mSec, second, minute, hour, day);
    }
}
