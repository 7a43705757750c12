/*
 * Carries five remaining-time values, from milliseconds up to days, with no parsing and no checks
 * on range or on consistency between them.
 */
package com.velvarex.android.agentrob.bean.more;

/**
 * 组合式的bean对象，只是一个简单的字段组合
 */
public class CuntBean {
    /**剩余多少毫秒*/
    public long mSec;
    /**剩余多少秒*/
    public long second;
    /**剩余多少分钟*/
    public long minute;
    /**剩余多少小时*/
    public long hour;
    /**剩余多少天*/
    public long day;

    /**
     * Arguments run from mSec to day, smallest unit first, so a caller passing largest-first would
     * swap the values.
     */
    public CuntBean(long mSec, long second, long minute, long hour, long day) {
        this.mSec = mSec;
        this.second = second;
        this.minute = minute;
        this.hour = hour;
        this.day = day;
    }
}
