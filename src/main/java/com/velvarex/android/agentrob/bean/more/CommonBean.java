/*
 * Reads the result code and message that simple responses share; when isVoid reports the response
 * as void, or the text is not valid JSON, both fields keep their earlier values, 0 and null on a
 * new bean.
 */
package com.velvarex.android.agentrob.bean.more;

import com.velvarex.android.agentrob.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBean {
    public int result;
    public String message;

    public void paresFromJson(String response) {
        if (!StringUtils.isVoid(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                result = jsonObject.optInt("result");
                message = jsonObject.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
