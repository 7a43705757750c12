/*
 * Parses a customer list reply: the counts, one CustomerBean for each "Cusment" element, and then
 * a purpose list. The purposes are kept both as their raw string and as parsed CusPurposeBean
 * entries. They arrive as a JSON array encoded inside a string value, so they need a second parse.
 */
package com.velvarex.android.agentrob.bean.customer;

import com.velvarex.lib.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListBean implements Serializable {
    public int result;
    public List<CustomerBean> Cusment = new ArrayList<>();
    /**
     * 意向信息（JSON数组字符串）
     */
    public String cusPurPose;
    public List<CusPurposeBean> purposeList = new ArrayList<>();
    public int number;

    public void parseFromReponse(String string) {
        // A null or void string, as judged by StringUtils.isVoid, leaves all fields unchanged.
        if (StringUtils.isVoid(string)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(string);
            result = json.optInt("result");
            number = json.optInt("number");
            JSONArray array = json.optJSONArray("Cusment");
            // A missing Cusment array is treated as empty, so cusPurPose is still parsed below.
            if (array == null) {
                array = new JSONArray();
            }
            JSONObject jsonObject;
            for (int index = 0, count = array.length(); index < count; index++) {
                jsonObject = array.optJSONObject(index);
                CustomerBean cus = new CustomerBean();
                cus.parseFromJson(jsonObject);
                Cusment.add(cus);
            }
            // optString returns "" for a missing key, so the early return below also covers an
            // absent purpose field.
            cusPurPose = json.optString("cusPurPose");
            if (cusPurPose == null || cusPurPose.equals("")) {
                return;
            }
            // purposeList
            JSONArray purposeArray = new JSONArray(cusPurPose);
            if (purposeArray != null && purposeArray.length() != 0) {
                for (int i = 0, count = purposeArray.length(); i < count; i++) {
                    JSONObject obj = purposeArray.optJSONObject(i);
                    CusPurposeBean cusPurposeBean = new CusPurposeBean();
                    cusPurposeBean.parseFromJson(obj);
                    purposeList.add(cusPurposeBean);
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
