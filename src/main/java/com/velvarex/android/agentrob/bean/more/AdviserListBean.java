/*
 * Parses an adviser list response: reads the result code and count, then turns each element of the
 * Buildintegral array into an AdviserBean appended to the list created by the constructor.
 */
package com.velvarex.android.agentrob.bean.more;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviserListBean {
    public int result;
    public int number;
    public List<AdviserBean> Buildintegral;

    public AdviserListBean() {
        Buildintegral = new ArrayList<AdviserBean>();
    }

    /**
     * A null or empty response returns at once, leaving result, number and the list as they were.
     * Entries are appended, so calling this twice on one bean keeps the first call's advisers too.
     */
    public void parseFormResponse(String response) {
        if (response == null || response.equals("")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            result = json.optInt("result");
            number = json.optInt("number");
            JSONArray jsonArray = json.optJSONArray("Buildintegral");
            // result and number are already set when a missing or empty array returns here.
            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            }
            int arrayLength = jsonArray.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                AdviserBean bean = new AdviserBean();
                bean.parseFormJson(jsonObject);
                Buildintegral.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
