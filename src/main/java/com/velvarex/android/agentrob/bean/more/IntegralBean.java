/*
 * Parses the points mall response: reads result and the user's integral, then converts each
 * element of the Gift array into an IntegralGoodBean appended to the gift list made by the
 * constructor.
 */
package com.velvarex.android.agentrob.bean.more;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城
 */
public class IntegralBean {
    public int result;
    public int integral;
    public List<IntegralGoodBean> gift;

    public IntegralBean() {
        gift = new ArrayList<IntegralGoodBean>();
    }

    /**
     * Takes the whole response text; nothing happens when isVoid reports it as void, and repeated
     * calls add to the existing gift list.
     */
    public void paresFromJson(String response) {
        if (!StringUtils.isVoid(response)) {
            try {
                JSONObject object = new JSONObject(response);
                result = object.optInt("result");
                integral = object.optInt("integral");
                JSONArray jsonArray = object.optJSONArray("Gift");
                // result and integral stay set even when the Gift array is missing or empty.
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                }
                int arrayLength = jsonArray.length();
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    IntegralGoodBean bean = new IntegralGoodBean();
                    bean.paresFromJson(jsonObject);
                    gift.add(bean);
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor throws here, so malformed text leaves all fields
                // unchanged.
                e.printStackTrace();
            }
        }
    }
}
