/*
 * Represents one agent who praised a post. The feed parsers fill jid, jname and path directly from
 * the jname and imagePath keys. parseJson instead reads a praiseArray array into child beans
 * through parseFromJson(JSONObject), which takes the name from truename and the avatar from
 * personpath.
 */
package com.velvarex.android.agentrob.bean.dynamic;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：赞成赞的经济人实体类
 */
public class PraiseAgent extends BaseBean {

	private static final long serialVersionUID = 7862926900593689948L;


	public int jid;//用户Id
	public String jname;//用户姓名
	/**
	 * Starts as an empty string, so a bean built with the two-argument constructor has an empty
	 * avatar path rather than null.
	 */
	public String path="";//用户头像地址
	public String agentname;
	public String ctime;

	public ArrayList<PraiseAgent> praiseArray=new ArrayList<PraiseAgent>();

	public PraiseAgent() {
		super();
	}

	public PraiseAgent(int jid, String jname) {
		super();
		this.jid = jid;
		this.jname = jname;
	}

	public PraiseAgent(int jid, String jname, String path, String agentname,
                       String ctime) {
		super();
		this.jid = jid;
		this.jname = jname;
		this.path = path;
		this.agentname = agentname;
		this.ctime = ctime;
	}

	public void parseJson(String jsonString) {
		if(!StringUtils.isVoid(jsonString)){
			super.parseFromJson(jsonString);
			try {
				JSONObject jsonAllObject=new JSONObject(jsonString);
				if(jsonAllObject!=null){
					JSONArray jsonArray=jsonAllObject.optJSONArray("praiseArray");
					if(jsonArray!=null){
						// A JSONException on an element stops the loop; entries added before it
						// stay in praiseArray.
						for(int i=0;i<jsonArray.length();i++){
							PraiseAgent bean=new PraiseAgent();
							bean.parseFromJson(jsonArray.getJSONObject(i));
							praiseArray.add(bean);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Does nothing for null; it also fills agentname and ctime, which the feed parsers leave
	 * unset.
	 */
	public void parseFromJson(JSONObject jsonObject){
		if(jsonObject!=null){
			jid = jsonObject.optInt("jid");
			jname = jsonObject.optString("truename");
			path = jsonObject.optString("personpath");
			agentname = jsonObject.optString("agentname");
			ctime = jsonObject.optString("ctime");
		}
	}
}
