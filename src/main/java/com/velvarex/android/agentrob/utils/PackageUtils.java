/*
 * Reads the installed app's versionCode and the device's ANDROID_ID through the application object
 * from AgentrobApplicaion.getInstance().
 */
package com.velvarex.android.agentrob.utils;

import android.content.pm.PackageManager;
import android.provider.Settings;

import com.velvarex.android.agentrob.AgentrobApplicaion;

/**
 * 应用版本与设备标识
 */
public class PackageUtils {

    /**
     * 当前安装包的版本号(versionCode)；读取失败时为 0
     */
    @SuppressWarnings("deprecation")
    public static int getCurrentVersionCode() {
        AgentrobApplicaion app = AgentrobApplicaion.getInstance();
        try {
            // Flags 0 request only basic package info, which is enough for versionCode.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the app's own package name is not found; 0 then stands for "unknown
        // version".
        return 0;
    }

    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getDeviceId() {
        // Reads the ANDROID_ID entry from the secure settings.
        return Settings.Secure.getString(AgentrobApplicaion.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
