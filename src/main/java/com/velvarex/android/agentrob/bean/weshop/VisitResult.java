/*
 * Parses a visit history response: isshareRed and result are read first, then each historyArray
 * element becomes a VisitBean with optional number and time, appended to historyArray.
 */
package com.velvarex.android.agentrob.bean.weshop;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitResult extends BaseBean {

    public ArrayList<VisitBean> historyArray = new ArrayList<VisitBean>();
    public int isshareRed;
    public int result;

    public void parseJsonArray(String jsonStr) {
        if (StringUtils.isVoid(jsonStr)) {
            return;
        } else {
            try {
                JSONObject responseObject = new JSONObject(jsonStr);
                // Read before the array so they are kept even when history is absent or empty.
                isshareRed = responseObject.optInt("isshareRed");
                result = responseObject.optInt("result");
                if (responseObject.has("historyArray")) {
                    // getString turns the value into text that is parsed again, so both a real
                    // array and a string holding array JSON are accepted.
                    JSONArray pojoArray = new JSONArray(responseObject.getString("historyArray"));
                    if (pojoArray == null || pojoArray.length() == 0) {
                        return;
                    }
                    int size = pojoArray.length();
                    for (int i = 0; i < size; i++) {
                        VisitBean item = new VisitBean();
                        JSONObject obj = pojoArray.getJSONObject(i);
                        // Keys are checked before reading, but getInt still throws on a
                        // non-numeric number, ending the loop with earlier items kept.
                        if (obj.has("number")) {
                            item.setNumber(obj.getInt("number"));
                        }
                        if (obj.has("time")) {
                            item.setTime(obj.getString("time"));
                        }
                        this.historyArray.add(item);

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
