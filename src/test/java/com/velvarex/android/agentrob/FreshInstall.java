/*
 * Uses Robolectric's ReflectionHelpers to write null into each helper's private static field,
 * looked up by name, so renaming any of those fields makes apply fail at run time. It also resets
 * the static CLIENT_ID to the empty string.
 */
package com.velvarex.android.agentrob;

import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;

import org.robolectric.util.ReflectionHelpers;

/**
 * 测试共用：像刚装好的应用一样开始。三个设置类各自缓存了第一次取用时的 SharedPreferences（静态单例，
 * 会留着上一个测试的应用的设置），这里丢掉它们，下次取用时按本测试的应用重建（空的）。
 */
public final class FreshInstall {

    private FreshInstall() {
    }

    public static void apply() {
        ReflectionHelpers.setStaticField(AccountPreferenceHelper.class, "accountPrefHelper", null);
        ReflectionHelpers.setStaticField(SysPreferenceHelper.class, "sysPreferenceHelper", null);
        ReflectionHelpers.setStaticField(LocPreferenceHelper.class, "locPreferenceHelper", null);
        AgentrobApplicaion.CLIENT_ID = "";
    }
}
