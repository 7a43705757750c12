/*
 * Holds one customer's name, mobile and scid read from JSON, plus an isSelect flag that parsing
 * never touches.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeCusBean implements Serializable {
	public boolean isSelect;
	public int scid;
	public String name;
	public String mobile;

	public void parseFromJson(JSONObject json) {
		name = json.optString("name");
		mobile = json.optString("mobile");
		scid = json.optInt("scid");

	}

}
