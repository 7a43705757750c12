/*
 * Holds a list of dynamic messages. parseJson first passes the whole string to the inherited
 * parseFromJson(String), then reads the messageArray array and fills one child bean per element
 * through parseFromJson(JSONObject). That method copies flat fields only, so each child's own
 * messageArray stays empty.
 */
package com.velvarex.android.agentrob.bean.dynamic;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：动态消息实体类
 */
public class DynamicMsgBean extends BaseBean {

	public int jid;
	public String truename;
	public String agentname;
	public String personpath;
	public int id;
	public String imagesPath;
	public String content;
	public String parentConent;
	public String ctime;
	public int type;
	public int replyType;

	public ArrayList<DynamicMsgBean> messageArray=new ArrayList<DynamicMsgBean>();
	
	public DynamicMsgBean() {
		super();
	}

	public void parseJson(String jsonString) {
		if(!StringUtils.isVoid(jsonString)){
			super.parseFromJson(jsonString);
			try {
				JSONObject jsonAllObject=new JSONObject(jsonString);
				if(jsonAllObject!=null){
					JSONArray jsonArray=jsonAllObject.optJSONArray("messageArray");
					if(jsonArray!=null){
						// A JSONException on an element stops the loop; beans added before it stay
						// in messageArray.
						for(int i=0;i<jsonArray.length();i++){
							DynamicMsgBean bean=new DynamicMsgBean();
							bean.parseFromJson(jsonArray.getJSONObject(i));
							messageArray.add(bean);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Does nothing for null; a missing key gives 0 for ints and an empty string for strings.
	 */
	public void parseFromJson(JSONObject jsonObject){
		if(jsonObject!=null){
			jid = jsonObject.optInt("jid");
			id = jsonObject.optInt("id");
			truename = jsonObject.optString("truename");
			agentname = jsonObject.optString("agentname");
			personpath = jsonObject.optString("personpath");
			imagesPath = jsonObject.optString("imagesPath");
			content = jsonObject.optString("content");
			// Read from the key parentConent, spelled the same way as the field.
			parentConent = jsonObject.optString("parentConent");
			ctime = jsonObject.optString("ctime");
			type = jsonObject.optInt("type");
			replyType=jsonObject.optInt("replyType");
		}
	}
}
