/*
 * Serves both as one coupon and as the container of a coupon list. parseFormResponse passes the
 * whole reply to the BaseBean parse first. It then turns each element of the "array" key into a
 * new CouponsBean filled by parseFromJson(JSONObject) and appends it to couponArray. Each entry is
 * a full CouponsBean whose own couponArray stays empty, and neither parse method here sets
 * isSelect, nhid or houseType.
 */
package com.velvarex.android.agentrob.bean.wallet;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取优惠券信息
 */
public class CouponsBean extends BaseBean {

    public boolean isSelect = false;
    public int nhid = 0;
    public int houseType = 0;

    public ArrayList<CouponsBean> couponArray = new ArrayList<>();

    public int ucid;// 券id
    public int type;
    public String cname; // 券名称
    public String validity; // 券有效期
    public String duration; // 还剩多少天到期
    public int ctype; // 券类型
    public int subtype;
    public double gdetail;// 券值

    public CouponsBean() {

        super();
    }

    public CouponsBean(int ucid, int type, String cname, String validity,
                       String duration, int ctype, int subtype, double gdetail) {
        super();
        this.ucid = ucid;
        this.type = type;
        this.cname = cname;
        this.validity = validity;
        this.duration = duration;
        this.ctype = ctype;
        this.subtype = subtype;
        this.gdetail = gdetail;
    }


    public void parseFormResponse(String jsonStr) {
        if (!StringUtils.isVoid(jsonStr)) {
            super.parseFromJson(jsonStr);
            try {

                JSONObject json = new JSONObject(jsonStr);
                if (json != null) {
                    JSONArray array = json.optJSONArray("array");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws for a non-object element; the catch then stops
                            // the loop, and coupons added so far stay.
                            JSONObject object = array.getJSONObject(i);
                            CouponsBean history = new CouponsBean();
                            history.parseFromJson(object);
                            couponArray.add(history);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Every field is overwritten on each call, and optDouble turns a missing gdetail into NaN. A
     * null json leaves the bean unchanged.
     */
    public void parseFromJson(JSONObject json) {

        if (json != null) {
            ucid = json.optInt("ucid");
            type = json.optInt("type");
            cname = json.optString("cname");
            validity = json.optString("validity");
            duration = json.optString("duration");
            ctype = json.optInt("ctype");
            subtype = json.optInt("subtype");
            gdetail = json.optDouble("gdetail");
        }
    }
}
