/*
 * Parses an exchange response into the two exchange counts and a list of ExchangeCustomArray
 * records, one per element of "exchangeArray". Elements are appended to the current list, so a
 * second parse adds to the earlier results.
 */
package com.velvarex.android.agentrob.bean.exchange;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**客源池-兑换客源-我的客源
 */

public class ExchangeCustomObject extends BaseBean{
	public int normalExCount;
	public int authExCount;
	public List<ExchangeCustomArray> exchangeArray = new ArrayList<ExchangeCustomArray>();
	

	public ExchangeCustomObject() {
		super();
	}
	
	/**
	 * The given list reference is kept, not copied, so a later parseJson appends to the caller's
	 * list; a null list would fail on the first add.
	 */
	public ExchangeCustomObject(int normalExCount, int authExCount,
			List<ExchangeCustomArray> exchangeArray) {
		super();
		this.normalExCount = normalExCount;
		this.authExCount = authExCount;
		this.exchangeArray = exchangeArray;
	}

	public void parseJson(String jsonStr) {
		if (!StringUtils.isVoid(jsonStr)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				result				= json.optInt("result");
				normalExCount 		= json.optInt("normalExCount");
				authExCount 		= json.optInt("authExCount");
				// optJSONArray returns null when the key is absent or not an array, leaving the
				// list unchanged.
				JSONArray Cus		= json.optJSONArray("exchangeArray");
				if (Cus != null) {
					for (int i = 0; i < Cus.length(); i++) {
						// A non-object element throws and ends the loop through the outer catch,
						// keeping records added before it.
						JSONObject obj = Cus.getJSONObject(i);
						ExchangeCustomArray bean = new ExchangeCustomArray();
						bean.parseFromJson(obj);
						exchangeArray.add(bean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
