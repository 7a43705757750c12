/*
 * Turns a comment-list response into CommentBean objects. parseBaseFromJson reads the shared
 * envelope, and only when it returns an object and result is 0 is each element of the Agentbbs
 * array mapped and appended to list.
 */
package com.velvarex.android.agentrob.bean.dynamic;

import com.velvarex.android.agentrob.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：评论列表<br>
 */
public class CommentList extends BaseBean {
	private static final long serialVersionUID = 4881368336800275763L;
	/**
	 * Parsing never clears this list, so a second parse into the same instance keeps the earlier
	 * comments as well.
	 */
	public List<CommentBean> list=new ArrayList<CommentBean>();
	public void parseJSONFromResponse(String response) {
		JSONObject json=parseBaseFromJson(response);
		if(json!=null&&result==0){
			JSONArray jArray=json.optJSONArray("Agentbbs");
			if(jArray!=null&&jArray.length()!=0){
				CommentBean bean;
				JSONObject jObj;
				int len=jArray.length();
				for(int i=0;i<len;i++){
					// The try sits inside the loop, so an element that is not a JSON object is
					// skipped and the remaining elements are still read.
					try {
						jObj=jArray.getJSONObject(i);
						bean=new CommentBean();
						bean.content=jObj.optString("content");
						bean.agentName=jObj.optString("truename");
						bean.jid=jObj.optInt("jid");
						bean.beReplyJid = jObj.optInt("beReplyJid");
						bean.beReplyJname = jObj.optString("beReplyJname");
						bean.personPath = jObj.optString("personpath");
						bean.time=jObj.optString("ctime");
						bean.replyType=jObj.optInt("replyType");
						list.add(bean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
