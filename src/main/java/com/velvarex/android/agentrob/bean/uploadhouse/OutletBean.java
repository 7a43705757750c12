/*
 * Read-only store record with gid and companyName getters, filled from outside.
 */
package com.velvarex.android.agentrob.bean.uploadhouse;

/**
 * 门店（SearchOutletBean.agentcompany 的元素，由 Gson 填充）。
 */
public class OutletBean {
    private int gid;
    private String companyName;

    public int getGid() {
        return gid;
    }

    public String getCompanyName() {
        return companyName;
    }
}
