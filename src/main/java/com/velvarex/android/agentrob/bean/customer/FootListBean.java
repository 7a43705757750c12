/*
 * Parses a reply holding several message counters and a "FootMark" array, turning each element
 * into a FootBean.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootListBean {
	
	    public int result;
	    public int baobieNum;
	    public int daikaiNum;
	    public int genjingNum;
	    public int renchouNum;  //认筹消息数
		public int chengjiaoNum; // 成交消息数

	    public List<FootBean> FootMark = new ArrayList<FootBean>();
	    
	    public void parseFromReponse(String string){
	    	if (string==null){
	    		return;
	    	}
	    	try {
				JSONObject json = new JSONObject(string);
				result = json.optInt("result");
				// The JSON key is spelled baobeiNum while the field is baobieNum; renaming either
				// one breaks the mapping.
				baobieNum = json.optInt("baobeiNum");
				daikaiNum = json.optInt("daikaiNum");
				genjingNum = json.optInt("genjingNum");
				// renchouNum and chengjiaoNum are only overwritten when their keys are present;
				// the three counters above reset to 0 when missing.
				if (json.has("renchouNum")) {
					renchouNum = json.optInt("renchouNum");
				}
				if (json.has("chengjiaoNum")) {
					chengjiaoNum = json.optInt("chengjiaoNum");
				}
				JSONArray array = json.optJSONArray("FootMark");
				// A missing or empty array returns with the counters already stored.
				if (array==null||array.length()==0){
					return;
				}
				for(int index=0,count = array.length();index<count;index++){
					JSONObject jsonObject = array.optJSONObject(index);
					FootBean foot = new FootBean();
					foot.parseFromJson(jsonObject);
					FootMark.add(foot);
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
	    	
	    }
	
}
