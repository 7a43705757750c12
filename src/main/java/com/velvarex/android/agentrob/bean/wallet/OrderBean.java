/*
 * Holds one wallet order or funds record. The constructors set different subsets of the fields for
 * entries built in code. praseFromJson overwrites every parsed field from a JSON object, as
 * OrderListBean does for each array element. isFailure is not part of the JSON and is set from
 * outside through setFailure.
 */
package com.velvarex.android.agentrob.bean.wallet;

import org.json.JSONObject;

import java.io.Serializable;

public class OrderBean implements Serializable {

    /**
     * Starts at -5 and keeps that value only until praseFromJson runs, which stores 0 when "type"
     * is missing.
     */
    public int type = -5;

    public String title, status, time, customerName, fundsType, infoStr;
    public String ordCode; // 订单编号

    /**
     * The field is boxed, so a bean built by the no-argument constructor holds null here until
     * praseFromJson assigns it.
     */
    public Double money;
    public String projectName;
    public int projectId, startId;
    public String customerPhone;
    public int counts;
    public boolean isSelect;

    public OrderBean(String status, String time, Double money, String projectName, String customerPhone) {
        super();
        this.status = status;
        this.time = time;
        this.money = money;
        this.projectName = projectName;
        this.customerPhone = customerPhone;
    }

    public OrderBean(String status, String time, Double money, String projectName, String customerPhone, int projectId) {
        super();
        this.status = status;
        this.time = time;
        this.money = money;
        this.projectName = projectName;
        this.customerPhone = customerPhone;
        this.projectId = projectId;
    }

    public OrderBean() {
        super();
    }

    public OrderBean(String title, String status, String time, Double money, String projectName,
                     String customerPhone, String customerName
    ) {
        super();
        this.title = title;
        this.status = status;
        this.time = time;
        this.money = money;
        this.projectName = projectName;
        this.customerPhone = customerPhone;
        this.customerName = customerName;
    }

    /**
     * The only constructor that sets ordCode and startId.
     */
    public OrderBean(String ordCode, String title, String status, String time, Double money, String projectName,
                     int projectId, String customerPhone, String customerName, int startId) {
        super();
        this.ordCode = ordCode;
        this.title = title;
        this.status = status;
        this.time = time;
        this.money = money;
        this.projectName = projectName;
        this.projectId = projectId;
        this.customerPhone = customerPhone;
        this.customerName = customerName;
        this.startId = startId;
    }

    private boolean isFailure;

    public boolean isFailure() {
        return isFailure;
    }

    public void setFailure(boolean isFailure) {
        this.isFailure = isFailure;
    }


    /**
     * A null json leaves the bean untouched. Otherwise every listed field is replaced, with "" for
     * missing strings, 0 for missing ints and NaN for a missing money. isSelect and isFailure are
     * not touched here.
     */
    public void praseFromJson(JSONObject json) {

        if (json != null) {
            ordCode = json.optString("ordCode");
            title = json.optString("title");
            status = json.optString("status");
            time = json.optString("time");
            money = json.optDouble("money");
            projectName = json.optString("projectName");
            projectId = json.optInt("projectId");
            customerName = json.optString("customerName");
            customerPhone = json.optString("customerPhone");
            startId = json.optInt("startId");
            fundsType = json.optString("fundsType");
            infoStr = json.optString("infoStr");
            counts = json.optInt("counts");
            type = json.optInt("type");
        }
    }
}
