/*
 * Holds one gift order from the Giftorder array; GiftOder calls paresFromJson on each element, and
 * the two constructors build a bean without JSON.
 */
package com.velvarex.android.agentrob.bean.more;

import org.json.JSONObject;

/**
 * 礼品订单bean
 */
public class GiftOderBean {
    /**
     * Display text for the state, kept apart from the numeric statusValue; both are copied
     * straight from the response.
     */
    public String status;        // 已邮寄、已收货
    /**
     * Read as an int from the key convertprice, while convertPrice below is read as a string from
     * a key differing only in case; JSON keys are case sensitive, so the two are independent
     * values.
     */
    public int convertprice;
    public String ctime;
    public String kfmobile;
    public String name;
    public String path;
    public String converttime;//兑换时间
    public String convertPrice;//兑换价格
    public String record;//兑换记录
    public String sendno;//邮寄单号
    public String sendtime;//邮寄时间
    public String operatortime;//领取时间
    public int id;
    public String gname;
    public String receiveaddress;
    public int statusValue;//订单状态值
    public int gkind;  //1:精美礼品 5:实物代金券  6:虚拟代金券
    public int drawJf;//花费积分
    public int gtype;//邮寄类型  1 本地 2 全国

    /**
     * A null object leaves every field unchanged; absent keys give 0 for the int fields and an
     * empty string for the string fields.
     */
    public void paresFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            convertprice = jsonObject.optInt("convertprice");
            ctime = jsonObject.optString("ctime");
            kfmobile = jsonObject.optString("kfmobile");
            name = jsonObject.optString("name");
            path = jsonObject.optString("path");
            id = jsonObject.optInt("id");
            gname = jsonObject.optString("gname");
            convertPrice = jsonObject.optString("convertPrice");
            receiveaddress = jsonObject.optString("receiveaddress");
            converttime = jsonObject.optString("converttime");
            sendtime = jsonObject.optString("sendtime");
            sendno = jsonObject.optString("sendno");
            operatortime = jsonObject.optString("operatortime");
            status = jsonObject.optString("status");
            statusValue = jsonObject.optInt("statusValue");
            gkind = jsonObject.optInt("gkind");
            drawJf = jsonObject.optInt("drawJf");
            record = jsonObject.optString("record");
            gtype = jsonObject.optInt("gtype");
        }
    }

    public GiftOderBean() {
        super();
    }

    /**
     * Stores convertprice, ctime, kfmobile, name and path; every other field, status included,
     * keeps its default of null or 0.
     */
    public GiftOderBean(String status, int convertprice, String ctime,
                        String kfmobile, String name, String path) {
        super();
        this.convertprice = convertprice;
        this.ctime = ctime;
        this.kfmobile = kfmobile;
        this.name = name;
        this.path = path;
    }
}
