/*
 * Holds one gift order with shipping details; parseFromJson copies nine fields from a JSON object,
 * using 0 for missing ints and an empty string for missing strings, and does nothing for a null
 * object.
 */
package com.velvarex.android.agentrob.bean.more;

import org.json.JSONObject;

public class OrderBean {
    public int id;
    public String gname;
    public String convertPrice;
    public String receiveaddress;
    public String converttime;
    public String sendtime;
    public String sendno;
    public String operatortime;
    /**
     * An int here, whereas GiftOderBean keeps status as text and the number in statusValue.
     */
    public int status;

    public void parseFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id");
            gname = jsonObject.optString("gname");
            convertPrice = jsonObject.optString("convertPrice");
            receiveaddress = jsonObject.optString("receiveaddress");
            converttime = jsonObject.optString("converttime");
            sendtime = jsonObject.optString("sendtime");
            sendno = jsonObject.optString("sendno");
            operatortime = jsonObject.optString("operatortime");
            status = jsonObject.optInt("status");
        }
    }
}
