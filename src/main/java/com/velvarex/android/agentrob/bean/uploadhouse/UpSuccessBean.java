/*
 * Reads an upload reply. result and the five share texts are overwritten on every parse, with ""
 * or 0 for missing keys, while houseId changes only when the reply carries it. A void or malformed
 * string leaves all fields as they were.
 */
package com.velvarex.android.agentrob.bean.uploadhouse;

import com.velvarex.lib.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpSuccessBean implements Serializable {

    public int result;
    public String shareTitle, shareContent, shareImg, shareUrl, previewUrl;
    public int houseId;

    public void parseFromResponse(String response) {
        if (!StringUtils.isVoid(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (null != jsonObject) {
                    result = jsonObject.optInt("result");
                    // The has() guard lets a reply without houseId keep the value set by an
                    // earlier parse.
                    if (jsonObject.has("houseId")) {
                        houseId = jsonObject.optInt("houseId");
                    }
                     shareTitle = jsonObject.optString("shareTitle");
                     shareContent = jsonObject.optString("shareContent");
                     shareImg = jsonObject.optString("shareImg");
                     shareUrl = jsonObject.optString("shareUrl");
                     previewUrl = jsonObject.optString("previewUrl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
