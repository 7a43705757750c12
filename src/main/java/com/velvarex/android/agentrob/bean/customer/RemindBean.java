/*
 * Holds one reminder record: status, time, names of people and buildings, position, remark and
 * mobile.
 */
package com.velvarex.android.agentrob.bean.customer;

import org.json.JSONObject;

public class RemindBean {
	public int status;
	public String ctime;
	public String truename;
	public String position;
	public String oname;
	public String bname;
	public String remark;

	public String mobile;

	/**
	 * Overwrites all eight fields, with missing keys giving "" or 0; the name key is read as
	 * lower-case "truename".
	 */
	public void parseFromJson(JSONObject json) {
		bname = json.optString("bname");
		truename = json.optString("truename");
		oname = json.optString("oname");
		position = json.optString("position");
		remark = json.optString("remark");
		ctime = json.optString("ctime");
		mobile = json.optString("mobile");
		status = json.optInt("status");
	}

	public RemindBean(int status, String ctime) {
		super();
		this.status = status;
		this.ctime = ctime;
	}

	public RemindBean() {
		super();
	}

}
