/*
 * Holds one review's author, time, text and rating type, copied from a JSON object.
 */
package com.velvarex.android.agentrob.bean.mine;

import org.json.JSONObject;

/**
 * 评价的详细信息 
 */
public class EvaluateDetailBean {
	/**
	 *消费者姓名
	 */	
	public String trueName;
	/**
	 *评价时间
	 */
	public String ctime;
	/**
	 *评价内容
	 */
	public String content;
	/**
	 * 评价内容  1好评，0中评 -1差评 -2无评价
	 */
	public int type;
		
	public EvaluateDetailBean(){
		
	}
		
	/**
	 * Null input leaves all fields unset. A missing "type" reads as 0, which the field's codes
	 * count as a neutral review.
	 */
	public void parseFromJson(JSONObject json) {		
		if(json != null){
			trueName = json.optString("trueName");
			ctime = json.optString("ctime");
			content = json.optString("content");	
			type = json.optInt("type");	
		}		
	}
}
