/*
 * Turns a response string into result and number counts and a list of HomeCusBean built from the
 * "Singlecus" array.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CusListBean {

    public int result;
    public int number;
    public List<HomeCusBean> Singlecus = new ArrayList<HomeCusBean>();

    public void parseFromResponse(String string) {
        if (string == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(string);
            this.result = json.optInt("result");
            this.number = json.optInt("number");
            JSONArray array = json.optJSONArray("Singlecus");
            // A missing or empty array returns early, with result and number already set and the
            // list unchanged.
            if (array == null || array.length() == 0) {
                return;
            }
            JSONObject jsonObject;
            // Elements are appended in array order. Invalid JSON in the string is only logged,
            // leaving every field at its prior value.
            for (int index = 0, count = array.length(); index < count; index++) {
                jsonObject = array.optJSONObject(index);
                HomeCusBean cus = new HomeCusBean();
                cus.parseFromJson(jsonObject);
                Singlecus.add(cus);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }
}
