/*
 * Copies four top-level values from a reply into public fields. Each missing key reads as 0 or ""
 * and overwrites the earlier value, and a malformed string is printed and leaves the fields
 * unchanged.
 */
package com.velvarex.android.agentrob.bean.uploadhouse;

import org.json.JSONException;
import org.json.JSONObject;

public class CooperateBean {

    public int isCooperateProject;
    public int result;
    public String message;
    public int isSellout;

    public void parseFromResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (null != jsonObject) {
                isCooperateProject = jsonObject.optInt("isCooperateProject");
                result = jsonObject.optInt("result");
                message = jsonObject.optString("message");
                isSellout = jsonObject.optInt("isSellout");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
