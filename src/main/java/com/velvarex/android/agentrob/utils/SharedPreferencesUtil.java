/*
 * Keeps a search history as one string joined by SPLIT in a shared preference file, under a key
 * made of HOME_SEARCH_KEY plus the value from AccountPreferenceHelper's getSharePacket, so each
 * such value has its own history. putStringSet puts the newest item first, getStringArray splits
 * the string back into entries, and clearString stores an empty string under the same key.
 */
package com.velvarex.android.agentrob.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;

/**
 * 
 * 功能：保存用户搜索记录工具类
 */
public class SharedPreferencesUtil {
	private static String PREF_NAME = "jiwu.pref";
	public static String HOME_SEARCH_KEY = "home_search";
	public static String SPLIT = "#";

	/**
	 * 获取 SharedPreferences
	 *
	 * @return SharedPreferences
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static SharedPreferences getPreferences() {
		return AgentrobApplicaion.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
	}

	/**
	 * 保存搜索记录 保存形式为 字符串+分隔符
	 * 
	 * @param item 搜索内容
	 */
	public static void putStringSet(String item) {
		SharedPreferences sp = SharedPreferencesUtil.getPreferences();
		String keyTag = HOME_SEARCH_KEY
				+ AccountPreferenceHelper.newInstance().getSharePacket("");
		if (!StringUtils.isVoid(item)) {
			StringBuilder sb = new StringBuilder();
			String str = sp.getString(keyTag, "");
			if (!StringUtils.isVoid(str)) {
				// contains is a substring test: with "abc#x" stored, item "ab" enters this branch,
				// equals no element and yields "ab#abc#x"; with "a#b#c" stored, item "b" yields
				// "b#a#c".
				if (str.contains(item)) {
					// 把替换的元素放在最前面
					String[] s = str.split(SPLIT);
					sb.append(item).append(SPLIT);
					for (int i = 0; i < s.length; i++) {
						if (!item.equals(s[i])) {
							sb.append(s[i]);
							if (i != s.length - 1) {
								sb.append(SPLIT);
							}
						}
					}
				} else {
					sb.append(item).append(SPLIT).append(str);
				}
			} else {
				sb.append(item);
			}
			SharedPreferences.Editor et = sp.edit();
			et.putString(keyTag, sb.toString());
			// apply updates the in-memory preferences at once and writes them to disk in the
			// background.
			et.apply();
		}
	}

	/**
	 * 获取保存字符串集合
	 */
	public static String[] getStringArray() {
		SharedPreferences sp = SharedPreferencesUtil.getPreferences();
		String s = sp.getString(HOME_SEARCH_KEY
				+ AccountPreferenceHelper.newInstance().getSharePacket(""), "");
		return s.split(SPLIT);
	}

	/**
	 * 清空所有的搜索记录
	 */
	public static void clearString() {
		SharedPreferences sp = SharedPreferencesUtil.getPreferences();
		String keyTag = HOME_SEARCH_KEY
				+ AccountPreferenceHelper.newInstance().getSharePacket("");
		SharedPreferences.Editor et = sp.edit();
		et.putString(keyTag, "");
		et.apply();
	}
}
