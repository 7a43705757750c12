/*
 * Parses an agent profile out of a server JSON response into fields that the rest of the code
 * reads through getters. parseJsonFromResponse first reads the top-level result code, then finds
 * the nested agent object under "agent" or "Agent" and copies its keys into fields. Some keys are
 * copied only when present, so values from an earlier parse survive. Others are always assigned
 * and so are reset when absent. As a side effect, an account and password found in the response
 * are written through XmppPreferenceHelper while parsing.
 */
package com.velvarex.android.agentrob.bean.agent;

import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.preference.XmppPreferenceHelper;
import com.velvarex.lib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String shopPathShare;// 分享的地址

    private String shopPath;

    private String shopPathUrl;

    private String shareTitle;// 分享标题

    private String shareContent;// 分享内容

    private String personPath;
    public String weixin;// 微信

    private String agentName;// 姓名
    private String grade;// 等级
    private String tel;
    public String linkName;
    private String mobile;// 手机号
    private String agentmname;// 直接上级
    private String districtName;// 所属行政区名称
    private String personText;// 个性签名
    private String appkey;
    private String turename;
    private String integral;

    private String cityName;
    /**
     * Filled from the "indexBanner" key, not from a key of the same name.
     */
    private String ActivePath;
    private int agentId;
    private int agentmid;// 直接上级id
    private int checkStatus;
    private int districtId;// 所属行政区Id
    private int cityId;// 城市Id
    private int jid;
    private int refTotal;// 推荐人总数
    private int ccmc;
    private int isSign;
    /**
     * -1 remains unless the agent object carries "roleId", so callers can tell an absent role from
     * a parsed one.
     */
    private int pushOn = -1;// 是否有推送权限
    private int idcardStatus;
    private int companyStatus;

    public String linkMobile;

    public String companryFailedInfo;// 企业资质不规范提示

    public String idcardFailedInfo;// 身份证不规范提示

    public String personInfoFailedInfo;// 个人资质提示信息

    public String evaluateGrade;

    /**
     * Assigned only when "isshareRed" is present, so a later parse without the key keeps the
     * earlier value.
     */
    public int isshareRed;// 分享红包是否开启

    public int showcaseNumber;

    public int fynum;

    public int restPubNumber;

    private int phoneBookLimit;

    private String weShopBg;

    private int weShopTemplate;// 所选微店模板编号

    private String weShopSuffixAddr;// 微店后缀地址

    private String weShopPlate;

    /**
     * Hides BaseBean.result. Code reading through a BaseBean reference, or through the inherited
     * getResult, sees the inherited field (default -100), not this one. This one starts at -1 and
     * stays there when the response has no "result" key.
     */
    public int result = -1;

    public int tagType;

    /**
     * A void input leaves every field untouched. A JSONException is printed and ends parsing,
     * which keeps whatever was assigned before the failing key.
     */
    public void parseJsonFromResponse(String resposne) {
        if (StringUtils.isVoid(resposne)) {

        } else {
            try {
                JSONObject jsonObj = new JSONObject(resposne);
                // 返回码字段
                if (jsonObj.has("result")) {
                    // The code reads result as text first, so a JSON string "1" or a number 1 both
                    // become "1", and parseInt gives 1. A non-numeric string such as "ok" makes
                    // Integer.parseInt throw NumberFormatException. The catch below does not
                    // handle that, so it leaves the method.
                    String tempReslut = jsonObj.optString("result");
                    if (StringUtils.isVoid(tempReslut)) {
                        // Reached when the text form is void, for example when the value is JSON
                        // null. optInt then yields 0 for a non-number.
                        result = jsonObj.optInt("result");
                    } else {
                        result = Integer.parseInt(tempReslut);
                    }
                }

                // The lower-case key is tried first, then the capitalised one. If neither holds an
                // object, the method returns with only result updated.
                JSONObject jbAgent = jsonObj.optJSONObject("agent");
                if (jbAgent == null) {
                    jbAgent = jsonObj.optJSONObject("Agent");
                    if (jbAgent == null) {
                        return;
                    }
                }
                personPath = jbAgent.optString("personPath");
                cityName = jbAgent.optString("cityName");
                cityId = jbAgent.optInt("cityId");
                appkey = jbAgent.optString("appkey");

                agentId = jbAgent.optInt("agentId");
                // Accepts either spelling of the key. When neither is present, districtId keeps
                // its previous value.
                if (jbAgent.has("districtId")) {
                    districtId = jbAgent.optInt("districtId");
                } else if (jbAgent.has("DistrictID")) {
                    districtId = (jbAgent.optInt("DistrictID"));
                }
                agentName = jbAgent.optString("agentName");
                agentmid = jbAgent.optInt("agentmid");
                grade = jbAgent.optString("grade");
                turename = jbAgent.optString("turename");
                mobile = jbAgent.optString("mobile");
                checkStatus = jbAgent.optInt("checkStatus");
                agentmname = jbAgent.optString("agentmname");
                jid = jbAgent.optInt("jid");
                integral = jbAgent.optString("integral");

                districtName = jbAgent.optString("districtName");
                ccmc = jbAgent.optInt("ccmc");
                refTotal = jbAgent.optInt("refTotal");
                // Both keys must be present. Parsing alone then overwrites the stored chat account
                // and password, so reparsing an older response replaces the saved credentials.
                if (jbAgent.has("agentPhone") && jbAgent.has("xmppPass")) {
                    String xmppAccount = jbAgent.optString("agentPhone");
                    String xmppPass = jbAgent.optString("xmppPass");
                    XmppPreferenceHelper.newInstance().putUserAndPass(
                            xmppAccount, xmppPass);
                }
                shopPathShare = jbAgent.optString("shopPathShare");
                shopPath = jbAgent.optString("shopPath");

                // Several JSON keys are spelled differently from their fields, for example
                // "issign", "sharecontent", "companryInfoStatus" and "weixi". They must match the
                // server's spelling exactly, or optInt and optString silently give defaults.
                isSign = jbAgent.optInt("issign");// 签到

                shareContent = jbAgent.optString("sharecontent");
                shareTitle = jbAgent.optString("shareTitle");
                shareurl = jbAgent.optString("shareUrl");
                activeWapUrl = jbAgent.optString("bannerUrl");
                ActivePath = jbAgent.optString("indexBanner");
                idcardStatus = jbAgent.optInt("idcardNumberStatus");
                companyStatus = jbAgent.optInt("companryInfoStatus");
                personInfoStatus = jbAgent.optInt("personInfoStatus");
                // getInt runs only after has(), so it throws only for a non-numeric value. That
                // ends parsing in the catch and skips every field assigned below.
                if (jbAgent.has("roleId")) {
                    pushOn = jbAgent.getInt("roleId");
                }

                // The next four fields come from keys with unrelated names: serviceDeclaration
                // goes to weShopBg, psign to weShopTemplate, wdPath to weShopSuffixAddr, and
                // shopNotice to weShopPlate. Each is set only when its key exists.
                if (jbAgent.has("serviceDeclaration")) {
                    weShopBg = jbAgent.getString("serviceDeclaration");
                }

                if (jbAgent.has("psign")) {
                    weShopTemplate = jbAgent.getInt("psign");
                }

                if (jbAgent.has("wdPath")) {
                    weShopSuffixAddr = jbAgent.getString("wdPath");
                }

                if (jbAgent.has("shopNotice")) {
                    weShopPlate = jbAgent.getString("shopNotice");
                }

                if (jbAgent.has("isshareRed")) {
                    isshareRed = jbAgent.optInt("isshareRed");
                }

                // These assignments are unconditional, so a missing key still replaces any earlier
                // value with optString's or optInt's default.
                linkMobile = jbAgent.optString("linkMobile");
                linkName = jbAgent.optString("linkName");
                tagType = jbAgent.optInt("tagType");

                companryFailedInfo = jbAgent.optString("companryFailedInfo");
                idcardFailedInfo = jbAgent.optString("idcardFailedInfo");

                // The has() guards from here down keep earlier values when a key is absent, unlike
                // the unconditional assignments above.
                if (jbAgent.has("personInfoFailedInfo")) {
                    personInfoFailedInfo = jbAgent
                            .optString("personInfoFailedInfo");
                }

                // Read from "weixi", the server's key, not "weixin".
                weixin = jbAgent.optString("weixi");

                shopPathUrl = jbAgent.optString("shopPathUrl");

                // optInt gives 0 when the key is missing, so a profile without it reads as a limit
                // of 0.
                phoneBookLimit = jbAgent.optInt("phoneBookLimit");

                if (jbAgent.has("evaluateGrade")) {
                    evaluateGrade = jbAgent.optString("evaluateGrade");
                }

                if (jbAgent.has("showcaseNumber")) {
                    showcaseNumber = jbAgent.optInt("showcaseNumber");
                }
                if (jbAgent.has("fynum")) {
                    fynum = jbAgent.optInt("fynum");
                }
                if (jbAgent.has("restPubNumber")) {
                    restPubNumber = jbAgent.optInt("restPubNumber");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public String getShopPathUrl() {
        return shopPathUrl;
    }

    public void setShopPathUrl(String shopPathUrl) {
        this.shopPathUrl = shopPathUrl;
    }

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

    /**
     * Declared among the getters but filled during parsing from "shareUrl" and "bannerUrl"
     * respectively.
     */
    private String shareurl;
    private String activeWapUrl;

    public String getActivePath() {
        return ActivePath;
    }

    public int getIdcardStatus() {
        return idcardStatus;
    }

    public int getCompanyStatus() {
        return companyStatus;
    }

    /**
     * Public and filled from "personInfoStatus", with no getter; callers read the field directly.
     */
    public int personInfoStatus;

    public String getPersonInfoFailedInfo() {
        return personInfoFailedInfo;
    }

    public void setPersonInfoFailedInfo(String personInfoFailedInfo) {
        this.personInfoFailedInfo = personInfoFailedInfo;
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

    public int getPhoneBookLimit() {
        return phoneBookLimit;
    }

    public void setPhoneBookLimit(int phoneBookLimit) {
        this.phoneBookLimit = phoneBookLimit;
    }

}
