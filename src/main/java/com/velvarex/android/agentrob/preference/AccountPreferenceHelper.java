/*
 * Keeps the signed-in agent's account data in one private SharedPreferences file named
 * "account_pre", reached through a single lazily created instance. After a login, putUserInfo
 * copies an AgentBean into many keys with one editor, skipping empty or zero fields so values
 * saved earlier survive. The many small put/get pairs then read or change single entries, and
 * isUserLogined decides login purely from the stored app key. loginOut clears most account keys
 * and blanks the app key, so that check turns false. Some entries are kept per chat id by joining
 * a key prefix with the jid, and every write goes through Editor.commit, which writes
 * synchronously and reports success.
 */
package com.velvarex.android.agentrob.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.bean.agent.AgentBean;
import com.velvarex.lib.utils.StringUtils;

/**
 * Every field and method here works on the one SharedPreferences file opened in the private
 * constructor, so all callers see and change the same stored values.
 */
public class AccountPreferenceHelper {
	/**
	 * Opened once in the constructor; each getter reads it directly and each setter opens a fresh
	 * Editor on it.
	 */
	private SharedPreferences mPreferences;
	/**
	 * Filled by the first newInstance call and then returned unchanged, because it is static and
	 * nothing here resets it.
	 */
	private static AccountPreferenceHelper accountPrefHelper;
	private static final String PREFERENCES = "account_pre";
	/**
	 * The field initializer runs before the constructor body, so this is already set when the
	 * constructor opens the preferences file with it.
	 */
	private final Context mContext = AgentrobApplicaion.getInstance();

	/**
	 * These strings are the key names on disk; renaming one makes values saved under the old name
	 * unreadable through this class.
	 */
	private final String KEY_USER_NAME = "username";
	private final String KEY_PASS_WORD = "password";
	private final String KEY_PERSON_PATH = "personPath";
	private final String KEY_POST_CARD_PATH = "postCardPath";
	private final String KEY_AGENT_NAME = "agentName";
	private final String KEY_OUTLET = "outlet";
	private final String KEY_CITY_ID = "cityId";
	private final String KEY_CITY_NAME = "cityName";
	private final String KEY_APP_KEY = "appKey";
	private final String KEY_TRUE_NAME = "trueName";
	private final String KEY_JID = "jid";

	/**
	 * Holds a Verify ordinal rather than a name, so reordering or inserting enum constants changes
	 * what existing saved numbers mean.
	 */
	private final String KEY_VERIFY_PASSED = "verify_passed";
	// 所在区域
	private final String KEY_DITSTRCT_NAME = "districtName";
	private final String KEY_DITSTRCT_ID = "districtId";

	private final String KEY_OUTLET_ID = "outletId";
	private final String KEY_AGENT_ID = "agentId";
	private final String KEY_INVITE_COUNT = "invite";

	private final String KEY_EXPERIENCE = "experience";

	private final String KEY_INTEGRAL = "integral";
	private final String KEY_CCMC = "ccmc";

	private final String KEY_START_PAGE = "start_page";
	/** 小微商店内链地址　URL */
	private final String KEY_SMALL_SHOP_INNER = "inner_shop";
	/** 代理商商店ｐａｔｈ */
	private final String KEY_SMALL_SHOP_SHARE = "share_shop";
	/** 代理商身份商店ｐａｔｈ */
	private final String KEY_SMALL_SHOP_REALM = "realm_shop";

	private final String KEY_SIGN_IN_TIME = "sign_in_time";

	private final String KEY_SHARE_TITLE = "share_title";
	private final String KEY_SHARE_CONTENT = "share_content";
	private final String KEY_SHARE_URL = "share_url";
	/**
	 * The stored key text is "acitve_url"; saved values are found only under that exact spelling,
	 * so it must not be altered.
	 */
	private final String KEY_ACTIVE_WAP_URL = "acitve_url";

	private final String KEY_BANNER_URL = "banner_url";

	private final String KEY_IDCARD_STATUS = "idcard_status";
	private final String KEY_COMPANY_STATUS = "company_status";
	private final String KEY_HEAD_ICON_STATUS = "person_status";
	private final String KEY_REASON_COMPANY_FAILD = "reason_company_faild";
	private final String KEY_REASON_IDCARD_FAILD = "reason_idcard_faild";

	private final String KEY_WEIXIN = "weixin";

	private final String KEY_ISPUSH_ON = "push_on";

	// 小微商店背景
	private final String KEY_WE_SHOP_BG = "we_shop_bg";
	// 模板
	private final String KEY_WE_SHOP_TEMPLATE = "we_shop_template";
	// 字母
	private final String KEY_WE_SHOP_SUFFIX = "we_shop_suffix";
	// 小区
	private final String KEY_WE_SHOP_AREA = "we_shop_area";
	// 座号（标识）
	private final String KEY_WE_SHOP_PLATE = "we_shop_plate";

	// 联系人电话
	private final String KEY_LINK_MOBILE = "link_mobile";
	// 联系人姓名
	private final String KEY_LINK_NAME = "link_name";

	// 商家收取积分
	private final String KEY_EXPEND_NUMBER = "expend_number";
	// 用户收取积分
	private final String KEY_EXPEND_NUMBER_REN = "expend_number_ren";
	// 钱包id
	private final String KEY_WALLETID = "wallet_id";
	// 是否绑定银行卡,YES-true, FALSE-false
	private final String KEY_ISBANK="is_bank";
	// 是否设置支付密码,0-未设置，1-已设置
	private final String KEY_ISPAYPASS="is_payPass";
	
	// 　预约看房当前所选城市
	private final String KEY_PRE_CITY_ID = "key_pre_city_id";
	/**
	 * The "pre" city and area keys hold the current selection, which putUserInfo resets to the
	 * registered city on each login that carries a city.
	 */
	private final String KEY_PRE_CITY_NAME = "key_pre_city_name";
	private final String KEY_PRE_AREA_ID = "key_pre_area_id";
	private final String KEY_PRE_AREA_NAME = "key_pre_area_name";
	// 是否有分配房源
	private final String KEY_HAS_HOUSE_ORNOT = "key_has_house_ornot";

	/**
	 * Key text "key_tag_tape" is the on-disk name read by getTagType and must stay spelled as is.
	 */
	private final String KEY_TAG_TYPE = "key_tag_tape";

	/**
	 * Written on every putUserInfo call, even when the bean's value is 0, so it always follows the
	 * latest login data.
	 */
	private final String KEY_IS_SHARE_RED = "is_share_red";

	// 优异空间分享的图片路径
	private final String KEY_SHARE_PACKET = "key_share_packet";

	// 动态消息数目，按jid区分
	private final String KEY_DYNAMIC_NUM = "key_dynamic_num";
	// 动态头像，按jid区分
	private final String KEY_DYNAMIC_AVATAR = "key_dynamic_avatar";
	// 群聊最后一次发言，按jid区分
	private final String KEY_SPEAK_LAST_CONTENT = "key_speak_last_content_";

	// 优异再分享微信公众广告显示
	private final String KEY_USE_HAND = "key_use_hand";

	/** 评价等级 */
	private final String KEY_EVALUATE_GRADE = "key_evaluateGrade";

	/** 幻灯片 */
	private final String KEY_REST_SHOW_CASE = "key_show_case";

	/** 发言次数 */
	private final String KEY_FY_NUM = "key_fy_num";
	/** 再次发言 */
	private final String KEY_REST_NUM = "key_rest_num";

	/**
	 * Filled unconditionally by putUserInfo from getPhoneBookLimit and removed by loginOut, so
	 * getPhoneLimit returns 0 after logout.
	 */
	private final String KEY_PHONE_LIMIT="key_phone_limit";

	/**
	 * 个人信息状态 0未验证，　1验证中， 2头像验证失败，３头像验证通过 
	 * 认证信息 0 未认证， 1验证中， 2认证失败，3认证通过
	 */
	// 0未验证
	public static final int COMPANY_STATUS_UNVERIFY = 0;
	// 验证中
	public static final int COMPANY_STATUS_VERIFYING = 1;
	// 验证失败
	public static final int COMPANY_STATUS_VERIFY_FAILED = 2;
	// 验证通过
	public static final int COMPANY_STATUS_VERIFY_PASS = 3;

	// 0未验证
	public static final int IDCARD_STATUS_UNVERIFY = 0;
	// 验证中
	public static final int IDCARD_STATUS_VERIFYING = 1;
	// 验证失败
	public static final int IDCARD_STATUS_VERIFY_FAILED = 2;
	// 验证通过
	public static final int IDCARD_STATUS_VERIFY_PASS = 3;

	/**
	 * 认证信息状态，以序号保存在本地:
	 * 未认证、等待审核、已审核但未获取到所在区域、认证失败、认证通过
	 */
	public static enum Verify {
		/**
		 * Ordinals run 0 to 4 in this order; UN_VERIFY is 0, which getVerify returns when nothing
		 * is stored. getVerifyFromLogin never yields VERIFY_PASS_NO_ZONE, so only a direct
		 * setVerify call can save that state.
		 */
		UN_VERIFY, VERIFY_PASS_WAITING, VERIFY_PASS_NO_ZONE, VERIFY_UNPASS, VERIFY_PASSED
	}

	/**
	 * Returns the same object on each call after the first, so state set through one caller is
	 * visible to all.
	 */
	public static AccountPreferenceHelper newInstance() {
		if (accountPrefHelper == null) {
			accountPrefHelper = new AccountPreferenceHelper();
		}
		return accountPrefHelper;
	}

	/**
	 * MODE_PRIVATE keeps the file readable only by this app; constructing it through newInstance
	 * makes sure there is a single instance.
	 */
	private AccountPreferenceHelper() {
		mPreferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * 个人认证信息状态
	 */
	public boolean setVerify(Verify verify) {
		Editor mEditor = mPreferences.edit();
		// Saves the enum position, e.g. VERIFY_PASSED is saved as 4 and UN_VERIFY as 0.
		mEditor.putInt(KEY_VERIFY_PASSED, verify.ordinal());
		// Each setter's commit returns false when the write to disk fails; the value in memory is
		// still updated by Android in that case.
		return mEditor.commit();
	}

	public Verify getVerify() {
		// Turns the saved ordinal back into the enum; a missing key gives 0 and so UN_VERIFY, and
		// loginOut removes the key to get that state.
		return Verify.values()[mPreferences.getInt(KEY_VERIFY_PASSED, 0)];
	}

	/** 是否登录 */
	public boolean isUserLogined() {
		// Login is judged only by the app key; getString falls back to "" when the key is absent,
		// which is the state after loginOut.
		return !StringUtils.isVoid(mPreferences.getString(KEY_APP_KEY, ""));
	}

	/**
	 * 启动页路径
	 * 
	 * @param defValue
	 * @return
	 */
	public String getStartPagePath(String defValue) {
		// Returns the caller's default until something has stored a path under the start-page key.
		return mPreferences.getString(KEY_START_PAGE, defValue);
	}

	/**
	 * 代理商登录帐号
	 * 
	 * @param username
	 */
	public boolean putUserName(String username) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_USER_NAME, username);
		return mEditor.commit();
	}

	public String getUserName(String defValue) {
		return mPreferences.getString(KEY_USER_NAME, defValue);
	}

	/**
	 * Writes the same key that getSharePacket reads, despite the different method names.
	 */
	public boolean putSharePath(String path) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_SHARE_PACKET, path);
		return mEditor.commit();
	}
	public boolean putUseHand(boolean isUsed) {
		Editor mEditor=mPreferences.edit();
		mEditor.putBoolean(KEY_USE_HAND, isUsed);
		return mEditor.commit();
	}
	public boolean getUseHand(){
		// Defaults to false when nothing has been saved, and loginOut does not remove this flag.
		return mPreferences.getBoolean(KEY_USE_HAND, false);
	}
	public String getSharePacket(String defValue) {
		return mPreferences.getString(KEY_SHARE_PACKET, defValue);
	}
	
	/**
	 * 代理商登录密码
	 * 
	 * @param password
	 */
	public boolean putPassWord(String password) {
		Editor mEditor = mPreferences.edit();
		// Stored exactly as passed in; loginOut removes this entry.
		mEditor.putString(KEY_PASS_WORD, password);
		return mEditor.commit();
	}

	public String getPassWord(String defValue) {
		return mPreferences.getString(KEY_PASS_WORD, defValue);
	}

	/** 登录成功后二次登录将用户VO存在本地 */
	public boolean putUserInfo(AgentBean bean) {
		// All the puts below are staged on this one editor and written together by the commit at
		// the end of the method.
		Editor mEditor = mPreferences.edit();
		// Reasons are written only when present, so an empty reason in a later login does not
		// erase one saved before.
		if (!StringUtils.isVoid(bean.companryFailedInfo)) {
			mEditor.putString(KEY_REASON_COMPANY_FAILD, bean.companryFailedInfo);
		}
		if (!StringUtils.isVoid(bean.idcardFailedInfo)) {
			mEditor.putString(KEY_REASON_IDCARD_FAILD, bean.idcardFailedInfo);
		}
		if (!StringUtils.isVoid(bean.tagType)) {
			mEditor.putInt(KEY_TAG_TYPE, bean.tagType);
		}
		/** 个人信息 */
		if (!StringUtils.isVoid(bean.getPersonPath())) {
			mEditor.putString(KEY_PERSON_PATH, bean.getPersonPath());
		}
		if (!StringUtils.isVoid(bean.getAgentName())) {
			mEditor.putString(KEY_AGENT_NAME, bean.getAgentName());
		}
		if (!StringUtils.isVoid(bean.getAgentmname())) {
			mEditor.putString(KEY_OUTLET, bean.getAgentmname());
		}

		// A city id of 0 counts as absent. When present it also becomes the selected city, and the
		// area id is set to -1; e.g. cityId 12 saves city 12, selected city 12, selected area -1.
		if (bean.getCityId() != 0) {
			mEditor.putInt(KEY_CITY_ID, bean.getCityId());
			// 默认当前所选城市为注册所选城市
			mEditor.putInt(KEY_PRE_CITY_ID, bean.getCityId());
			mEditor.putInt(KEY_PRE_AREA_ID, -1);
		}
		if (!StringUtils.isVoid(bean.getCityName())) {
			mEditor.putString(KEY_CITY_NAME, bean.getCityName());
			// 默认当前所选城市为注册所选城市
			mEditor.putString(KEY_PRE_CITY_NAME, bean.getCityName());
			// In SharedPreferences, putString with null acts like remove, so the selected area
			// name is dropped and getPreAreaName returns its default.
			mEditor.putString(KEY_PRE_AREA_NAME, null);
		}
		// Only a non-empty app key is saved, and this is the value isUserLogined tests; a login
		// bean without one leaves the previous key in place.
		if (!StringUtils.isVoid(bean.getAppkey())) {
			mEditor.putString(KEY_APP_KEY, bean.getAppkey());
		}

		if (!StringUtils.isVoid(bean.getGrade())) {
			mEditor.putString(KEY_EXPERIENCE, bean.getGrade());
		}
		// A jid of 0 counts as absent and keeps the stored jid; the per-jid chat keys further down
		// rely on the same id.
		if (bean.getJid() != 0) {
			mEditor.putInt(KEY_JID, bean.getJid());
		}
		if (!StringUtils.isVoid(bean.getTurename())) {
			mEditor.putString(KEY_TRUE_NAME, bean.getTurename());
		}

		// 代理商地址id
		if (!StringUtils.isVoid(bean.getDistrictName())) {
			mEditor.putString(KEY_DITSTRCT_NAME, bean.getDistrictName());
		}
		if (bean.getDistrictId() != 0) {
			mEditor.putInt(KEY_DITSTRCT_ID, bean.getDistrictId());
		}

		if (bean.getAgentId() != 0) {
			mEditor.putInt(KEY_AGENT_ID, bean.getAgentId());
		}
		if (bean.getAgentmid() != 0) {
			mEditor.putInt(KEY_OUTLET_ID, bean.getAgentmid());
		}

		if (!StringUtils.isVoid(bean.getIntegral())) {
			mEditor.putString(KEY_INTEGRAL, bean.getIntegral());
		}

		if (!StringUtils.isVoid(bean.getCcmc())) {
			mEditor.putInt(KEY_CCMC, bean.getCcmc());
		}
		if (!StringUtils.isVoid(bean.weixin)) {
			mEditor.putString(KEY_WEIXIN, bean.weixin);
		}
		// Unlike most fields, this one is written even when 0.
		mEditor.putInt(KEY_IS_SHARE_RED, bean.isshareRed);
		// 邀请人数------------
		if (bean.getRefTotal() != 0) {
			mEditor.putInt(KEY_INVITE_COUNT, bean.getRefTotal());
		}
		/** 小微商店二维码 */
		if (!StringUtils.isVoid(bean.getShopPathUrl())) {
			mEditor.putString(KEY_SMALL_SHOP_INNER, bean.getShopPathUrl());
		}

		if (!StringUtils.isVoid(bean.getShopPath())) {
			mEditor.putString(KEY_SMALL_SHOP_SHARE, bean.getShopPath());
		}

		// 代理商身份二维码路径
		if (!StringUtils.isVoid(bean.getShopPathShare())) {
			mEditor.putString(KEY_SMALL_SHOP_REALM, bean.getShopPathShare());
		}
		// Only isSign equal to 1 stores true; 0 or any other number stores false.
		mEditor.putBoolean(KEY_SIGN_IN_TIME, bean.getIsSign() == 1 ? true : false);

		// setVerify opens and commits its own editor right away, so the verify state is saved
		// before, and apart from, the rest of this batch.
		setVerify(getVerifyFromLogin(bean));
		// These three statuses are written on every call, overwriting earlier values even with 0.
		mEditor.putInt(KEY_IDCARD_STATUS, bean.getIdcardStatus());
		mEditor.putInt(KEY_COMPANY_STATUS, bean.getCompanyStatus());
		mEditor.putInt(KEY_HEAD_ICON_STATUS, bean.personInfoStatus);

		//评价等级
		mEditor.putString(KEY_EVALUATE_GRADE,bean.evaluateGrade);

		// For example pushOn -1 keeps the saved push setting, while 0 saves 0.
		if (bean.getPushOn() >= 0) {
			//不小于0表示有推送设置数据
			mEditor.putInt(KEY_ISPUSH_ON, bean.getPushOn());
		}
		if (!StringUtils.isVoid(bean.getWeShopBg())) {
			mEditor.putString(KEY_WE_SHOP_BG, bean.getWeShopBg());
		}

		if (!StringUtils.isVoid(bean.getWeShopSuffixAddr())) {
			mEditor.putString(KEY_WE_SHOP_SUFFIX, bean.getWeShopSuffixAddr());
		}

		// The template is always written, so a bean with template 0 resets it to 0.
		mEditor.putInt(KEY_WE_SHOP_TEMPLATE, bean.getWeShopTemplate());

		if (!StringUtils.isVoid(bean.getWeShopPlate())) {
			mEditor.putString(KEY_WE_SHOP_PLATE, bean.getWeShopPlate());
		}

		if (!StringUtils.isVoid(bean.linkMobile)) {
			mEditor.putString(KEY_LINK_MOBILE, bean.linkMobile);
		}
		if (!StringUtils.isVoid(bean.linkName)) {
			mEditor.putString(KEY_LINK_NAME, bean.linkName);
		}
		if (!StringUtils.isVoid(bean.showcaseNumber)) {
			mEditor.putInt(KEY_REST_SHOW_CASE, bean.showcaseNumber);
		}
		if (!StringUtils.isVoid(bean.fynum)) {
			mEditor.putInt(KEY_FY_NUM, bean.fynum);
		}
		if (!StringUtils.isVoid(bean.fynum)) {
			mEditor.putInt(KEY_REST_NUM, bean.restPubNumber);
		}
		// Always written, so a bean without a limit sets the stored limit to whatever
		// getPhoneBookLimit returns.
		mEditor.putInt(KEY_PHONE_LIMIT, bean.getPhoneBookLimit());
		// The result covers only this editor's batch, not the separate commit made inside
		// setVerify above.
		return mEditor.commit();
	}

	public boolean setPushOn(int push) {
		Editor mEditor = mPreferences.edit();
		mEditor.putInt(KEY_ISPUSH_ON, push);
		return mEditor.commit();
	}

	/**
	 * 接收推送设置
	 * 
	 * @return
	 */
	public int getPushOn() {
		// Falls back to 0 when nothing is saved, which includes the state after loginOut removes
		// the key.
		return mPreferences.getInt(KEY_ISPUSH_ON, 0);
	}

	public int getTagType() {
		// Defaults to 0 when putUserInfo has not stored a tag type; loginOut keeps this value.
		return mPreferences.getInt(KEY_TAG_TYPE, 0);
	}

	public int getIsshareRed() {
		return mPreferences.getInt(KEY_IS_SHARE_RED, 0);
	}

	public boolean setWeixin(String wx) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_WEIXIN, wx);
		return mEditor.commit();
	}

	public String getWeixin() {
		// Returns "" rather than null when nothing is saved, and loginOut removes this key.
		return mPreferences.getString(KEY_WEIXIN, "");
	}

	public String getActiveBanner() {
		return mPreferences.getString(KEY_BANNER_URL, "");
	}

	/** 身份证未通过原因 */
	public String getIdcardFaildReason() {
		return mPreferences.getString(KEY_REASON_IDCARD_FAILD, "");
	}

	public String getCompanyFaildReason() {
		return mPreferences.getString(KEY_REASON_COMPANY_FAILD, "");
	}

	public boolean setActiviveBanner(String path) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_BANNER_URL, path);
		return mEditor.commit();
	}

	public String getShareTitle() {
		return mPreferences.getString(KEY_SHARE_TITLE, "");
	}

	/** 分享标题 */
	public boolean setShareTitle(String title) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_SHARE_TITLE, title);
		return mEditor.commit();
	}

	public String getShareContent() {
		return mPreferences.getString(KEY_SHARE_CONTENT, "");
	}

	/** 分享内容 */
	public boolean setShareContent(String content) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_SHARE_CONTENT, content);
		return mEditor.commit();
	}

	public String getShareurl() {
		return mPreferences.getString(KEY_SHARE_URL, "");
	}

	/** 分享URl */
	public boolean setShareurl(String shareUrl) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_SHARE_URL, shareUrl);
		return mEditor.commit();
	}

	public String getActiveWapUrl() {
		return mPreferences.getString(KEY_ACTIVE_WAP_URL, "");
	}

	/** 活动页URl */
	public boolean setActiveWapUrl(String shareUrl) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_ACTIVE_WAP_URL, shareUrl);
		return mEditor.commit();
	}

	/** 身份证信息状态 */
	public int getIdcardStatus() {
		// Defaults to IDCARD_STATUS_UNVERIFY (0) when putUserInfo has not written a status yet.
		return mPreferences.getInt(KEY_IDCARD_STATUS, IDCARD_STATUS_UNVERIFY);
	}

	/** 认证资料状态 */

	public boolean putCompanyStatus(int status) {
		Editor mEditor = mPreferences.edit();
		mEditor.putInt(KEY_COMPANY_STATUS, status);
		return mEditor.commit();
	}

	public int getCompanyStatus() {
		return mPreferences.getInt(KEY_COMPANY_STATUS, 0);
	}

	/** 头像信息状态 */

	public int getHeadIconStatus() {
		return mPreferences.getInt(KEY_HEAD_ICON_STATUS, 0);
	}

	/**
	 * 根据身份证信息状态判断当前用户的认证状态: 0未认证，1认证中，3认证通过，其余为认证失败
	 */
	private Verify getVerifyFromLogin(AgentBean bean) {
		int idCardStatus = bean.getIdcardStatus();
		if (idCardStatus == IDCARD_STATUS_UNVERIFY) {
			return Verify.UN_VERIFY;
		} else if (idCardStatus == IDCARD_STATUS_VERIFYING) {
			return Verify.VERIFY_PASS_WAITING;
		} else if (idCardStatus == IDCARD_STATUS_VERIFY_PASS) {
			return Verify.VERIFY_PASSED;
		} else {
			return Verify.VERIFY_UNPASS;
		}
	}

	public int getInviteCount() {
		return mPreferences.getInt(KEY_INVITE_COUNT, 0);
	}

	/**
	 * 代理商冒头信息 本地保存代理商信息
	 */
	public boolean setPersonPath(String path) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_PERSON_PATH, path);
		return mEditor.commit();
	}

	public boolean setPostCardPath(String path) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_POST_CARD_PATH, path);
		return mEditor.commit();
	}

	public String getPostCardPath(String defValue) {
		return mPreferences.getString(KEY_POST_CARD_PATH, defValue);
	}

	/** 经验值 */
	public boolean setExperience(String defValue) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_EXPERIENCE, defValue);
		return mEditor.commit();
	}

	/**
	 * Name and id go in one commit so they are saved as a pair.
	 */
	public boolean setAgentName(String agentName, int id) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_AGENT_NAME, agentName);
		mEditor.putInt(KEY_AGENT_ID, id);
		return mEditor.commit();
	}

	/**
	 * Both district values share one commit, the same as putUserInfo saving them from the bean.
	 */
	public boolean setDistrict(String districtName, int id) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_DITSTRCT_NAME, districtName);
		mEditor.putInt(KEY_DITSTRCT_ID, id);
		return mEditor.commit();
	}

	/**
	 * Outlet name and id share one commit, so the pair is saved together.
	 */
	public boolean setOutlet(String outlet, int id) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_OUTLET, outlet);
		mEditor.putInt(KEY_OUTLET_ID, id);
		return mEditor.commit();
	}

	public String getPersonPath(String defValue) {
		return mPreferences.getString(KEY_PERSON_PATH, defValue);
	}

	public String getAgentName(String defValue) {
		return mPreferences.getString(KEY_AGENT_NAME, defValue);

	}

	public int getAgentId(int defValue) {
		return mPreferences.getInt(KEY_AGENT_ID, defValue);
	}

	public String getIntegral() {
		// Points are kept as text; "0" is returned when nothing is saved.
		return mPreferences.getString(KEY_INTEGRAL, "0");
	}

	/** 得到奖励积分 */
	public boolean addIntegral(int integral) {
		// Reads the saved text, parses it, adds and writes the sum back as text; e.g. "120" plus
		// 30 saves "150". Integer.parseInt throws NumberFormatException if the saved text is not a
		// whole number.
		String tempIntegral = mPreferences.getString(KEY_INTEGRAL, "0");
		int integralFromat = Integer.parseInt(tempIntegral);
		Editor editor = mPreferences.edit();
		editor.putString(KEY_INTEGRAL, (integralFromat + integral) + "");
		return editor.commit();
	}

	/** 厂长从服务器获取的状态--即身份认证成功与否 */
	public int getCcmcStatus(int defValue) {
		// Reads an int from the key that putUserInfo writes from getCcmc, with the caller's
		// default when absent.
		return mPreferences.getInt(KEY_CCMC, defValue);
	}

	public String getDistrcName(String defValue) {
		return mPreferences.getString(KEY_DITSTRCT_NAME, defValue);
	}

	public int getDistrcId(int defValue) {
		return mPreferences.getInt(KEY_DITSTRCT_ID, defValue);
	}

	public String getExperience(String defValue) {
		return mPreferences.getString(KEY_EXPERIENCE, defValue);
	}

	public String getOutlet(String defVaule) {
		return mPreferences.getString(KEY_OUTLET, defVaule);
	}

	public int getOutletId(int defVaule) {
		return mPreferences.getInt(KEY_OUTLET_ID, defVaule);
	}

	public int getCityId(int defValue) {
		return mPreferences.getInt(KEY_CITY_ID, defValue);
	}

	public String getAppKey(String defValue) {
		return mPreferences.getString(KEY_APP_KEY, defValue);
	}

	public String getCityName(String defValue) {
		return mPreferences.getString(KEY_CITY_NAME, defValue);
	}

	public String getTrueName(String defValue) {
		return mPreferences.getString(KEY_TRUE_NAME, defValue);
	}

	public int getJid(int defValue) {
		return mPreferences.getInt(KEY_JID, defValue);
	}

	/**
	 * 原小微商店内链地址，现换成快取优选页面二维码路径（KEY不变，面向后台编写）
	 * 
	 * @param defValue
	 * @return
	 */
	public String getSmallShopInnerUrl(String defValue) {
		return mPreferences.getString(KEY_SMALL_SHOP_INNER, defValue);
	}

	public String getSmallShopShareUrl(String defValue) {
		return mPreferences.getString(KEY_SMALL_SHOP_SHARE, defValue);
	}

	/** 代理商身份 的消息二维码路径url */
	public String getRealmShopShareUrl(String defValue) {
		return mPreferences.getString(KEY_SMALL_SHOP_REALM, defValue);
	}

	public boolean putRealmShopShareUrl(String url) {
		Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_SMALL_SHOP_REALM, url);
		return mEditor.commit();
	}

	/**
	 * Despite the key name, a boolean is stored here, set by putUserInfo from isSign or by
	 * putIsSigned.
	 */
	public boolean getIsSigned(boolean defValue) {
		return mPreferences.getBoolean(KEY_SIGN_IN_TIME, defValue);
	}

	public boolean putIsSigned(boolean isSign) {
		Editor Editor = mPreferences.edit();
		Editor.putBoolean(KEY_SIGN_IN_TIME, isSign);
		return Editor.commit();
	}

	/**
	 * Removes only these three entries and commits at once; the agent id and outlet id saved next
	 * to the names stay in place.
	 */
	public void removeFirm() {
		Editor Editor = mPreferences.edit();
		Editor.remove(KEY_POST_CARD_PATH);
		Editor.remove(KEY_AGENT_NAME);
		Editor.remove(KEY_OUTLET);
		Editor.commit();
	}

	public int getWeShopTemplate() {
		return mPreferences.getInt(KEY_WE_SHOP_TEMPLATE, 0);
	}

	/**
	 * Like the other void setters below, it discards commit's result, so callers cannot tell
	 * whether the write succeeded.
	 */
	public void setWeShopTemplate(int template) {
		Editor editor = mPreferences.edit();
		editor.putInt(KEY_WE_SHOP_TEMPLATE, template);
		editor.commit();
	}

	public String getWeShopBg() {
		return mPreferences.getString(KEY_WE_SHOP_BG, "");
	}

	public void setWeShopBG(String bg) {
		Editor editor = mPreferences.edit();
		editor.putString(KEY_WE_SHOP_BG, bg);
		editor.commit();
	}

	public String getWeShopSuffix() {
		return mPreferences.getString(KEY_WE_SHOP_SUFFIX, "");
	}

	public void setWeShopSuffix(String suffix) {
		Editor editor = mPreferences.edit();
		editor.putString(KEY_WE_SHOP_SUFFIX, suffix);
		editor.commit();
	}

	public String getWeShopPlate() {
		return mPreferences.getString(KEY_WE_SHOP_PLATE, "");
	}

	public void setWeShopPlate(String plate) {
		Editor editor = mPreferences.edit();
		editor.putString(KEY_WE_SHOP_PLATE, plate);
		editor.commit();
	}

	public String getWeShopArea() {
		return mPreferences.getString(KEY_WE_SHOP_AREA, "");
	}

	public void setWeShopAera(String area) {
		Editor editor = mPreferences.edit();
		editor.putString(KEY_WE_SHOP_AREA, area);
		editor.commit();
	}

	/**
	 * Writes four shop values in one commit; the area value is not part of this group and keeps
	 * its old value.
	 */
	public void setWeShopInfos(int template, String bg, String suffix, String plate) {
		Editor editor = mPreferences.edit();
		editor.putInt(KEY_WE_SHOP_TEMPLATE, template);
		editor.putString(KEY_WE_SHOP_BG, bg);
		editor.putString(KEY_WE_SHOP_SUFFIX, suffix);
		editor.putString(KEY_WE_SHOP_PLATE, plate);
		editor.commit();
	}

	/**
	 * 小微商店联系人电话
	 * 
	 * @param defValue
	 * @return
	 */
	public String getLinkMobile(String defValue) {
		return mPreferences.getString(KEY_LINK_MOBILE, defValue);
	}

	/**
	 * 小微商店联系人名称
	 * 
	 * @param defValue
	 * @return
	 */
	public String getLinkName(String defValue) {
		return mPreferences.getString(KEY_LINK_NAME, defValue);
	}

	public boolean putExchangeNumber(int num) {
		// Negative counts are saved as 0, e.g. -5 becomes 0, so getExpendNumber never returns a
		// negative value written here.
		if (num < 0) {
			num = 0;
		}
		Editor editor = mPreferences.edit();
		editor.putInt(KEY_EXPEND_NUMBER, num);
		return editor.commit();
	}

	public int getExpendNumber(int defValue) {
		return mPreferences.getInt(KEY_EXPEND_NUMBER, defValue);
	}

	// 用户收取积分数目
	public boolean putExchangeNumberRen(int num) {
		// Same clamp for the user-side count: a negative number is saved as 0.
		if (num < 0) {
			num = 0;
		}
		Editor editor = mPreferences.edit();
		editor.putInt(KEY_EXPEND_NUMBER_REN, num);
		return editor.commit();
	}

	public int getExpendNumberRen(int defValue) {
		return mPreferences.getInt(KEY_EXPEND_NUMBER_REN, defValue);
	}

	/**
	 * putUserInfo overwrites this selection with the registered city on each login whose bean has
	 * a city id.
	 */
	public boolean putPreCityId(int cityId) {
		Editor editor = mPreferences.edit();
		editor.putInt(KEY_PRE_CITY_ID, cityId);
		return editor.commit();
	}

	public int getPreCityId(int defValue) {
		return mPreferences.getInt(KEY_PRE_CITY_ID, defValue);
	}

	public boolean putPreCityName(String cityName) {
		Editor editor = mPreferences.edit();
		editor.putString(KEY_PRE_CITY_NAME, cityName);
		return editor.commit();
	}

	public String getPreCityName(String defValue) {
		return mPreferences.getString(KEY_PRE_CITY_NAME, defValue);
	}

	public boolean putPreAreaId(int areaId) {
		Editor editor = mPreferences.edit();
		editor.putInt(KEY_PRE_AREA_ID, areaId);
		return editor.commit();
	}

	/**
	 * After a login with a city, this holds -1, set by putUserInfo, until a real area is saved.
	 */
	public int getPreAreaId(int defaultVaule) {
		return mPreferences.getInt(KEY_PRE_AREA_ID, defaultVaule);
	}

	public boolean putPreAreaName(String areaName) {
		Editor editor = mPreferences.edit();
		editor.putString(KEY_PRE_AREA_NAME, areaName);
		return editor.commit();
	}

	public String getPreAreaName(String defValue) {
		return mPreferences.getString(KEY_PRE_AREA_NAME, defValue);
	}

	/**
	 * loginOut removes this flag, so getHasHouseOrNot returns the caller's default after logout.
	 */
	public boolean putHasHouseOrNot(boolean hasHouse) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(KEY_HAS_HOUSE_ORNOT, hasHouse);
		return editor.commit();
	}

	public boolean getHasHouseOrNot(boolean defValue) {
		return mPreferences.getBoolean(KEY_HAS_HOUSE_ORNOT, defValue);
	}

	public void loginOut(Context context) {
		// removeFirm commits by itself first; the batch below is a second, separate commit.
		removeFirm();
		Editor mEditor = mPreferences.edit();
		// Blanks the app key, which is then also removed below in the same editor; either way
		// isUserLogined returns false after the commit.
		mEditor.putString(KEY_APP_KEY, "");

		mEditor.remove(KEY_PERSON_PATH);
		mEditor.remove(KEY_AGENT_NAME);
		mEditor.remove(KEY_OUTLET);

		mEditor.remove(KEY_CITY_ID);
		mEditor.remove(KEY_APP_KEY);
		mEditor.remove(KEY_JID);
		mEditor.remove(KEY_CITY_NAME);
		mEditor.remove(KEY_TRUE_NAME);
		mEditor.remove(KEY_DITSTRCT_NAME);
		mEditor.remove(KEY_VERIFY_PASSED);
		mEditor.remove(KEY_DITSTRCT_ID);
		mEditor.remove(KEY_AGENT_ID);
		mEditor.remove(KEY_OUTLET_ID);

		// Removing the points makes getIntegral and addIntegral start again from "0".
		mEditor.remove(KEY_INTEGRAL);
		mEditor.remove(KEY_CCMC);
		mEditor.remove(KEY_INVITE_COUNT);

		mEditor.remove(KEY_SMALL_SHOP_INNER);
		mEditor.remove(KEY_SMALL_SHOP_SHARE);
		mEditor.remove(KEY_SMALL_SHOP_REALM);

		mEditor.remove(KEY_SIGN_IN_TIME);
		mEditor.remove(KEY_EXPERIENCE);

		mEditor.remove(KEY_ISPUSH_ON);
		mEditor.remove(KEY_WE_SHOP_BG);
		mEditor.remove(KEY_WE_SHOP_TEMPLATE);
		mEditor.remove(KEY_WE_SHOP_SUFFIX);
		mEditor.remove(KEY_WE_SHOP_PLATE);

		mEditor.remove(KEY_WALLETID);
		mEditor.remove(KEY_ISBANK);
		mEditor.remove(KEY_ISPAYPASS);
		mEditor.remove(KEY_LINK_MOBILE);
		mEditor.remove(KEY_LINK_NAME);

		mEditor.remove(KEY_EXPEND_NUMBER);
		mEditor.remove(KEY_EXPEND_NUMBER_REN);

		// Only the selected city is removed; the selected area id and name survive logout.
		mEditor.remove(KEY_PRE_CITY_ID);
		mEditor.remove(KEY_PRE_CITY_NAME);

		mEditor.remove(KEY_HAS_HOUSE_ORNOT);
		mEditor.remove(KEY_WEIXIN);

		mEditor.remove(KEY_EVALUATE_GRADE);
		mEditor.remove(KEY_REST_SHOW_CASE);
		mEditor.remove(KEY_FY_NUM);
		mEditor.remove(KEY_REST_NUM);
		
		mEditor.remove(KEY_PHONE_LIMIT);
		mEditor.remove(KEY_PASS_WORD);
		// The user name, share texts, failure reasons, statuses, tag type, shop area, and all
		// per-jid and IM photo entries are not removed here and remain after logout.
		mEditor.commit();
		// Runs after the commit and clears the application-wide CLIENT_ID field as well.
		AgentrobApplicaion.getInstance().CLIENT_ID = "";
	}

	/** 保存自己的钱包Id */
	public boolean putWalletId(String walletId) {
		// loginOut removes this wallet id, and getWalletId then returns "".
		Editor editor = mPreferences.edit();
		editor.putString(KEY_WALLETID, walletId);
		return editor.commit();
	}

	/** 取出自己的钱包Id */
	public String getWalletId() {
		return mPreferences.getString(KEY_WALLETID, "");
	}

	/** 是否绑定银行卡YES-true, FALSE-false */
	public boolean putIsBank(boolean isBank) {
		Editor mEditor = mPreferences.edit();
		mEditor.putBoolean(KEY_ISBANK, isBank);
		return mEditor.commit();
	}

	public boolean getIsBank(boolean defValue) {
		return mPreferences.getBoolean(KEY_ISBANK, defValue);
	}

	/** 是否设置支付密码,0-未设置，1-已设置 */
	public boolean putIsPayPass(int payPass) {
		Editor mEditor = mPreferences.edit();
		mEditor.putInt(KEY_ISPAYPASS, payPass);
		return mEditor.commit();
	}

	public int getIsPayPass(int defValue) {
		return mPreferences.getInt(KEY_ISPAYPASS, defValue);
	}

	// 保存Im 聊天的头像信息
	public boolean putIMAccountHeadPhoto(String key, String value) {
		// The caller's key is used as given, so it shares one namespace with this class's own key
		// names in the same file.
		Editor mEditor = mPreferences.edit();
		mEditor.putString(key, value);
		return mEditor.commit();
	}

	// 取出头像地址
	public String getIMAccountHeadPhoto(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	// 动态消息数目
	public boolean putDynamicMsgNum(int jid, int value) {
		// The key is the prefix, "_" and the jid, e.g. jid 42 gives "key_dynamic_num_42". A value
		// of 0 removes the entry instead of saving 0, so the getter then returns the caller's
		// default.
		Editor editor = mPreferences.edit();
		if (value == 0) {
			editor.remove(KEY_DYNAMIC_NUM + "_" + jid);
		} else {
			editor.putInt(KEY_DYNAMIC_NUM + "_" + jid, value);
		}
		return editor.commit();
	}

	public int getDynamicMsgNum(int jid, int defValue) {
		return mPreferences.getInt(KEY_DYNAMIC_NUM + "_" + jid, defValue);
	}

	// 动态头像
	public boolean putDynamicMsgAvatar(int jid, String value) {
		Editor editor = mPreferences.edit();
		// Passing null removes this jid's avatar; any other string, including "", is saved.
		if (value == null) {
			editor.remove(KEY_DYNAMIC_AVATAR + "_" + jid);
		} else {
			editor.putString(KEY_DYNAMIC_AVATAR + "_" + jid, value);
		}
		return editor.commit();
	}

	public String getDynamicMsgAvatar(int jid, String defValue) {
		return mPreferences.getString(KEY_DYNAMIC_AVATAR + "_" + jid, defValue);
	}

	// 群聊－最后一次发言
	public boolean putLastSpeak(int jid, String value) {
		Editor editor = mPreferences.edit();
		if (value == null) {
			// The prefix already ends with "_", so jid 42 gives "key_speak_last_content_42", the
			// same shape as the other per-jid keys; null removes it.
			editor.remove(KEY_SPEAK_LAST_CONTENT + jid);
		} else {
			editor.putString(KEY_SPEAK_LAST_CONTENT + jid, value);
		}
		return editor.commit();
	}

	public String getLastSpeak(int jid, String defValue) {
		return mPreferences.getString(KEY_SPEAK_LAST_CONTENT + jid, defValue);
	}

	/**
	 * Also filled by putUserInfo on each login, which may overwrite a value set here.
	 */
	public boolean putPhoneLimit(int limit){
		Editor mEditor = mPreferences.edit();
		mEditor.putInt(KEY_PHONE_LIMIT, limit);
		return mEditor.commit();
	}
	
	public int getPhoneLimit(){
		return mPreferences.getInt(KEY_PHONE_LIMIT, 0);
	}
	
	
	
	/** 评价等级 */
	public boolean putEvaluateGrade(String evaluateGrade){
		// A null grade removes the key, since putString with null acts as remove.
		Editor editor = mPreferences.edit();
		editor.putString(KEY_EVALUATE_GRADE, evaluateGrade);
		return editor.commit();
	}
	public String getEvaluateGrade(String defValue) {
		return mPreferences.getString(KEY_EVALUATE_GRADE, defValue);
	}
	/** 幻灯片 */
	public boolean putShowCase(int evaluateGrade){
		Editor editor = mPreferences.edit();
		// Saves the given int under the slideshow key, which putUserInfo also fills from
		// showcaseNumber.
		editor.putInt(KEY_REST_SHOW_CASE, evaluateGrade);
		return editor.commit();
	}
	public int getShowCase(int defValue) {
		return mPreferences.getInt(KEY_REST_SHOW_CASE, defValue);
	}
	
	/** 发言次数 */
	public boolean putFynum(int fynum){
		Editor editor = mPreferences.edit();
		// putUserInfo may overwrite this count on the next login when the bean carries fynum.
		editor.putInt(KEY_FY_NUM, fynum);
		return editor.commit();
	}
	public int getFynum(int defValue) {
		return mPreferences.getInt(KEY_FY_NUM, defValue);
	}
	/** 再次发言 */
	public boolean putRestnum(int fynum){
		Editor editor = mPreferences.edit();
		// Writes the key that putUserInfo fills from restPubNumber; loginOut removes it.
		editor.putInt(KEY_REST_NUM, fynum);
		return editor.commit();
	}
	public int getRestnum(int defValue) {
		return mPreferences.getInt(KEY_REST_NUM, defValue);
	}
	

}
