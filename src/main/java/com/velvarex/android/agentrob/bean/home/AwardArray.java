/*
 * Holds one award entry, a name and an amount both kept as text, set through the constructor or by
 * parseFromJson; CommissionDetail and CommissionItem build lists of them.
 */
package com.velvarex.android.agentrob.bean.home;

import com.velvarex.android.agentrob.bean.BaseBean;

import org.json.JSONObject;

public class AwardArray extends BaseBean {
	
	public String awardName;
	public String awardMoney;
	
	public AwardArray() {
	}
	
	public AwardArray(String awardName, String awardMoney) {
		this.awardName = awardName;
		this.awardMoney = awardMoney;
	}

	public void parseFromJson(JSONObject json) {
		if (json != null) {
			awardName = json.optString("awardName");
			awardMoney = json.optString("awardMoney");
		}
	}
}
