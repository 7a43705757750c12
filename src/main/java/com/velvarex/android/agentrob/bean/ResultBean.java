/*
 * Reads only the "result" key of a JSON string, as text. result stays null when the input is void
 * or not valid JSON, because parse errors are only printed.
 */
package com.velvarex.android.agentrob.bean;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultBean implements Serializable {

	public String result;

    public void parseJson(String jsonStr) {
        if (!StringUtils.isVoid(jsonStr)) {
            try {
                JSONObject jb = new JSONObject(jsonStr);
                result = jb.optString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
