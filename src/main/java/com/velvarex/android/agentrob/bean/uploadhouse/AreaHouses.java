/*
 * Parses the "Build" array of a reply into child AreaHouses objects, each holding only its "bname"
 * text, and appends them to list. Repeated calls keep adding to the same list. A void string, a
 * malformed reply, or a missing or empty array adds nothing.
 */
package com.velvarex.android.agentrob.bean.uploadhouse;

import com.velvarex.android.agentrob.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaHouses implements Serializable {

	private static final long serialVersionUID = -1712364467552722965L;

	public List<AreaHouses> list = new ArrayList<>();

	public String bname;
	public int result;

	public void parseJsonFromResponse(String jsonStr) {
		if (!StringUtils.isVoid(jsonStr)) {
			try {
				JSONArray jsonArray = new JSONObject(jsonStr).optJSONArray("Build");
				if (jsonArray != null && jsonArray.length() != 0) {
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						AreaHouses mAreaHouses = new AreaHouses();
						// optString stores "" for an entry with no bname, so that child still
						// takes a place in list.
						mAreaHouses.bname = jsonObject.optString("bname");
						list.add(mAreaHouses);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
