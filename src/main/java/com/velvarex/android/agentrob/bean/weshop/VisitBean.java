/*
 * Holder for one day's visit count; time is stored as a string, so nothing checks its format.
 */
package com.velvarex.android.agentrob.bean.weshop;

/**
 * 微店一天的浏览量：time 为 yyyy-MM-dd。
 */
public class VisitBean {
    private String time;
    private int number;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
