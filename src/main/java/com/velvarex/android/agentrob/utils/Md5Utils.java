/*
 * Gives the MD5 hex digest from CharSequenceUtils.MD5encrypt under a second name.
 */
package com.velvarex.android.agentrob.utils;

/**
 * MD5 签名，同 CharSequenceUtils.MD5encrypt。
 */
public class Md5Utils {

    public static String getMD5(String str) {
        return CharSequenceUtils.MD5encrypt(str);
    }
}
