/*
 * Plain holder for one published-listing name record with unchecked getters and setters, so null
 * names or a type other than 0 or 1 are stored exactly as given.
 */
package com.velvarex.android.agentrob.bean.uploadhouse;

/**
 * 发布过房源的小区/楼盘名（JiWuDb 的表，按 jid 区分经纪人）。type 0 为新房（bname），1 为二手房（estate）。
 */
public class PubedDbBean {
    private String bname;
    private String estate;
    private int type;
    private boolean hasArea;
    private int jid;

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getEstate() {
        return estate;
    }

    public void setEstate(String estate) {
        this.estate = estate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasArea() {
        return hasArea;
    }

    public void setHasArea(boolean hasArea) {
        this.hasArea = hasArea;
    }

    /**
     * jid can only be written here; there is no getter to read it back.
     */
    public void setJid(int jid) {
        this.jid = jid;
    }
}
