/*
 * Parses a response string into a result code and a list of CusmentBean built from its
 * "Cusmentactive" array.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维护集合
 */
public class CusmentListBean {

	public int result;
	public List<CusmentBean> Cusmentactive = new ArrayList<CusmentBean>();

	public void parseFromReponse(String string) {
		if (string == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(string);
			this.result = json.optInt("result");
			JSONArray array = json.optJSONArray("Cusmentactive");
			// A missing or empty array returns here with result already set; otherwise elements
			// are appended in order, so repeated calls accumulate.
			if (array == null || array.length() == 0) {
				return;
			}
			for (int index = 0, count = array.length(); index < count; index++) {
				JSONObject jsonObject = array.optJSONObject(index);
				CusmentBean cus = new CusmentBean();
				cus.parseFromJson(jsonObject);
				Cusmentactive.add(cus);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

}
