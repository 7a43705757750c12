/*
 * Reads the result code of an order response; the constructor gives GiftOrder an empty list, so
 * the field is never null.
 */
package com.velvarex.android.agentrob.bean.more;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListBean {
    public int result;
    public List<OrderBean> GiftOrder;

    public OrderListBean() {
        GiftOrder = new ArrayList<OrderBean>();
    }

    /**
     * When isVoid reports the response as void, or the text is not valid JSON, result keeps its
     * earlier value.
     */
    public void parseFromResponse(String response) {
        if (!StringUtils.isVoid(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                result = jsonObject.optInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
