/*
 * Parses one JSON response string into store, agent and contact fields plus the two exchange
 * counts; missing keys become "" or 0, and text that is not JSON is logged while every field keeps
 * its previous value.
 */
package com.velvarex.android.agentrob.bean.exchange;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerObject extends BaseBean {
	public String storeName, agentName, mobile, jname;
	public int commonNumber,approveNumber;

	/**
	 * Void input is ignored, so all fields stay at their defaults.
	 */
	public void parseJson(String infoStr) {
		if (!StringUtils.isVoid(infoStr)) {
			try {
				JSONObject json = new JSONObject(infoStr);
				result = json.optInt("result");
				message = json.optString("message");
				storeName = json.optString("storeName");
				agentName = json.optString("agentName");
				mobile = json.optString("mobile");
				jname = json.optString("jname");
				commonNumber = json.optInt("commonNumber");
				approveNumber = json.optInt("approveNumber");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
