/*
 * Reads one agent's detail record from the "AgentObject" of a response, after BaseBean's parsing
 * has set json1 and result. Counts, names, contact details, trust statuses and the latest forum
 * post are copied into public fields.
 */
package com.velvarex.android.agentrob.bean.mine;

import com.velvarex.android.agentrob.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人详细列表
 */
public class DetailAgentBean extends BaseBean {
	/**经纪人id **/
	public int jid;
	/**经纪人真实姓名**/
	public String truename;
	/**经纪人头像地址**/
	public String path;
	/**经纪人联系方式**/
	public String mobile;
	/**主诚信**/
	public int idcardNumberStatus;
	/**企业诚信**/
	public int companryInfoStatus;
	/**经纪人报备数量**/
	public int baobeiNumber;
	/**经纪人带看数量**/
	public int daikanNumber;
	/**经纪人团购数量 **/
	public int tuangouNumber;
	/**经纪人认购数量**/
	public int rengouNumber;
	/**经纪人昵称**/
	public String agentName;
	/**经纪人自介**/
	public String agentMname;
	
	/**经纪人交谈数量**/
	public int fuwuNumber;
	/**成交量**/
	public int rit;
	/**贴吧数量**/
	public int bbsTotal;
	/**会员等级**/
	public int isVip;
	
	/**服务评价**/
	public String evaluateGrade;

	/**
	 * 経紀人的贴吧内容
	 */
	public String bbsContent;
	/**
	 * 經紀人的贴吧图片URL
	 */
	public String bbsPaths;
	/**
	 * 经纪人帖子ID
	 */
	public int bbsId;

	/**
	 * Parsing goes on only when the base parse left json1 non-null and result equal to 0;
	 * otherwise every field keeps its default.
	 */
	@Override
	public void parseFromJson(String resposne) {
		super.parseFromJson(resposne);
		if(json1 == null || result != 0)
			return;

		// Without an "AgentObject" object, no field is read.
		JSONObject json = json1.optJSONObject("AgentObject");
		if (json != null) {
			try {
				// The keys read with get, up to "agentMname", are required. The first missing or
				// wrongly typed one throws, and every later field stays unset, including the
				// optional ones. Those optional keys, read with opt, default to 0 or an empty
				// string.
				jid = json.getInt("jid");
				
				rit = json.getInt("rit");
				
				path = json.getString("path");
				truename = json.getString("truename");
				mobile = json.getString("mobile");
				
				idcardNumberStatus = json.getInt("idcardNumberStatus");
				companryInfoStatus = json.getInt("companryInfoStatus");
				
				isVip = json.getInt("isVip");
				
				baobeiNumber = json.getInt("baobeiNumber");
				daikanNumber = json.getInt("daikanNumber");
				tuangouNumber = json.getInt("tuangouNumber");
				rengouNumber = json.getInt("rengouNumber");
				
				agentName = json.getString("agentName");
				agentMname = json.getString("agentMname");
				
				fuwuNumber = json.optInt("fuwuNumber");
				evaluateGrade = json.optString("evaluateGrade");
				
				bbsTotal = json.optInt("bbsTotal");
				bbsContent = json.optString("bbsContent");
				bbsPaths = json.optString("bbsPaths");
				bbsId = json.optInt("bbsId");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
