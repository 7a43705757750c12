/*
 * Stores Activity instances in one static HashMap, keyed by the tag strings declared in this
 * class.
 */
package com.velvarex.android.agentrob.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 功能：按 TAG 存储指定的 Activity
 */
public class ActivitySaveUtil {

	/**
	 * One map shared by the whole process and not synchronized; it holds strong references, so
	 * stored activities stay reachable until they are replaced or removed.
	 */
	public static Map<String, Activity> map = new HashMap<String, Activity>();

	public static final String LOGIN_TAG = "LoginActivity";
	public static final String REGISTER_TAG = "RegisterActivity";
	public static final String AUTHCODE_TAG = "AuthCodeActivity";
	public static final String RESETCODE_TAG = "ResetCodeActivity";
	public static final String REGISTERFINISH_TAG = "RegisterFinishActivity";
	public static final String APPROVE_TAG = "ApproveActivity";
	public static final String APPROVEFINISH_TAG = "ApproveFinishActivity";
	public static final String APPROVEDESC_TAG = "";

	public static final String PICK_STATE = "PickStateActivity";
	public static final String WRITE_ADD = "WriteAddressActivity";

	/**
	 * 根据 TAG put ACTIVITY
	 * 
	 * @param tag
	 * @param act
	 */
	public static void putActivity(String tag, Activity act) {
		// Putting a tag that is already present replaces the earlier Activity, and HashMap also
		// accepts a null tag.
		map.put(tag, act);
	}
}
