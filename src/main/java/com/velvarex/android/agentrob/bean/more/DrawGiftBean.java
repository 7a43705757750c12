package com.velvarex.android.agentrob.bean.more;

import com.velvarex.lib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawGiftBean {
    public int result;
    public int id;

    public void parseFromResponse(String response) {
        if (!StringUtils.isVoid(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                result = jsonObject.optInt("result");
                // id is read only when GiftOrder holds an object; otherwise it keeps its previous
                // value, 0 on a new bean.
                if (jsonObject.has("GiftOrder")) {
                    JSONObject obj = jsonObject.optJSONObject("GiftOrder");
                    if (obj != null) {
                        id = obj.optInt("id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
