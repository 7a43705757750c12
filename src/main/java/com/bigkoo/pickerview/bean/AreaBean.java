/*
 * Holds one area with its nested sub-areas and a selection flag for the UI. Only name and select
 * have setters; dtid and code are filled from outside.
 */
package com.bigkoo.pickerview.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 区域（getCityName.action 的 Districttable 元素，由 Gson 填充）；code 为其下的街道/板块，select 为界面选中状态。
 */
public class AreaBean implements Serializable {
    private int dtid;
    private String name;
    /**
     * Starts as an empty list, so it is not null unless replaced.
     */
    private List<AreaBean> code = new ArrayList<AreaBean>();
    private boolean select;

    public int getDtid() {
        return dtid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AreaBean> getCode() {
        return code;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
