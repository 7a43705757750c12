/*
 * Uses one class both for the response and for each customer in it. parseJson reads the result
 * code and builds one ExchangedCustomList per "exchangeArray" element through parseFromJson,
 * adding each to this instance's list. The items' own exchangeArray stays empty, and isSelected is
 * never read from JSON.
 */
package com.velvarex.android.agentrob.bean.exchange;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**已成功兑换的客源数据类
 */

public class ExchangedCustomList extends BaseBean{

	public int customerId;
	public String customerPhone;
	public String districtName;
	public String avgprice;
	public int isAuthCus,cusStatus;
	/**
	 * Filled only on the instance that received parseJson; appended to and never cleared.
	 */
	public List<ExchangedCustomList> exchangeArray = new ArrayList<>();
	/**
	 * Selection state is kept only in memory; no parse method sets it.
	 */
	public boolean isSelected = false;//是否已经选中
	
	public ExchangedCustomList() {
		super();
	}

	public ExchangedCustomList(int customerId, String customerPhone,
			String districtName, String avgprice, int isAuthCus, int cusStatus,
			List<ExchangedCustomList> exchangeArray) {
		super();
		this.customerId = customerId;
		this.customerPhone = customerPhone;
		this.districtName = districtName;
		this.avgprice = avgprice;
		this.isAuthCus = isAuthCus;
		this.cusStatus = cusStatus;
		// The list reference is kept as given, so parseJson appends to the caller's list.
		this.exchangeArray = exchangeArray;
	}

	public void parseJson(String jsonStr){
		if(!StringUtils.isVoid(jsonStr)){
			try {
				JSONObject json = new JSONObject(jsonStr);
				result = json.optInt("result");
				JSONArray array = json.optJSONArray("exchangeArray");
				ExchangedCustomList bean;
				if(array != null){
					for(int i=0; i<array.length(); i++){
						bean = new ExchangedCustomList();
						// A non-object element throws and stops the loop, but the bean created for
						// it is not added because the add comes after the parse.
						JSONObject object = array.getJSONObject(i);
						bean.parseFromJson(object);
						this.exchangeArray.add(bean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null object leaves every field untouched; missing keys give 0 or "".
	 */
	public void parseFromJson(JSONObject object){
		if(object != null){
			this.customerId = object.optInt("customerId");
			this.customerPhone = object.optString("customerPhone");
			this.districtName = object.optString("districtName");
			this.avgprice = object.optString("avgprice");
			this.isAuthCus = object.optInt("isAuthCus");
			this.cusStatus = object.optInt("cusStatus");
		}
	}
}
