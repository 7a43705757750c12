/*
 * Parses a ranking response: reads result, the user's myJf and myRank, then turns each element of
 * the buildintegral array into a GoldAgentBean appended to the list made by the constructor.
 */
package com.velvarex.android.agentrob.bean.more;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldAgentListBean {
    /**
     * Null until a parse runs; afterwards it holds NaN, not null, when myJf is missing, since
     * optDouble never returns null.
     */
    public Double myJf;
    public int result;
    public int myRank;
    public List<GoldAgentBean> buildintegral;

    public GoldAgentListBean() {
        buildintegral = new ArrayList<GoldAgentBean>();
    }

    /**
     * Nothing is parsed when isVoid reports the response as void; a second call appends to the
     * list left by the first.
     */
    public void parseFromResponse(String response) {
        if (!StringUtils.isVoid(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                result = jsonObject.optInt("result");
                myJf = jsonObject.optDouble("myJf");
                myRank = jsonObject.optInt("myRank");
                JSONArray jsonArray = jsonObject.optJSONArray("buildintegral");
                // result, myJf and myRank are already set when this returns on a missing or empty
                // array.
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                }
                int arrayLength = jsonArray.length();
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    GoldAgentBean bean = new GoldAgentBean();
                    bean.parseFromJson(object);
                    buildintegral.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
