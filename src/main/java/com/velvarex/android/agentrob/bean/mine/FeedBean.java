/*
 * Holds one post's type, id, text, time, image paths and avatar path, copied from a JSON object by
 * parseFromJson.
 */
package com.velvarex.android.agentrob.bean.mine;

import org.json.JSONObject;

/**
 * 我说
 */
public class FeedBean {
	public int type;
	public int id;
	public String content;
	public String ctime;
	public String paths;
	public String personpath;
	
	public FeedBean(){
	}
		
	/**
	 * Null input is ignored, and absent keys give 0 or an empty string.
	 */
	public void parseFromJson(JSONObject json) {		
		if(json != null){
			type = json.optInt("type");
			id = json.optInt("id");
			content = json.optString("content");
			ctime = json.optString("ctime");	
			paths = json.optString("paths");
			personpath = json.optString("personpath");
		}
		
	}

}
