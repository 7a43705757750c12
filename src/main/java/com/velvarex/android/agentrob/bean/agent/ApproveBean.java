package com.velvarex.android.agentrob.bean.agent;

/**
 * 认证/资料提交结果（由 Gson 填充）；result 以文本保存，"0" 为成功
 */
public class ApproveBean {

    private String result;

    public String getResult() {
        return result;
    }
}
