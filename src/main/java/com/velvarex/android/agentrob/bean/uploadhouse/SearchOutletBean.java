/*
 * Read-only outlet search result: with no setters or constructor, both fields get values only from
 * parsing and stay 0 and null when the response omits them.
 */
package com.velvarex.android.agentrob.bean.uploadhouse;

import java.util.List;

/**
 * 门店搜索结果（由 Gson 填充）
 */
public class SearchOutletBean {

    private int result;
    private List<OutletBean> Agentcompany;

    public int getResult() {
        return result;
    }

    public List<OutletBean> getAgentcompany() {
        return Agentcompany;
    }
}
