/*
 * Turns a paged order reply into result, count and a list of OrderBean objects built by
 * OrderBean.praseFromJson. Each call replaces result and count and appends new entries to
 * banceArray without clearing it, so it is up to the caller whether the list is reset between
 * pages.
 */
package com.velvarex.android.agentrob.bean.wallet;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListBean implements Serializable {

    public List<OrderBean> banceArray;

    public int result;

    public int count;

    public OrderListBean() {

        super();
        banceArray = new ArrayList<>();
    }

    public void parseFromResponse(String jsonStr, int whichPage) {
        if (!StringUtils.isVoid(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                result = jsonObject.optInt("result");
                count = jsonObject.optInt("count");

                JSONArray jsonArray = jsonObject.optJSONArray("banceArray");
                // A missing or empty "banceArray" returns here, after result and count are already
                // stored.
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                }
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // optJSONObject gives null for a non-object element, and praseFromJson ignores
                    // null, so a blank OrderBean is still appended.
                    JSONObject mJSONObject = jsonArray.optJSONObject(i);
                    OrderBean mOrderBean = new OrderBean();
                    mOrderBean.praseFromJson(mJSONObject);
                    // whichPage 为 2 时记录标记为失败
                    if (whichPage == 2)
                        mOrderBean.setFailure(true);
                    banceArray.add(mOrderBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
