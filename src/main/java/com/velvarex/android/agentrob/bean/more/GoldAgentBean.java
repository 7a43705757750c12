/*
 * Holds one agent ranking row; parseFromJson copies its fields from a JSON object, and a null
 * object leaves them unchanged.
 */
package com.velvarex.android.agentrob.bean.more;

import org.json.JSONObject;

public class GoldAgentBean {
    public int btid;                   // 顾问唯一ID
    /**
     * Filled from the key singleRank, not from a key spelled like this field.
     */
    public int signleRank;             // 用户对于该经纪人的排名
    public String personPath;
    public String agentName;
    public String trueName;
    public int isKick;           //是否踢出了已有的经纪人：1是；0否
    public Double goodAverage;

    public void parseFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            btid = jsonObject.optInt("btid");
            signleRank = jsonObject.optInt("singleRank");
            personPath = jsonObject.optString("personPath");
            agentName = jsonObject.optString("agentName");
            trueName = jsonObject.optString("trueName");
            // optDouble returns NaN when goodAverage is absent or not numeric, so after parsing
            // this boxed value is NaN rather than null.
            goodAverage = jsonObject.optDouble("goodAverage");
            isKick = jsonObject.optInt("isKick");
        }
    }
}
