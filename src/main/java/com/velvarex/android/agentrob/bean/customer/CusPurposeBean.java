/*
 * Holds one purpose entry (city ID, house type, price, area and area name) read from a JSON
 * object.
 */
package com.velvarex.android.agentrob.bean.customer;

import com.velvarex.android.agentrob.bean.BaseBean;

import org.json.JSONObject;

public class CusPurposeBean extends BaseBean {

	public int purposeCity;

	public String purposeHouseType = "";
	public String purposePrice = "";
	public String purposeArea = "";

	public String purposeAreaName = "";

	/**
	 * Overwrites every field: a missing string key yields "" and a missing purposeCity yields 0.
	 */
	public void parseFromJson(JSONObject json) {
		purposeCity = json.optInt("purposeCity");
		purposeHouseType = json.optString("purposeHouseType");
		purposePrice = json.optString("purposePrice");
		purposeArea = json.optString("purposeArea");
		purposeAreaName = json.optString("purposeAreaName");
	}
}
