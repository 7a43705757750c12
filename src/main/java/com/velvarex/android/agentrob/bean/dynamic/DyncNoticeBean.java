/*
 * Mutable holder for an unread count and an image path. Both have getters and setters, which
 * setter-based filling relies on.
 */
package com.velvarex.android.agentrob.bean.dynamic;

/**
 * 动态消息推送（推送类型 114），由 fastjson 填充：未读条数与最新消息者头像。
 */
public class DyncNoticeBean {
    private int total;
    private String path;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
