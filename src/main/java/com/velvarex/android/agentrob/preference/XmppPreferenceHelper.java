/*
 * Keeps the XMPP account name and password, and reads three notification switches, in one private
 * shared-preferences file named by PREFERENCES. newInstance creates a single helper on first call
 * and returns it after that. The constructor binds to the application context from
 * AgentrobApplicaion.getInstance(), so that object must exist before the first call. Every write
 * goes through its own editor and a synchronous commit, which reports whether the change reached
 * storage.
 */
package com.velvarex.android.agentrob.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvarex.android.agentrob.AgentrobApplicaion;

public class XmppPreferenceHelper {
    /**
     * Cached helper returned by newInstance; it stays null until newInstance is first called.
     */
    private static XmppPreferenceHelper xmppPreferenceHelper;

    private final Context mContext;
    private SharedPreferences mPreferences;

    private final static String PREFERENCES = "xmpp_pre";
    /**
     * The three SETTINGS_ keys are only read in this class, and each defaults to true when it is
     * absent.
     */
    public static final String SETTINGS_NOTIFICATION_ENABLED = "settings_notification_enabled";
    public static final String SETTINGS_SOUND_ENABLED = "settings_sound_enabled";
    public static final String SETTINGS_VIBRATE_ENABLED = "settings_vibrate_enabled";

    /**
     * The constructor is public, so callers can also build helpers outside newInstance; every such
     * helper opens the same preferences file.
     */
    public XmppPreferenceHelper() {
        mContext = AgentrobApplicaion.getInstance();
        mPreferences = mContext.getSharedPreferences(XmppPreferenceHelper.PREFERENCES, Context.MODE_PRIVATE);
    }

    public static XmppPreferenceHelper newInstance() {
        if (xmppPreferenceHelper == null)
            xmppPreferenceHelper = new XmppPreferenceHelper();
        return xmppPreferenceHelper;
    }

    public static final String XMPP_USERNAME_KEY = "xmpp_user";
    public static final String XMPP_PASSWORD_KEY = "xmpp_pass";

    /**
     * 保存登录XMPP的帐号和密码
     *
     * @param user
     * @param pass
     * @return
     */
    public boolean putUserAndPass(final String user, final String pass) {
        // Both keys are put on one editor so a single commit writes the pair together.
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(XMPP_USERNAME_KEY, user);
        mEditor.putString(XMPP_PASSWORD_KEY, pass);
        return mEditor.commit();
    }

    /**
     * 去除XMPP保存的帐号密码
     *
     * @return
     */
    public boolean removeXmppAccount() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Once both keys are removed, getUserName and getPassWord return whatever defValue their
        // caller passes.
        editor.remove(XMPP_USERNAME_KEY);
        editor.remove(XMPP_PASSWORD_KEY);
        return editor.commit();
    }

    /**
     * 保存xmpp帐号
     *
     * @param username
     * @return
     */
    public boolean putUserName(final String username) {
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(XMPP_USERNAME_KEY, username);
        return mEditor.commit();
    }

    /**
     * 获取xmpp帐号
     *
     * @param defValue
     * @return
     */
    public String getUserName(final String defValue) {
        // Returns defValue when no name is stored, for example after removeXmppAccount.
        return mPreferences.getString(XMPP_USERNAME_KEY, defValue);
    }

    /**
     * 保存xmpp密码
     *
     * @param password
     * @return
     */
    public boolean putPassWord(final String password) {
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(XMPP_PASSWORD_KEY, password);
        return mEditor.commit();
    }

    /**
     * 获取xmpp密码
     *
     * @param defValue
     * @return
     */
    public String getPassWord(final String defValue) {
        return mPreferences.getString(XMPP_PASSWORD_KEY, defValue);
    }

    /**
     * 通知开关 默认打开
     *
     * @return
     */
    public boolean isNotificationEnabled() {
        return mPreferences.getBoolean(SETTINGS_NOTIFICATION_ENABLED, true);
    }

    /**
     * 声音开关 默认打开
     *
     * @return
     */
    public boolean isNotificationSoundEnabled() {
        return mPreferences.getBoolean(SETTINGS_SOUND_ENABLED, true);
    }

    /**
     * 震动开关 默认打开
     *
     * @return
     */
    public boolean isNotificationVibrateEnabled() {
        return mPreferences.getBoolean(SETTINGS_VIBRATE_ENABLED, true);
    }

}
