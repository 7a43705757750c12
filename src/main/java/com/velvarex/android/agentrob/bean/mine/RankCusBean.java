/*
 * Holds one ranking entry: names, avatar path, a combined count and an id. It is filled either by
 * the five-argument constructor or from a JSON object.
 */
package com.velvarex.android.agentrob.bean.mine;

import org.json.JSONObject;

public class RankCusBean {
	/**真实姓名**/
	public String trueName;
	/**昵称**/
	public String agentName;
	/**头像**/
	public String personpath;
	/**认购，团购，带看，报备量 总数**/
	public int number;
	/**消费者id**/
	public int jid;
	
	/**
	 * Null input leaves the fields unset. Absent keys read as empty strings or 0, so an entry
	 * without "number" gets a count of 0.
	 */
	public void parseFromJson(JSONObject json){
		if(json != null){
			trueName = json.optString("trueName");
			agentName = json.optString("agentName");
			personpath = json.optString("personpath");
			number = json.optInt("number");
			jid = json.optInt("jid");
		}
	}
	
	public RankCusBean(String truename,String name,String path,int number,int jid){
		this.trueName = truename;
		this.agentName = name;
		this.personpath = path;
		this.number = number;
		this.jid = jid;
	}
	public RankCusBean(){
		
	}

}
