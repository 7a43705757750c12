/*
 * Holds one record of message, code, name, mobile and scid read from a JSON object; absent keys
 * become "" or 0.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.io.Serializable;

import org.json.JSONObject;

public class AddFinishBean implements Serializable {
	public String message;
	public int code;
	public String name;
	public String mobile;
	public int scid;

	public void parseFromJson(JSONObject json) {
		message = json.optString("message");
		name = json.optString("name");
		code = json.optInt("code");
		mobile = json.optString("mobile");
		scid = json.optInt("scid");

	}
}
