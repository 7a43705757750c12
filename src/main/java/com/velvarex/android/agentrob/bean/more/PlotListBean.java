/*
 * Parses a building list response: reads result and number, then turns each element of the Build
 * array into a PlotBean appended to the list made by the constructor.
 */
package com.velvarex.android.agentrob.bean.more;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlotListBean {
    public int result;
    public int number;
    public List<PlotBean> Build;

    public PlotListBean() {
        Build = new ArrayList<PlotBean>();
    }

    /**
     * A null or empty response returns with nothing changed; each call appends, so parsing twice
     * keeps both sets of buildings.
     */
    public void parseFromRespose(String response) {
        if (response == null || response.equals("")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            result = json.optInt("result");
            number = json.optInt("number");
            JSONArray jsonArray = json.optJSONArray("Build");
            // result and number are already set when the array is missing or empty.
            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            }
            int arrayLength = jsonArray.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                PlotBean bean = new PlotBean();
                bean.parseFormJson(jsonObject);
                Build.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
