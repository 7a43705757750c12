/*
 * Parses a response string into its result and number counts, plus one AddFinishBean for each
 * element of the "Error" array.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFinishListBean {
	public int result;
	public int number;
	public List<AddFinishBean> Error = new ArrayList<AddFinishBean>();

	public void parseFromResponse(String string) {
		// A null string leaves all fields and the list as they were.
		if (string == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(string);
			// The counts are set before the array is read, so they survive an empty or missing
			// array; entries are appended, so repeated calls accumulate.
			result = json.optInt("result");
			number = json.optInt("number");
			JSONArray array = json.optJSONArray("Error");
			if (array != null && array.length() != 0) {
				JSONObject jsonObject;
				for (int index = 0, count = array.length(); index < count; index++) {
					jsonObject = array.optJSONObject(index);
					AddFinishBean cus = new AddFinishBean();
					cus.parseFromJson(jsonObject);
					Error.add(cus);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

}
