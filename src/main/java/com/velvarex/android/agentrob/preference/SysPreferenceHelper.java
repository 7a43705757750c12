/*
 * Stores account-independent values in one SharedPreferences file: the saved version code,
 * first-visit flags and the network-point receiving tip text. It also keeps launch ad and home
 * icon strings and five quick chat replies. newInstance lazily caches one helper, and each put
 * writes through an editor and returns the commit result. Gets fall back to fixed defaults or, for
 * the chat replies, to string resources.
 */
package com.velvarex.android.agentrob.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;

/**
 * 保存系统信息的工具类（业务无关）
 * 
 */
public class SysPreferenceHelper {

	private final static String PREFERENCES = "sys_pre";

	private final String VERSION_CODE = "version_code";
	private final String KEY_FIRST_ROB = "first_rob";
	private final String KEY_CHATTING_REPLY_ONE = "chatting_one";
	private final String KEY_CHATTING_REPLY_TWO = "chatting_two";
	private final String KEY_CHATTING_REPLY_THREE = "chatting_three";
	private final String KEY_CHATTING_REPLY_FOUR = "chatting_four";
	private final String KEY_CHATTING_REPLY_FIVE = "chatting_five";

	private final String KEY_RECEIVE = "receive";//网点收货的提示内容

	private final String KEY_WE_SHOP_GUIDE = "we_shop_guide";

	private final String KEY_LAUNCH_AD = "launch_ad";
	private final String KEY_HOME_ICON_AD = "home_icon_ad";


	/**
	 * Cached instance from newInstance; the public constructor opens the same file, so any
	 * instance sees the same values.
	 */
	private static SysPreferenceHelper sysPreferenceHelper;

	private Context mContext = AgentrobApplicaion.getInstance();

	private SharedPreferences mPreferences;

	public SysPreferenceHelper() {
		mPreferences = mContext.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
	}

	public static SysPreferenceHelper newInstance() {
		if (sysPreferenceHelper == null) {
			sysPreferenceHelper = new SysPreferenceHelper();
		}
		return sysPreferenceHelper;
	}

	/**
	 * 启动广告及首页图标
	 * 
	 * @return
	 */
	public boolean putLaunchIconAd(String launchAd,String icons) {
		// Both strings are written in one commit; getLunchAd and getHomeIcon return "" until
		// something is saved.
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_LAUNCH_AD, launchAd);
		mEditor.putString(KEY_HOME_ICON_AD, icons);
		return mEditor.commit();
	}

	/**
	 * 启动广告
	 *
	 * @return
	 */
	public String getLunchAd() {
		return mPreferences.getString(KEY_LAUNCH_AD, "");
	}

	/**
	 * 首页图标
	 *
	 * @return
	 */
	public String getHomeIcon() {
		return mPreferences.getString(KEY_HOME_ICON_AD, "");
	}



	/**
	 * 网点列表是不是第一次进入
	 * 
	 * @return
	 */
	public boolean putWeShopGuide(boolean firstGuide) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putBoolean(KEY_WE_SHOP_GUIDE, firstGuide);
		return mEditor.commit();
	}

	/**
	 * 网点列表是不是第一次进入
	 * 
	 * @return
	 */
	public boolean getWeShopGuide() {
		// Defaults to true, so with nothing saved this reads as a first visit until false is
		// stored.
		return mPreferences.getBoolean(KEY_WE_SHOP_GUIDE, true);
	}

	/**
	 * 经纪人端网点收货的提示内容
	 * 
	 * @return
	 */
	public boolean putReceiveContent(String firstGuide) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_RECEIVE, firstGuide);
		return mEditor.commit();
	}

	/**
	 * 经纪人端网点收货的提示内容
	 * 
	 * @return
	 */
	public String getReceiveContent() {
		return mPreferences.getString(KEY_RECEIVE, "");
	}
	
	/**
	 * 版本号
	 * 
	 * @return
	 */
	public boolean putVersionCode(int versionCode) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putInt(VERSION_CODE, versionCode);
		return mEditor.commit();
	}

	/**
	 * 版本号
	 * 
	 * @return
	 */
	public int getVersionCode() {
		// Returns 0 until a version code has been saved.
		return mPreferences.getInt(VERSION_CODE, 0);
	}

	/**
	 * 抢单成功跳转。是否第一次进入进入抢单首页
	 * 
	 * @return
	 */
	public boolean putFirstRob(boolean isFirst) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putBoolean(KEY_FIRST_ROB, isFirst);
		return mEditor.commit();
	}

	/**
	 * 抢单成功跳转。是否第一次进入进入抢单首页
	 * 
	 * @return
	 */
	public boolean getFirstRob() {
		// Defaults to true until putFirstRob stores false.
		return mPreferences.getBoolean(KEY_FIRST_ROB, true);
	}

	/**
	 * 聊天设置
	 * 
	 * @param one
	 * @param two
	 * @param three
	 * @param four
	 * @param five
	 * @return
	 */
	public boolean putChattingReplies(CharSequence one, CharSequence two,
			CharSequence three, CharSequence four, CharSequence five) {
		// Each argument is turned into a string before commit; a null argument throws
		// NullPointerException before commit runs, so none of the five replies is saved.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_CHATTING_REPLY_ONE, one.toString());
		editor.putString(KEY_CHATTING_REPLY_TWO, two.toString());
		editor.putString(KEY_CHATTING_REPLY_THREE, three.toString());
		editor.putString(KEY_CHATTING_REPLY_FOUR, four.toString());
		editor.putString(KEY_CHATTING_REPLY_FIVE, five.toString());
		return editor.commit();
	}

	/**
	 * 聊天设置
	 * 
	 * @return
	 */
	public String[] getChattingReplies(Context context) {
		// Builds the five replies in order one to five, each falling back to its string resource
		// from the given context when unsaved. The resource strings are looked up on every call
		// even when a reply is saved, since Java evaluates the default arguments first.
		String[] strs = {
				mPreferences.getString(
						KEY_CHATTING_REPLY_ONE,
						context.getResources().getString(
								R.string.chatting_setting_one)),
				mPreferences.getString(
						KEY_CHATTING_REPLY_TWO,
						context.getResources().getString(
								R.string.chatting_setting_two)),
				mPreferences.getString(
						KEY_CHATTING_REPLY_THREE,
						context.getResources().getString(
								R.string.chatting_setting_three)),
				mPreferences.getString(
						KEY_CHATTING_REPLY_FOUR,
						context.getResources().getString(
								R.string.chatting_setting_four)),
				mPreferences.getString(
						KEY_CHATTING_REPLY_FIVE,
						context.getResources().getString(
								R.string.chatting_setting_five)) };
		return strs;
	}

}
