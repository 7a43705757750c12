/*
 * Stores per-account values in a SharedPreferences file named "dynamic_" plus a user name, so each
 * account keeps its own data. That data covers the last bound bank card and its region, and the
 * gesture password with its switch, lock and attempt state. It also holds pay-password attempt and
 * lock state, a counter for finding the pay password during unbinding, and a string of reported
 * post ids. Callers get a fresh helper from newInstance and then use paired put/get methods; each
 * put opens an editor, writes one key and returns the synchronous commit result. Grouped remove
 * methods clear related keys together in one commit.
 */
package com.velvarex.android.agentrob.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.utils.CharSequenceUtils;

public class DynamicAccountPreferenceHelper {
	/**
	 * File-name prefix that both constructors extend with a user name or mobile; changing it makes
	 * existing account files unreachable, because values are read only from the name built here.
	 */
	private final static String PREFERENCES = "dynamic_";
	//god
	private final static String KEY_GOD = "god";
	private final String KEY_CARD_NO = "card_no";
	private final String KEY_BANK_NAME = "bank_name";
	private final String KEY_CARD_TYPE = "card_type";
	private final String KEY_PROVINCE_CODE = "privince_code";
	private final String KEY_PROVINCE_NAME = "province_name";
	private final String KEY_CITY_CODE = "city_code";
	private final String KEY_CITY_NAME = "city_name";
	private final String KEY_BANK_ADDR = "bank_addr";
	//手势密码
	private final String KEY_SWITCH_GESTURE = "switch_gesture";
	private final String KEY_GESTURE_PASSWORD = "gesture_password";
	private final String KEY_GESTURE_ISLOCK = "gesture_islock";
	private final String KEY_GESTURE_LOCKTIME = "gesture_locktime";
	private final String KEY_GESTURE_INPUTCOUNT = "gesture_inputcount";
	private final String KEY_GESTURE_INPUTTIME = "gesture_inputtime";
	private final String KEY_ISINGESTURE_INPUT = "isInGesture_input";
	//支付密码
	private final String KEY_PAYPASS_INPUTCOUNT = "paypass_inputcount";
	private final String KEY_PAYPASS_INPUTTIME = "paypass_inputtime";
	private final String KEY_PAYPASS_LOCKTIME = "paypaaa_locktime";
	private final String KEY_PAYPASS_ISLOCK = "paypass_islock";
	private final String KEY_FINDPAYPASSINUNBIND = "findpaypass_inunbind";
	//房帮说求帮过数据
	private final String KEY_HOUSE_SPEAK_JUBAO = "key_house_speak_jubao";
	
	/**
	 * Field initializers run before a constructor body, so mContext already holds the application
	 * instance when either constructor calls getSharedPreferences.
	 */
	private Context mContext = AgentrobApplicaion.getInstance();
	private SharedPreferences mPreferences;

	/**
	 * Used when no user name is passed: the file suffix is the user name held by
	 * AccountPreferenceHelper, so the helper opens that account's file.
	 */
	private DynamicAccountPreferenceHelper() {
		mPreferences = mContext.getSharedPreferences(PREFERENCES
				+ AccountPreferenceHelper.newInstance().getUserName(""),
				Context.MODE_PRIVATE);
	}

	/**
	 * The mobile is appended unchanged, so the same value always opens the same file, e.g. "abc"
	 * opens "dynamic_abc".
	 */
	private DynamicAccountPreferenceHelper(String mobile) {
		mPreferences = mContext.getSharedPreferences(PREFERENCES + mobile,
				Context.MODE_PRIVATE);

	}

	/**
	 * Builds a new helper on every call rather than caching one: null or "" falls back to the
	 * stored account name, and any other value selects its own file.
	 */
	public static DynamicAccountPreferenceHelper newInstance(String username) {
		if (username == null || "".equals(username)) {
			return new DynamicAccountPreferenceHelper();
		}
		return new DynamicAccountPreferenceHelper(username);
	}
	
	//god
	public boolean putGod(String god) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_GOD, god);
		// commit writes synchronously and returns false if the write fails; every put method in
		// this class returns that same result.
		return editor.commit();
	}	
	public String getGod(String defValue) {
		// Returns defValue when no value has been saved for this account.
		return mPreferences.getString(KEY_GOD, defValue);
	}
	
	//上次绑定的银行卡信息
	public boolean putCardNo(String cardNo){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_CARD_NO, cardNo);
		return editor.commit();
	}
	public String getCardNo(String defValue){
		return mPreferences.getString(KEY_CARD_NO, defValue);
	}
	public boolean putBankName(String bankName){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_BANK_NAME, bankName);
		return editor.commit();
	}
	public String getBankName(String defValue){
		return mPreferences.getString(KEY_BANK_NAME, defValue);
	}
	/**
	 * Card type is stored with putInt, so it must be read with getInt; reading this key as a
	 * string would throw ClassCastException.
	 */
	public boolean putCardType(int cardType){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(KEY_CARD_TYPE, cardType);
		return editor.commit();
	}
	public int getCardType(int defValue){
		return mPreferences.getInt(KEY_CARD_TYPE, defValue);
	}
	public boolean putProvinceCode(String provinceCode){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_PROVINCE_CODE, provinceCode);
		return editor.commit();
	}
	public String getProvinceCode(String defValue){
		return mPreferences.getString(KEY_PROVINCE_CODE, defValue);
	}
	public boolean putProvinceName(String provinceName){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_PROVINCE_NAME, provinceName);
		return editor.commit();
	}
	public String getProvinceName(String defValue){
		return mPreferences.getString(KEY_PROVINCE_NAME, defValue);
	}
	public boolean putCityCode(String cityCode){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_CITY_CODE, cityCode);
		return editor.commit();
	}
	public String getCityCode(String defValue){
		return mPreferences.getString(KEY_CITY_CODE, defValue);
	}
	public boolean putCityName(String cityName){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_CITY_NAME, cityName);
		return editor.commit();
	}
	public String getCityName(String defValue){
		return mPreferences.getString(KEY_CITY_NAME, defValue);
	}
	public boolean putBankAddr(String bankAddr){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_BANK_ADDR, bankAddr);
		return editor.commit();
	}
	public String getBankAddr(String defValue){
		return mPreferences.getString(KEY_BANK_ADDR, defValue);
	}
	
	//手势密码开关
	public boolean putSwitchGesture(boolean isOpen){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(KEY_SWITCH_GESTURE, isOpen);
		return editor.commit();
	}
	public boolean getSwitchGesture(boolean defaultSwitch){
		return mPreferences.getBoolean(KEY_SWITCH_GESTURE, defaultSwitch);
	}
	//手势密码（MD5后保存）
	public boolean putGesturePassword(String gesturePassword){
		SharedPreferences.Editor editor = mPreferences.edit();
		// The pattern is passed through CharSequenceUtils.MD5encrypt before storing, so the raw
		// input is never written under this key.
		editor.putString(KEY_GESTURE_PASSWORD, CharSequenceUtils.MD5encrypt(gesturePassword));
		return editor.commit();
	}
	/**
	 * Returns the stored transformed value, not the pattern itself; an entered pattern has to go
	 * through MD5encrypt before it can be compared with this.
	 */
	public String getGesturePassword(String defaultPwd){
		return mPreferences.getString(KEY_GESTURE_PASSWORD, defaultPwd);
	}
	
	//手势密码是否被锁
	public boolean putGestureIsLock(boolean isLock){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(KEY_GESTURE_ISLOCK, isLock);
		return editor.commit();
	}
	public boolean getGestureIsLock(boolean defValue){
		return mPreferences.getBoolean(KEY_GESTURE_ISLOCK, defValue);
	}
	//手势密码被锁的时间
	public boolean putGestureLockTime(String lockTime){
		// The lock time is kept as a string in whatever format the caller passes, so code that
		// compares it must parse it the same way it was written.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_GESTURE_LOCKTIME, lockTime);
		return editor.commit();
	}
	public String getGestureLockTime(String defValue){
		return mPreferences.getString(KEY_GESTURE_LOCKTIME, defValue);
	}
	//手势输入密码次数
	public boolean putGestureInputCount(int count){
		// Overwrites the count outright; incrementing is done by the caller, which reads it with
		// getGestureInputCount first.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(KEY_GESTURE_INPUTCOUNT, count);
		return editor.commit();
	}
	public int getGestureInputCount(int defValue){
		return mPreferences.getInt(KEY_GESTURE_INPUTCOUNT, defValue);
	}
	//手势输入时间
	public boolean putGestureInputTime(String time){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_GESTURE_INPUTTIME, time);
		return editor.commit();
	}
	public String getGestureInputTime(String defValue){
		return mPreferences.getString(KEY_GESTURE_INPUTTIME, defValue);
	}
	
	//支付密码失败次数
	public boolean putPayPassInputCount(int count){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(KEY_PAYPASS_INPUTCOUNT, count);
		return editor.commit();
	}
	public int getPayPassInputCount(int defValue){
		return mPreferences.getInt(KEY_PAYPASS_INPUTCOUNT, defValue);
	}
	//输入支付密码时的时间
	public boolean putPayPassInputTime(String time){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_PAYPASS_INPUTTIME, time);
		return editor.commit();
	}
	public String getPayPassInputTime(String defValue){
		return mPreferences.getString(KEY_PAYPASS_INPUTTIME, defValue);
	}
	//锁定支付密码的开始时间
	public boolean putPayPassLockTime(String time){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_PAYPASS_LOCKTIME, time);
		return editor.commit();
	}
	public String getPayPassLockTime(String defValue){
		return mPreferences.getString(KEY_PAYPASS_LOCKTIME, defValue);
	}
	//支付密码是否被锁
	public boolean putPasPassIsLock(boolean isLock){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(KEY_PAYPASS_ISLOCK, isLock);
		return editor.commit();
	}
	/**
	 * Reads the same key that putPasPassIsLock writes.
	 */
	public boolean getPayPassIsLock(boolean defValue){
		return mPreferences.getBoolean(KEY_PAYPASS_ISLOCK, defValue);
	}
	
	//删除与支付密码锁定相关信息
	public void removePayPassLock() {
		// Removes all four pay-password keys in one editor and one commit, so count, input time,
		// lock time and lock flag disappear together and the getters return their defaults; the
		// commit result is discarded.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.remove(KEY_PAYPASS_INPUTCOUNT);
		editor.remove(KEY_PAYPASS_INPUTTIME);
		editor.remove(KEY_PAYPASS_LOCKTIME);
		editor.remove(KEY_PAYPASS_ISLOCK);
		editor.commit();
	}
	//删除与支付密码输入相关信息
	public void removePayPassInput() {
		// Removes only the count and input time and leaves the lock time and lock flag, so a
		// locked state survives this call.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.remove(KEY_PAYPASS_INPUTCOUNT);
		editor.remove(KEY_PAYPASS_INPUTTIME);
		editor.commit();
	}
	
	/**
	 * 是否处于手势密码输入的次数限制期间
	 * @param isInput
	 */
	public boolean putIsInGestureInput(boolean isInput){
		// Kept separately from the gesture count and time; neither removeGestureInputCountAndTime
		// nor clearGesturePwd removes this key.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(KEY_ISINGESTURE_INPUT, isInput);
		return editor.commit();
	}
	
	public boolean getIsInGestureInput(boolean defValue){
		return mPreferences.getBoolean(KEY_ISINGESTURE_INPUT, defValue);
	}

	/**
	 * 查找支付密码 在解绑的失败次数
	 * @param value
	 */
	public boolean putFindPayPassInUnbind(int value ){
		// Stores the given value as is; removeFindPayPassInUnbind deletes it, so the getter then
		// returns defValue.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(KEY_FINDPAYPASSINUNBIND, value);
		return editor.commit();
	}
	
	public int getFindPayPassInUnbind(int defValue){
		return mPreferences.getInt(KEY_FINDPAYPASSINUNBIND, defValue);
	}
	
	/**
	 * 房帮说求帮时已举报过的贴子id
	 * @param ids
	 * @return
	 */
	public boolean putHouseJubao(String ids){
		SharedPreferences.Editor editor = mPreferences.edit();
		// All ids share one string, and each call replaces the whole previous string, so adding an
		// id means reading, extending and writing back.
		editor.putString(KEY_HOUSE_SPEAK_JUBAO, ids);
		return editor.commit();
	}
	/**
	 * 房帮说求帮时已举报过的贴子id
	 * @param defValue
	 * @return
	 */
	public String getHouseJubao(String defValue){
		return mPreferences.getString(KEY_HOUSE_SPEAK_JUBAO, defValue);
	}
	
	/**
	 * 删除查找支付密码在解绑的次数
	 */
	public void removeFindPayPassInUnbind(){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.remove(KEY_FINDPAYPASSINUNBIND);
		editor.commit();
	}
	
	/**
	 * 删除手势密码输入次数和输入时间
	 */
	public void removeGestureInputCountAndTime(){
		// Clears the attempt count and input time but keeps the switch, password, lock flag, lock
		// time and the in-input flag.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.remove(KEY_GESTURE_INPUTCOUNT);
		editor.remove(KEY_GESTURE_INPUTTIME);
		editor.commit();
	}
	
	/**
	 * 删除与绑定银行卡相关信息
	 */
	public void unBindBankCard(){
		// Removes the address, city and province keys in one commit; the card number, bank name
		// and card type stay, so getCardNo, getBankName and getCardType still return the saved
		// values afterwards.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.remove(KEY_BANK_ADDR);
		editor.remove(KEY_CITY_CODE);
		editor.remove(KEY_CITY_NAME);
		editor.remove(KEY_PROVINCE_CODE);
		editor.remove(KEY_PROVINCE_NAME);
		editor.commit();
	}
	
	/**
	 * 清除手势密码密码
	 */
	public void clearGesturePwd(){
		// Removes switch, stored password, lock flag and lock time in one commit; the attempt
		// count, input time and in-input flag are untouched, so a full gesture reset needs
		// removeGestureInputCountAndTime as well.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.remove(KEY_SWITCH_GESTURE);
		editor.remove(KEY_GESTURE_PASSWORD);
		editor.remove(KEY_GESTURE_ISLOCK);
		editor.remove(KEY_GESTURE_LOCKTIME);
		editor.commit();
	}
	
	
}
