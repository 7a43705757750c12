/*
 * Holds one agent row: avatar, name, contact, trust statuses, id and customer count.
 */
package com.velvarex.android.agentrob.bean.mine;

import com.velvarex.android.agentrob.bean.BaseBean;

import org.json.JSONObject;

public class MineAgentBean extends BaseBean{
	public String path;
	public String truename;
	public String mobile;
	public int idcardNumberStatus;
	public int companryInfoStatus;
	public int jid;
	public int cusNumber;
	
	public MineAgentBean(){
	}
	
	/**
	 * Reads with get, so the first missing or wrongly typed key throws. The broad catch silences
	 * it, and that field and all after it stay at their defaults. A row lacking only "cusNumber"
	 * therefore keeps cusNumber at 0.
	 */
	public void parseFromJson(JSONObject json){
		if(json != null){
			try {
				path = json.getString("path");
				truename = json.getString("truename");
				mobile = json.getString("mobile");
				idcardNumberStatus = json.getInt("idcardNumberStatus");
				companryInfoStatus = json.getInt("companryInfoStatus");
				jid = json.getInt("jid");
				cusNumber = json.getInt("cusNumber");
			} catch (Exception e) {}
		}
	}
}
