/*
 * Holds one adviser row from a list response; parseFormJson copies five fields from a JSON object,
 * with optInt giving 0 and optString giving an empty string when a key is absent.
 */
package com.velvarex.android.agentrob.bean.more;

import org.json.JSONObject;

public class AdviserBean {
    public int btid;           // 顾问唯一ID
    public String bname;     // 顾问名称
    public int singleRank;     // 用户对于该经纪人的排名
    public int integral;         // 用户对该经纪人提供的积分
    public int bid;

    public void parseFormJson(JSONObject json) {
        bname = json.optString("bname");
        bid = json.optInt("bid");
        btid = json.optInt("btid");
        singleRank = json.optInt("singleRank");
        integral = json.optInt("integral");
    }
}
