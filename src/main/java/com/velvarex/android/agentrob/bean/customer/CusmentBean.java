/*
 * Holds one upkeep record for a customer, filled either by the two-field constructor or from JSON.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 客户维护
 */
public class CusmentBean implements Serializable {
	public int status;
	public String ctime;
	public int kid;
	public String bname;
	public int cusid;
	public String trueName;
	public String mobile;
	public String remark;
	public String lasttime;
	public int type;

	public CusmentBean(int status, String ctime) {
		super();
		this.status = status;
		this.ctime = ctime;
	}

	public CusmentBean() {
		super();
	}

	/**
	 * Reads only status, ctime and type; kid, bname, cusid, trueName, mobile, remark and lasttime
	 * keep whatever they held.
	 */
	public void parseFromJson(JSONObject json) {
		this.status = json.optInt("status");
		this.ctime = json.optString("ctime");
		type = json.optInt("type");
	}

}
