/*
 * Holds one customer as shown in lists: name, phone numbers, building, status, dates and several
 * display flags. parseFromJson fills it from one JSON object. Keys it reads unconditionally are
 * reset to "" or 0 when missing, while five optional keys only overwrite when present.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerBean implements Serializable {
    public String trueName = "";
    public String mobile = "";
    public String content;
    public String telphone;
    public boolean isShow;
    public boolean isRequested;
    public int kid;
    public int ispushcus;
    public int status;
    public int expiredDay;
    public int isShowBaobei;
    public String statusText;
    public String bname = "";
    public String remark;
    public String ctime = "";
    public String expiredDayString;
    public int statusCount;
    public List<CusmentBean> statusList = new ArrayList<CusmentBean>();
    public boolean isDisplay = true;
    public boolean isVisible = false;
    public int ysNumber;
    public int sex;
    public int fid;

    public CustomerBean() {
        super();
    }

    /**
     * buildname is stored in bname; all other fields keep their defaults.
     */
    public CustomerBean(String trueName, String mobile, int status,
                        String buildname, String ctime) {
        super();
        this.trueName = trueName;
        this.mobile = mobile;
        this.status = status;
        this.bname = buildname;
        this.ctime = ctime;
    }


    public void parseFromJson(JSONObject json) {
        // A null object leaves every field unchanged.
        if (json == null)
            return;
        // content, isShow, isRequested, statusCount, statusList, isDisplay and isVisible are never
        // set here.
        this.trueName = json.optString("trueName");
        this.telphone = json.optString("telphone");
        this.bname = json.optString("bname");
        this.ispushcus = json.optInt("ispushcus");
        this.status = json.optInt("status");
        this.statusText = json.optString("statusText");
        this.ctime = json.optString("ctime");
        this.mobile = json.optString("mobile");
        this.kid = json.optInt("kid");
        this.ysNumber = json.optInt("ysNumber");
        this.sex = json.optInt("sex");
        // Unlike the keys above, these five keep their current value when absent, so re-parsing a
        // bean from a reply without remark keeps its old remark.
        if (json.has("remark")) {
            this.remark = json.optString("remark");
        }
        if (json.has("fid")) {
            this.fid = json.optInt("fid");
        }

        if (json.has("expiredDayString")) {
            this.expiredDayString = json.optString("expiredDayString");
        }
        if (json.has("expiredDay")) {
            this.expiredDay = json.optInt("expiredDay");
        }
        if (json.has("isShowBaobei")) {
            this.isShowBaobei = json.optInt("isShowBaobei");
        }
    }

    /**
     * An enum with no constants, so a variable of this type can only hold null.
     */
    public static enum CustomerType {
        ;
    }
}
