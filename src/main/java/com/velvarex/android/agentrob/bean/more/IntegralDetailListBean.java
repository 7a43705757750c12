/*
 * Serializable holder pairing a result code with a list of point detail entries; it has no parser
 * and is filled only through its constructor or setters.
 */
package com.velvarex.android.agentrob.bean.more;

import java.io.Serializable;
import java.util.List;

/**
 * 积分明细
 */
public class IntegralDetailListBean implements Serializable{
    private int result;
    private List<IntegralDetailBean> Agentintegralinfo;

    /**
     * Keeps the list reference it is given, so later changes the caller makes to that list show
     * through getAgentintegralinfo.
     */
    public IntegralDetailListBean(int result, List<IntegralDetailBean> agentintegralinfo) {
        this.result = result;
        Agentintegralinfo = agentintegralinfo;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<IntegralDetailBean> getAgentintegralinfo() {
        return Agentintegralinfo;
    }

    public void setAgentintegralinfo(List<IntegralDetailBean> agentintegralinfo) {
        Agentintegralinfo = agentintegralinfo;
    }
}
