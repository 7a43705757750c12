/*
 * Holds a result code and a list of ProjectBean items. Homes has no initial value, so getHomes
 * returns null unless the field was filled.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.util.List;

/**
 * 派客楼盘列表（由 Gson 填充）
 */
public class ProjectListBean {

    private int result;
    private List<ProjectBean> Homes;

    public int getResult() {
        return result;
    }

    public List<ProjectBean> getHomes() {
        return Homes;
    }
}
