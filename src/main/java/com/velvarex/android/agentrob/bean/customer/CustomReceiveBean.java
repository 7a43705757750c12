/*
 * Carries a customer mobile number from a push payload, together with an agent id and a type that
 * the caller sets.
 */
package com.velvarex.android.agentrob.bean.customer;

import org.json.JSONObject;

/**
 * 推送来的客户消息（推送类型 113/115），存进 JiWuDb，用来标出有新消息的客户。
 */
public class CustomReceiveBean {
    /** 客户手机号 */
    public String cusMobile;
    /** 接收推送的经纪人 */
    public int jid;
    /** 0：推送113，1：推送115 */
    public int type;

    public void parseFromJson(JSONObject json) {
        // Only cusMobile comes from the JSON, and a missing key gives empty text; jid and type
        // must be set separately.
        cusMobile = json.optString("cusMobile");
    }

    public void setJid(int jid) {
        this.jid = jid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
