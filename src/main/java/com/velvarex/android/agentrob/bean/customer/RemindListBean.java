/*
 * Parses a reply into result and number counts and a list of RemindBean built from its
 * "Cusmentactive" array.
 */
package com.velvarex.android.agentrob.bean.customer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindListBean {
	public int number;
    public int result;
    public List<RemindBean> Cusmentactive = new ArrayList<RemindBean>();
    
    /**
     * A null string returns at once; invalid JSON is logged and leaves the fields unchanged.
     */
    public void parseFromResponse(String string){
    	if (string==null){
    		return;
    	}
    	try {
			JSONObject json = new JSONObject(string);
			result = json.optInt("result");
			number = json.optInt("number");
			JSONArray array = json.optJSONArray("Cusmentactive");
			// The counts are stored before this check, so an empty or missing array still updates
			// them; entries are appended, never cleared.
			if (array==null||array.length()==0){
				return;
			}
			JSONObject jsonObject;
			for(int index=0,count = array.length();index<count;index++){
				jsonObject = array.optJSONObject(index);
				RemindBean remind = new RemindBean();
				remind.parseFromJson(jsonObject);
				Cusmentactive.add(remind);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
    	
    }
    
    
}
