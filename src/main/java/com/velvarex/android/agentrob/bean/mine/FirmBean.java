/*
 * Read-only company record whose gid and companyName have getters only and are filled from
 * outside.
 */
package com.velvarex.android.agentrob.bean.mine;

/**
 * 公司（SearchFirmBean.agentcompany 的元素，由 Gson 填充）。
 */
public class FirmBean {
    private int gid;
    private String companyName;

    public int getGid() {
        return gid;
    }

    public String getCompanyName() {
        return companyName;
    }
}
