package com.velvarex.android.agentrob.bean.agent;

/**
 * 签到结果（由 Gson 填充）；0 为成功
 */
public class SignInBean {

    private int result;

    public int getResult() {
        return result;
    }
}
