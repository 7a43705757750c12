/*
 * Holder for one background image: its address plus a mark flag, both set and read without checks.
 */
package com.velvarex.android.agentrob.bean.weshop;

/**
 * 微店背景图（由 fastjson 填充）；mark 为 1 表示当前选中
 */
public class MicBgBean {

    private String url;
    private int mark;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
