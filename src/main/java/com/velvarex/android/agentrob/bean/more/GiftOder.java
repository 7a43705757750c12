/*
 * Parses a gift order list response: reads result, then converts each element of the Giftorder
 * array into a GiftOderBean appended to the list made in the constructor.
 */
package com.velvarex.android.agentrob.bean.more;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品订单列表数据
 */
public class GiftOder {
    public int result;
    public List<GiftOderBean> giftOder;

    public GiftOder() {
        giftOder = new ArrayList<GiftOderBean>();
    }

    /**
     * Nothing is parsed when isVoid reports the response as void. Entries are appended, so a
     * second call adds to the list left by the first.
     */
    public void pareFromStr(String response) {
        if (!StringUtils.isVoid(response)) {
            try {
                JSONObject object = new JSONObject(response);
                result = object.optInt("result");
                JSONArray jsonArray = object.optJSONArray("Giftorder");
                // A missing or empty Giftorder array still leaves result set.
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                }
                int arrayLength = jsonArray.length();
                for (int i = 0; i < arrayLength; i++) {
                    // getJSONObject throws for an element that is not an object; the catch then
                    // ends the loop, keeping the beans added before it and dropping the rest.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    GiftOderBean bean = new GiftOderBean();
                    bean.paresFromJson(jsonObject);
                    giftOder.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
