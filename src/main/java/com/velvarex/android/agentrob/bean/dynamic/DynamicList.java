/*
 * Parses one page of the post feed. parseBaseFromJson reads the common envelope, and only when it
 * returns an object and result is 0 does the code read the total from number. It then turns each
 * Agentbbs element into a DynamicItem, with its praise list built from the praisename string and
 * its comments from the remark string. The mapping mirrors DynamicItem.parseFromJson, with fid
 * also read here, so a key change has to be made in both places.
 */
package com.velvarex.android.agentrob.bean.dynamic;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：动态列表<br>
 */
public class DynamicList extends BaseBean {

	private static final long serialVersionUID = 7334597492441024375L;
	
	/**
	 * Taken from the number key, not from the array size, so it can differ from list.size().
	 */
	public int count=0;
	/**
	 * Appended to on every parse and never cleared.
	 */
	public List<DynamicItem> list=new ArrayList<DynamicItem>();

	public void parseJsonFromResponse(String response) {
		JSONObject json=parseBaseFromJson(response);
		if(json!=null&&result==0){
			// One try covers the whole loop, so a JSONException on any item stops the rest of the
			// page; items already added stay in list.
			try {
				count=json.optInt("number");
				JSONArray jArray=json.optJSONArray("Agentbbs");
				if(jArray!=null&&jArray.length()!=0){
					DynamicItem item;
					JSONObject jItem;
					int len=jArray.length();
					for(int i=0;i<len;i++){
						jItem = jArray.getJSONObject(i);
						item = new DynamicItem();
						item.id = jItem.optInt("id");
						item.reportCount = jItem.optInt("badNum");
						item.jid = jItem.optInt("jid");
						item.publishedName=jItem.optString("truename");
						item.reportOpened = jItem.optInt("openbad");

						// optString yields an empty string when "praisename" is missing, so
						// this item keeps an empty praise list.
						String praiseStr=jItem.optString("praisename");
						if(!StringUtils.isVoid(praiseStr)){
							// praisename holds the JSON text of an array; text that does not parse
							// as an array throws and ends the page.
							JSONArray jArray2=new JSONArray(praiseStr);
							if(jArray2!=null&&jArray2.length()!=0){
								PraiseAgent agent;
								JSONObject jObj;
								int len2=jArray2.length();
								for(int j=0;j<len2;j++){
									jObj=jArray2.getJSONObject(j);
									agent=new PraiseAgent();
									agent.jid=jObj.optInt("jid");
									agent.jname=jObj.optString("jname");
									agent.path=jObj.optString("imagePath");
									item.praiseList.add(agent);
								}
								// Only set for a non-empty praise array; otherwise it keeps its
								// default of 0.
								item.praiseCount=item.praiseList.size();
							}
						}
						item.agencyName=jItem.optString("agentname");
						item.type=jItem.optInt("type");
						item.publishedTime=jItem.optString("ctime");
						item.content=jItem.optString("content");
						item.title=jItem.optString("title");
						item.role=jItem.optString("rolename");
						item.imgPaths=jItem.optString("paths");
						item.commentOpened=jItem.optInt("opencomment");
						item.replyCount=jItem.optInt("replynum");
						item.fname=jItem.optString("fname");
						item.fid = jItem.optInt("fid");
						item.storeName=jItem.optString("storename");
						item.mobile=jItem.optString("mobile");
						item.avatar=jItem.optString("personpath");
						item.buildSharePath=jItem.optString("buildpath");
						item.praiseNumber = jItem.optInt("praiseNumber");
						item.showComment = jItem.optInt("showComment");
						// Any non-zero isTop marks the item as pinned.
						item.isDing = (jItem.optInt("isTop")==0?false:true);

						//评论
						String commentArray = jItem.optString("remark");
						// remark holds the JSON text of an object whose Agentbbs array lists the
						// item's comments.
						if(!StringUtils.isVoid(commentArray)){
							JSONObject commentObj = new JSONObject(commentArray);
							JSONArray array=commentObj.optJSONArray("Agentbbs");
							if(array!=null&&array.length()!=0){
								CommentBean bean;
								JSONObject jObj;
								int len2=array.length();
								for(int j=0;j<len2;j++){
									jObj = array.getJSONObject(j);
									bean = new CommentBean();
									bean.content = jObj.optString("content");
									bean.agentName = jObj.optString("truename");
									bean.time = jObj.optString("ctime");
									bean.jid = jObj.optInt("jid");
									bean.beReplyJid = jObj.optInt("beReplyJid");
									bean.beReplyJname = jObj.optString("beReplyJname");
									bean.personPath = jObj.optString("personPath");
									bean.replyType=jObj.optInt("replyType");
									item.remarkList.add(bean);
								}
							}
						}
						
						// Added only after its praises and comments are read, so an item whose
						// nested JSON fails is never added half-filled.
						list.add(item);
					}
				}else{
					LogUtils.d("mydebug---", (jArray==null?8 : 9)+" >>>>>>>> "+2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
