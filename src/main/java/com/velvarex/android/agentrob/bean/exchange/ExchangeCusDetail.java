/*
 * Holds the details of one exchanged customer. parseJson reads the result code and the "Pushcus"
 * entry, which here must be a single object rather than an array, and hands it to parseFromJson.
 * parseFromJson copies the flat fields and decodes the "cusPurpose" text as a JSON array of intent
 * items, appending them to cusPurpose.
 */
package com.velvarex.android.agentrob.bean.exchange;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换的客源详情
 */

public class ExchangeCusDetail extends BaseBean{

	public int id,status,type,jid,sex;

	public String agentName, storeName, purposetime, purposehousetype, purposebuild, purposeprice,
			purposearea, otherpurpose, name, mobile, path, cityname;
	/**
	 * Appended to on each parseFromJson call and never cleared.
	 */
	public ArrayList<ExchangeCustomIntentBean> cusPurpose = new ArrayList<ExchangeCustomIntentBean>();

	public void parseJson(String jsonStr) {

		if (!StringUtils.isVoid(jsonStr)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				result = json.optInt("result");
				// optJSONObject returns null when the key is absent or not an object, in which
				// case only result is set.
				JSONObject cusObj = json.optJSONObject("Pushcus");
				if(cusObj != null){
					parseFromJson(cusObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void parseFromJson(JSONObject json) {
		if (json != null) {
			id = json.optInt("id");
			agentName = json.optString("agentName");
			storeName = json.optString("storeName");
			purposetime = json.optString("purposetime");
			purposehousetype = json.optString("purposehousetype");
			purposebuild = json.optString("purposebuild");
			purposeprice = json.optString("purposeprice");
			purposearea = json.optString("purposearea");
			otherpurpose = json.optString("otherpurpose");
			name = json.optString("name");
			mobile = json.optString("mobile");
			path = json.optString("path");
			status = json.optInt("status");
			jid = json.optInt("jid");
			sex = json.optInt("sex");
			cityname = json.optString("cityname");
			type = json.optInt("type");
			// cusPurpose arrives as text holding a JSON array, not as a nested array, so it is
			// parsed a second time.
			String cusPurposeString = json.optString("cusPurpose");
			if(!StringUtils.isVoid(cusPurposeString)){
				try {
					// Text that is not a JSON array throws and is caught below, leaving the list
					// empty.
					JSONArray cusPurposeArr = new JSONArray(cusPurposeString);
					if(cusPurposeArr != null) {
						JSONObject tmpObject = null;
						ExchangeCustomIntentBean bean = null;
						for(int i =0; i < cusPurposeArr.length(); i++) {
							bean = new ExchangeCustomIntentBean();
							// A bad element is skipped without stopping the loop, so later
							// elements are still added.
							try {
								tmpObject = cusPurposeArr.getJSONObject(i);
								bean.parseFromJson(tmpObject);
								cusPurpose.add(bean);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * This type is separate from the identically shaped inner class in CustomChangeBean; instances
	 * of one cannot be used where the other is expected.
	 */
	public class ExchangeCustomIntentBean implements Serializable{
		public String bname;
		public String purposePrice;
		public String purposeArea;
		public int bid;
		
		public void parseFromJson(JSONObject json){
			bname = json.optString("bname");
			purposePrice = json.optString("purposePrice");
			purposeArea = json.optString("purposeArea");
			bid = json.optInt("bid");
		}
	}
}
