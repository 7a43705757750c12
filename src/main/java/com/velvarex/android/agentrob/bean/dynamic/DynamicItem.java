/*
 * Parses a single post-detail response into one DynamicItem. parseFromJson reads result from the
 * top level, then copies the fields of the Agentbbs object. It builds praiseList from the
 * praisename string and remarkList from the remark string, and each of these holds JSON text that
 * is parsed a second time. DynamicList fills the same fields from list responses, so a key change
 * must be made in both places.
 */
package com.velvarex.android.agentrob.bean.dynamic;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：动态item实体类<br>
 */
public class DynamicItem extends BaseBean {

	private static final long serialVersionUID = 1L;
	public int jid;
	/**
	 * Filled from the praiseNumber key, separately from praiseCount, which is the length of the
	 * parsed praise list.
	 */
	public int praiseNumber = 0;
	public int commentOpened = 0;
	public int showComment = 0;
	public String avatar;//头像地址
	public String role;//身份
	public String publishedName;//发布人
	public String publishedTime;//发布时间
	public String title;//标题
	public String storeName;//门店名称
	public String content;//内容
	public int type;
	public String fname;//楼盘名
	public int fid;//楼盘id
	public String imgPaths;//图片地址
	public String agencyName;//经纪公司
	public int praiseCount;//点赞数
	public int reportOpened;
	public String mobile;//电话
	public int reportCount;//举报数量
	public int replyCount;//评论数量
	public int id;
	public int replyId;
	/**
	 * True when isTop is anything other than 0, so both 1 and -1 give true.
	 */
	public boolean isDing = false;
	public String buildSharePath;//楼盘二维码地址

	/**
	 * Both lists are only appended to and never cleared, so parsing into an instance that already
	 * holds data adds to it.
	 */
	public ArrayList<CommentBean> remarkList = new ArrayList<CommentBean>();
	public ArrayList<PraiseAgent> praiseList = new ArrayList<PraiseAgent>();
	
	public enum DynamicType{
		TYPE_DYNAMIC_NORMAL,
		TYPE_DYNAMIC_MSG,
		TYPE_DYNAMIC_HOUSES
	}
	@Override
	public void parseFromJson(String jsonStr) {
		if(!StringUtils.isVoid(jsonStr)){
			try {
				JSONObject obj = new JSONObject(jsonStr);
		        // Set before the Agentbbs object is checked, so result is kept even when the post
		        // itself is absent.
		        result=obj.optInt("result");

				JSONObject jsonItem = obj.optJSONObject("Agentbbs");
				if(jsonItem != null){
					this.id = jsonItem.optInt("id");
					this.reportCount = jsonItem.optInt("badNum");
					this.jid = jsonItem.optInt("jid");
					this.publishedName=jsonItem.optString("truename");
					this.reportOpened = jsonItem.optInt("openbad");

					// getString throws JSONException when praisename is missing; the catch below
					// then ends the parse, leaving the fields set above filled and everything
					// after unset.
					String praiseStr=jsonItem.getString("praisename");
					if(!StringUtils.isVoid(praiseStr)){
						JSONArray jArray=new JSONArray(praiseStr);
						// An empty array skips this block, so praiseCount stays 0.
						if(jArray!=null&&jArray.length()!=0){
							PraiseAgent agent;
							JSONObject jObj;
							int len=jArray.length();
							for(int i=0;i<len;i++){
								jObj=jArray.getJSONObject(i);
								agent=new PraiseAgent();
								agent.jid=jObj.optInt("jid");
								agent.jname=jObj.optString("jname");
								agent.path=jObj.optString("imagePath");
								praiseList.add(agent);
							}
							// Set only after at least one praiser is read; for example, three
							// entries give 3.
							praiseCount=praiseList.size();
						}
					}
					this.agencyName=jsonItem.optString("agentname");
					this.type=jsonItem.optInt("type");
					this.publishedTime=jsonItem.optString("ctime");
					this.content=jsonItem.optString("content");
					this.title=jsonItem.optString("title");
					this.role=jsonItem.optString("rolename");
					this.imgPaths=jsonItem.optString("paths");
					this.commentOpened=jsonItem.optInt("opencomment");
					this.replyCount=jsonItem.optInt("replynum");
					this.fname=jsonItem.optString("fname");
					this.storeName=jsonItem.optString("storename");
					this.mobile=jsonItem.optString("mobile");
					this.avatar=jsonItem.optString("personpath");
					this.buildSharePath=jsonItem.optString("buildpath");
					this.praiseNumber = jsonItem.optInt("praiseNumber");
					this.showComment = jsonItem.optInt("showComment");
					this.isDing = (jsonItem.optInt("isTop")==0?false:true);

					//评论
					String commentArray = jsonItem.optString("remark");
					// remark holds the JSON text of an object whose Agentbbs array lists the
					// comments; text that does not parse as an object throws and ends the parse.
					if(!StringUtils.isVoid(commentArray)){
						JSONObject commentObj = new JSONObject(commentArray);
						JSONArray array=commentObj.optJSONArray("Agentbbs");
						if(array!=null&&array.length()!=0){
							CommentBean bean;
							JSONObject jObj;
							int len=array.length();
							for(int i=0;i<len;i++){
								jObj = array.getJSONObject(i);
								bean = new CommentBean();
								bean.content = jObj.optString("content");
								bean.agentName = jObj.optString("truename");
								bean.time = jObj.optString("ctime");
								bean.jid = jObj.optInt("jid");
								bean.beReplyJid = jObj.optInt("beReplyJid");
								bean.beReplyJname = jObj.optString("beReplyJname");
								// The avatar is read here from the camel-cased key personPath.
								bean.personPath = jObj.optString("personPath");
								bean.replyType=jObj.optInt("replyType");
								remarkList.add(bean);
							}
						}
					}

				}
			} catch (JSONException e) {
				// A JSONException is only printed; fields already set keep their values.
				e.printStackTrace();
			}
		}
	}
}
