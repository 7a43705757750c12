package com.velvarex.android.agentrob.bean.mine;

/**
 * 重设密码结果（由 Gson 填充）：result 以文本保存，"0" 为成功；成功时带回经纪人资料 agent
 */
public class ResetCodeBean {

    private String result;
    private AgentBean agent;

    public String getResult() {
        return result;
    }

    public AgentBean getAgent() {
        return agent;
    }
}
