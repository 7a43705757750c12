/*
 * Holds an agent's profile read from a server JSON response. parseJsonFromResponse fills it, and
 * callers then use the getters and setters. Parsing first records the top-level result code. It
 * then copies fields from a nested "agent" or "Agent" object, and several JSON keys land in fields
 * with different names. As a side effect it saves the XMPP account and password through
 * XmppPreferenceHelper when both keys are present. Fields read under a has() check keep their
 * earlier values when the key is absent, so a second, sparser response can leave old data in
 * place.
 */
package com.velvarex.android.agentrob.bean.mine;

import com.velvarex.android.agentrob.preference.XmppPreferenceHelper;
import com.velvarex.lib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人资料信息
 */
public class AgentBean {
	private int agentId;
	private String tel;
	/**个人头像*/
	private String personPath;
	/**门店名称*/
	private String districtName;
	/**主诚信*/
	private int checkStatus;
	/**店面编号*/
	private int districtId;
	/**用户名*/
	private String agentName;
	/**城市编号*/
	private int cityId;
	/**城市名称*/
	private String cityName;
	private String appkey;
	/**等级*/
	private String grade;
	/**签名*/
	private String personText;

	/**总积分*/
	private String integral;
	private String turename;
	private String mobile;
	/**所属店长*/
	private String agentmname;

	private int agentmid;

	private int ccmc;
	private int refTotal;
	/**
	 * 成功
	 */
	public int result = -1;
	/**分享类型标识。值为0表示楼盘，为1表示房源**/
	private int tagType;

	private String shopPathShare;
	private String shopPath;
	private String ActivePath;
	/**
	 * 0、未实名认证；
	 * 1、待审核；
	 * 2、审核通过；
	 * 3、审核失败
	 */
	private int idcardStatus;
	/**
	 * 0、为未登记；
	 * 1、登记审核中；
	 * 2、审核通过；
	 * 3、审核失败
	 */
	private int companyStatus;

	private int isSign;

	private String shareContent;

	private String shareTitle;

	private String shareurl;

	private String activeWapUrl;

	private int jid;
	/**
	 * This stays at -1 when the agent object has no "roleId", which keeps it distinct from a 0
	 * sent by the server.
	 */
	private int pushOn = -1;

	private String weShopBg;

	private int weShopTemplate;

	private String weShopSuffixAddr;

	private String weShopPlate;

	/**
	 * Null or void input is ignored, and every field keeps its value. A JSONException, from a
	 * malformed body or a wrongly typed value read with getInt or getString, is printed and stops
	 * parsing at that point, so later fields are not assigned.
	 */
	public void parseJsonFromResponse(String resposne) {
		if (!StringUtils.isVoid(resposne)) {
			try {
				JSONObject jsonObject = new JSONObject(resposne);
				// When "result" is present, its string form is parsed as an int; for example "0"
				// and 0 both give 0. Only when that string is void does optInt supply the value.
				// Without the key, result stays at -1.
				if (jsonObject.has("result")) {
					String tempReslut = jsonObject.optString("result");
					if (StringUtils.isVoid(tempReslut))
						result = jsonObject.optInt("result");
					else
						result = Integer.parseInt(tempReslut);
				}

				// Either casing of the key is accepted. If neither names an object, the method
				// returns after setting result, and all profile fields stay as they were.
				JSONObject agentBean = jsonObject.optJSONObject("agent");
				if(agentBean == null) {
					agentBean = jsonObject.optJSONObject("Agent");
					if(agentBean == null)
						return;
				}

				// The opt reads never throw: a missing string key gives an empty string and a
				// missing int key gives 0.
				personPath = agentBean.optString("personPath");
				
				cityName = agentBean.optString("cityName");
				
				cityId = agentBean.optInt("cityId");
				appkey = agentBean.optString("appkey");
				agentId = agentBean.optInt("agentId");
				// districtId is also read under either casing. With neither key it keeps its
				// previous value instead of resetting to 0.
				if (agentBean.has("districtId")) {
					districtId = agentBean.optInt("districtId");
				} else if (agentBean.has("DistrictID")) {
					districtId = agentBean.optInt("DistrictID");
				}
				agentName = agentBean.optString("agentName");
				
				agentmid = agentBean.optInt("agentmid");
				
				grade = agentBean.optString("grade");
				
				turename = agentBean.optString("turename");
				mobile = agentBean.optString("mobile");
				checkStatus = agentBean.optInt("checkStatus");
				agentmname = agentBean.optString("agentmname");
				jid = agentBean.optInt("jid");
				
				integral = agentBean.optString("integral");
				
				districtName = agentBean.optString("districtName");
				
				ccmc = agentBean.optInt("ccmc");
				refTotal = agentBean.optInt("refTotal");
				// Credentials are saved only when both keys exist, so a response carrying just one
				// of them leaves the stored pair unchanged.
				if(agentBean.has("agentPhone") && agentBean.has("xmppPass")) {
					String xmppAccount = agentBean.optString("agentPhone");
					String xmppPass = agentBean.optString("xmppPass");
					XmppPreferenceHelper.newInstance().putUserAndPass(xmppAccount, xmppPass);
				}

				shopPathShare = agentBean.optString("shopPathShare");
				shopPath = agentBean.optString("shopPath");
				// From here on, JSON keys and field names differ: "issign" goes to isSign,
				// "sharecontent" to shareContent, "bannerUrl" to activeWapUrl and "indexBanner" to
				// ActivePath.
				isSign = agentBean.optInt("issign");
				shareContent = agentBean.optString("sharecontent");
				shareTitle = agentBean.optString("shareTitle");
				shareurl = agentBean.optString("shareUrl");
				activeWapUrl = agentBean.optString("bannerUrl");
				ActivePath = agentBean.optString("indexBanner");
				// Both statuses use the 0 to 3 codes listed on the fields, and a missing key reads
				// as 0.
				idcardStatus = agentBean.optInt("idcardNumberStatus");
				companyStatus = agentBean.optInt("companryInfoStatus");
				// These guarded reads map "roleId" to pushOn, "serviceDeclaration" to weShopBg,
				// "psign" to weShopTemplate, "wdPath" to weShopSuffixAddr and "shopNotice" to
				// weShopPlate. A present but wrongly typed value throws and skips every assignment
				// after it.
				if(agentBean.has("roleId"))
					pushOn = agentBean.getInt("roleId");
				if(agentBean.has("serviceDeclaration"))
					weShopBg = agentBean.getString("serviceDeclaration");
				if(agentBean.has("psign"))
					weShopTemplate = agentBean.getInt("psign");
				if(agentBean.has("wdPath"))
					weShopSuffixAddr = agentBean.getString("wdPath");
				if(agentBean.has("shopNotice"))
					weShopPlate = agentBean.getString("shopNotice");

				// tagType is read last, so it is also lost whenever any earlier read throws.
				tagType = agentBean.optInt("tagType");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用户积分
	 * */
	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public int getAgentmid() {
		return agentmid;
	}

	public void setAgentmid(int agentmid) {
		this.agentmid = agentmid;
	}

	public int getAgentId() {
		return agentId;
	}

	public void setAgentId(int agentId) {
		this.agentId = agentId;
	}
	
	/**
	 * parseJsonFromResponse never fills tel; only setTel changes it.
	 */
	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPersonPath() {
		return personPath;
	}

	public void setPersonPath(String personPath) {
		this.personPath = personPath;
	}
	
	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * personText is likewise never parsed and only changes through setPersonText.
	 */
	public String getPersonText() {
		return personText;
	}

	public int getJid() {
		return jid;
	}

	public void setJid(int jid) {
		this.jid = jid;
	}

	public void setPersonText(String personText) {
		this.personText = personText;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTurename() {
		return turename;
	}

	public void setTurename(String turename) {
		this.turename = turename;
	}

	public String getAgentmname() {
		return agentmname;
	}

	public void setAgentmname(String agentmname) {
		this.agentmname = agentmname;
	}

	public int getCcmc() {
		return ccmc;
	}

	public void setCcmc(int ccmc) {
		this.ccmc = ccmc;
	}

	public int getRefTotal() {
		return refTotal;
	}

	public void setRefTotal(int refTotal) {
		this.refTotal = refTotal;
	}

	public String getShopPathShare() {
		return shopPathShare;
	}

	public String getShopPath() {
		return shopPath;
	}

	public int getIsSign() {
		return isSign;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareurl() {
		return shareurl;
	}

	public String getActiveWapUrl() {
		return activeWapUrl;
	}

	public String getActivePath() {
		return ActivePath;
	}

	/**
	 * 0、未实名认证；
	 * 1、待审核；
	 * 2、审核通过；
	 * 3、审核失败
	 * @return 实名认证的状态
	 */
	public int getIdcardStatus() {
		return idcardStatus;
	}

	/**
	 * 0、为未登记；
	 * 1、登记审核中；
	 * 2、审核通过；
	 * 3、审核失败
	 * @return 企业登记的状态
	 */
	public int getCompanyStatus() {
		return companyStatus;
	}

	public int getPushOn() {
		return pushOn;
	}

	public void setPushOn(int pushOn) {
		this.pushOn = pushOn;
	}

	public String getWeShopBg() {
		return weShopBg;
	}

	public int getWeShopTemplate() {
		return weShopTemplate;
	}

	public String getWeShopSuffixAddr() {
		return weShopSuffixAddr;
	}

	public String getWeShopPlate() {
		return weShopPlate;
	}
}
