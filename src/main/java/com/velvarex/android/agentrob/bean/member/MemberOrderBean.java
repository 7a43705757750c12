/*
 * Parses an order-creation response: amount, order code, timing, and optional payment parameters
 * from a "wechat" object or an "alipay" object.
 */
package com.velvarex.android.agentrob.bean.member;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.lib.utils.LogUtils;

import org.json.JSONObject;

public class MemberOrderBean extends BaseBean {
    public double money;
    public String ordercode = "";
    public int paycode = 0;
    public String showTime = "";
    public Long leftTime;
    public String errorMsg = "";
    public String partnerid = "";
    public String prepayid = "";
    public String timestamp = "";
    public String noncestr = "";
    public String package1 = "";
    public String sign = "";
    public String orderinfo = "";
    @Override
    public void parseFromJson(String str) {
        super.parseFromJson(str);
        if (json1 == null && result != 0) {
            return;
        }
        try {
            errorMsg = json1.optString("msg");
            money = json1.optDouble("money");
            ordercode = json1.optString("ordercode");
            paycode = json1.optInt("paycode");
            showTime = json1.optString("showTime");
            leftTime = json1.optLong("leftTime");

            // getString throws when a key is absent, so a missing wechat field stops parsing
            // there. Fields assigned earlier keep their values, and the alipay block is skipped.
            // prepayid alone is read with optString and falls back to "".
            if (json1.has("wechat")) {
                JSONObject wxObject = json1.getJSONObject("wechat");
                timestamp = wxObject.getString("timestamp");
                partnerid = wxObject.getString("partnerid");
                prepayid = wxObject.optString("prepayid");
                noncestr = wxObject.getString("noncestr");
                // The JSON key "package" is stored in package1.
                package1 = wxObject.getString("package");
                sign = wxObject.getString("sign");
            }
            if (json1.has("alipay")) {
                orderinfo = json1.getJSONObject("alipay").getString("orderinfo");
            }
        } catch (Exception e) {

            LogUtils.e(e.getLocalizedMessage());
        }
    }
}
