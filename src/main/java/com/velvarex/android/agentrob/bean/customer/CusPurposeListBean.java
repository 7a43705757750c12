/*
 * Parses a response whose top level is a JSON array, turning each element into a CusPurposeBean
 * appended to cusPurPose.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CusPurposeListBean {

	public List<CusPurposeBean> cusPurPose = new ArrayList<CusPurposeBean>();

	public void parseFormResponse(String response) {
		try {
			// A response that is not a JSON array throws JSONException, which is logged and leaves
			// the list as it was.
			JSONArray array = new JSONArray(response);
			if (array != null && array.length() != 0) {
				int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject json = array.optJSONObject(i);
					CusPurposeBean cusPurposeBean = new CusPurposeBean();
					cusPurposeBean.parseFromJson(json);
					cusPurPose.add(cusPurposeBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
