/*
 * Parses a ranking response into result, number and a list of RankCusBean entries, one for each
 * element of the "rankCus" array.
 */
package com.velvarex.android.agentrob.bean.mine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankListBean {
	/**成功**/
	public int result;
	/**参加排名的随机数字**/
	public int number;
	/**前三和参加排名的列表**/
	public List<RankCusBean> rankCus;
	
	public RankListBean(){
		rankCus = new ArrayList<RankCusBean>();
	}
	
	/**
	 * Entries are collected whatever result holds, and the list is never cleared, so a second call
	 * appends to it. Null input is skipped. An empty or malformed string throws JSONException,
	 * which is printed.
	 */
	public void parseFormResponse(String resposne){
		if(resposne != null){
			JSONObject json;
			try {
				json = new JSONObject(resposne);
				
				result = json.optInt("result");
				number = json.optInt("number");
				JSONArray array = json.optJSONArray("rankCus");
				
				if (array != null && array.length() != 0) {
					for(int i=0;i<array.length();i++){
						// A non-object element still adds an empty entry.
						JSONObject jo = array.optJSONObject(i);
						RankCusBean bean = new RankCusBean();
						bean.parseFromJson(jo);
						rankCus.add(bean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

}
