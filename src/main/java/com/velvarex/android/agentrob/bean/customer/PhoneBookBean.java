/*
 * Holds one phone book entry parsed from JSON, plus a display flag.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 电话簿
 */
public class PhoneBookBean implements Serializable {
    public String trueName;
    public int kid;
    public String ctime;
    public int type;
    public String mobile;
    public String content;
    public String footText;

    public boolean isVisible = false;

    public void parseFromJson(JSONObject json) {
        // A null object leaves the entry unchanged. content and isVisible are never read. footText
        // is replaced only when its key exists; the other five fields are always replaced, with
        // missing keys becoming "" or 0.
        if (json == null)
            return;
        trueName = json.optString("trueName");
        kid = json.optInt("kid");
        ctime = json.optString("ctime");
        mobile = json.optString("mobile");
        type = json.optInt("type");
        if (json.has("footText")) {
            footText = json.optString("footText");
        }
    }

}
