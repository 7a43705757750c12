/*
 * Fills a shipping address from a response whose result is 0, copying six string fields from the
 * Agentaddress object; the id, time, status and city, district and province id fields are never
 * set by this parser.
 */
package com.velvarex.android.agentrob.bean.more;

import com.velvarex.lib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentAddressBean {
    public int aid;
    public int jid;
    public String ctime;
    public String truename;
    public String cityname;
    public String address;
    public String mobile;
    public String utime;
    public String postcode;
    public int cityid;
    public String districtname;
    public int districtid;
    public int status;
    public String provinceName;
    public int provinceId;

    public void paresFromJson(String response) {
        if (!StringUtils.isVoid(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt and getJSONObject throw when result or Agentaddress is missing or of the
                // wrong type; the exception is caught below before any field is assigned, so the
                // bean keeps its earlier values.
                int result = jsonObject.getInt("result");
                // Any non-zero result skips the copy and leaves every field untouched.
                if (result == 0) {
                    JSONObject object = jsonObject.getJSONObject("Agentaddress");
                    truename = object.optString("truename");
                    provinceName = object.optString("provinceName");
                    cityname = object.optString("cityname");
                    address = object.optString("address");
                    mobile = object.optString("mobile");
                    postcode = object.optString("postcode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
