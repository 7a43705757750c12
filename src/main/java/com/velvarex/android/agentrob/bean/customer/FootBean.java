/*
 * Holds one entry read from a JSON object: building name, price, area name, time, building ID and
 * type. Missing string keys become "" and missing ints become 0.
 */
package com.velvarex.android.agentrob.bean.customer;

import org.json.JSONObject;

public class FootBean {
	
	    public String bname;
	    public String price;
	    public String areaName;
	    public String ctime;
	    public int bid;
	    public int   type;
	    
	    public void parseFromJson(JSONObject json){
	    	bname = json.optString("bname");
	    	price  = json.optString("price");
	    	areaName = json.optString("areaName");
	    	ctime  = json.optString("ctime");
	    	bid  = json.optInt("bid");
	    	type  = json.optInt("type");
	    }
	    
	    
}
