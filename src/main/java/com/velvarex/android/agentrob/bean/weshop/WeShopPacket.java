/*
 * Parses a share red packet status response holding only result and isshareRed; either becomes 0
 * when its key is absent, and malformed text leaves both at prior values.
 */
package com.velvarex.android.agentrob.bean.weshop;

import com.velvarex.android.agentrob.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*{"result":"10000","isshareRed":0}*/
public class WeShopPacket {

    public int result;
    public int isshareRed;

    public void parseFromJson(String response) {
        if (StringUtils.isVoid(response)) {
            return;
        } else {
            try {
                JSONObject responseObj = new JSONObject(response);
                result = responseObj.optInt("result");
                isshareRed = responseObj.optInt("isshareRed");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
