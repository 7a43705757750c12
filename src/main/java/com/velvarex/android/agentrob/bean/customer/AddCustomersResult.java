/*
 * Parses a base response and collects each entry of its "Error" array into results as a code,
 * message and scid triple.
 */
package com.velvarex.android.agentrob.bean.customer;

import com.velvarex.android.agentrob.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomersResult extends BaseBean {
	private static final long serialVersionUID = 4396642334940606387L;
	public List<ResultCode> results = new ArrayList<ResultCode>();

	public void parseJsonFromResult(String response) {
		// A null return from the base parse leaves results untouched.
		JSONObject json = super.parseBaseFromJson(response);
		if (json != null) {
			JSONArray jarray = json.optJSONArray("Error");
			if (jarray != null && jarray.length() != 0) {
				int count = jarray.length();
				for (int i = 0; i < count; i++) {
					// An element that is not a JSON object is logged and skipped, and the loop
					// goes on; missing keys become 0 or "". Results only grow, so a second call
					// appends.
					try {
						JSONObject jsonobject = jarray.getJSONObject(i);
						ResultCode location = new ResultCode();
						location.code = jsonobject.optInt("code");
						location.message = jsonobject.optString("message");
						location.scid = jsonobject.optInt("scid");
						results.add(location);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	public class ResultCode {
		public int code;
		public String message;
		public int scid;

	}

}
