/*
 * Wraps a result code and a company list. Agentcompany has no initial value, so it stays null when
 * it is not filled.
 */
package com.velvarex.android.agentrob.bean.mine;

import java.util.List;

/**
 * 公司搜索结果（由 Gson 填充）
 */
public class SearchFirmBean {

    private int result;
    private List<FirmBean> Agentcompany;

    public int getResult() {
        return result;
    }

    public List<FirmBean> getAgentcompany() {
        return Agentcompany;
    }
}
