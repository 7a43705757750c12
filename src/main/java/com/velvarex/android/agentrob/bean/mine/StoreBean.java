/*
 * Reads store-wide totals (agent count and four activity counts) from the "cusObject" of a
 * response. It overrides BaseBean's parseFromJson and sets the inherited result and message
 * itself.
 */
package com.velvarex.android.agentrob.bean.mine;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.lib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBean extends BaseBean{
	public int agentNumber;
	public int baobeiNumber;
	public int daikanNumber;
	public int tuangouNumber;
	public int rengouNumber;
	
	public StoreBean(){
		
	}
	
	/**
	 * result is required: without it, getInt throws and nothing else is assigned, not even
	 * message. The counts are read only when result is 0 and a "cusObject" object exists.
	 */
	@Override
	public void parseFromJson(String resposne) {		
		if (!StringUtils.isVoid(resposne)) {
			try {
				JSONObject json = new JSONObject(resposne);
				result = json.getInt("result");
				message = json.optString("message");
				if(result == 0){
					JSONObject agentBean = json.optJSONObject("cusObject");
					if(!StringUtils.isVoid(agentBean)){
						// All five counts are required, and the first missing one stops the rest.
						// For example, if "daikanNumber" is missing, it and the two counts after
						// it stay at 0.
						agentNumber = agentBean.getInt("agentNumber");
						baobeiNumber = agentBean.getInt("baobeiNumber");
						daikanNumber = agentBean.getInt("daikanNumber");
						tuangouNumber = agentBean.getInt("tuangouNumber");
						rengouNumber = agentBean.getInt("rengouNumber");
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
