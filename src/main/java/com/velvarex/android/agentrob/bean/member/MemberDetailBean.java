/*
 * Parses membership details: resources, area, stime, couponsNumber, vipserve and a list of price
 * options built as MemberPriceBean items.
 */
package com.velvarex.android.agentrob.bean.member;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberDetailBean extends BaseBean{
    public long stime;
    public String  resources = "";
    public String area = "";
    public int couponsNumber = 0;
    public int vipserve = 0;
    public ArrayList<MemberPriceBean> priceArray = new ArrayList<>();

    @Override
    public void parseFromJson(String str) {
        super.parseFromJson(str);
        // Parsing stops here when the inherited json1 is absent or result is nonzero.
        if (json1 == null || result != 0) {
            return;
        }
        resources = json1.optString("resources");
        area = json1.optString("area");
        stime = json1.optLong("stime");
        couponsNumber = json1.optInt("couponsNumber");
        vipserve = json1.optInt("vipserve");
        // The scalar fields are already set when a missing or empty priceArray ends parsing.
        JSONArray array = json1.optJSONArray("priceArray");
        if (array == null || array.length() == 0) {
            return;
        }
        // If a bad element throws, the loop stops, and items added before it stay in priceArray.
        // The list is never cleared, so parsing twice appends duplicates.
        try {
            for (int i = 0; i < array.length(); i ++) {
                JSONObject ob = array.getJSONObject(i);
                MemberPriceBean bean = new MemberPriceBean();
                bean.gName = ob.optString("gName");
                // optDouble yields NaN when price is missing.
                bean.price = ob.optDouble("price");
                bean.memberPrice = ob.optString("memberPrice");
                bean.gid = ob.optInt("gid");
                bean.gtime = ob.optInt("gtime");
                bean.gdetail = ob.optString("gdetail");
                priceArray.add(bean);
            }
        } catch (Exception e) {
            LogUtils.d("e", e.getLocalizedMessage());
        }
    }
}
