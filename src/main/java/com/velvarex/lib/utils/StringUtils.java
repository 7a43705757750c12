package com.velvarex.lib.utils;

import android.webkit.URLUtil;

/**
 * The string helpers of the app's utils.StringUtils, plus isUrl.
 */
public class StringUtils extends com.velvarex.android.agentrob.utils.StringUtils {

    /**
     * 是否为 http:// 或 https:// 网址
     */
    public static boolean isUrl(String str) {
        return !isVoid(str) && URLUtil.isNetworkUrl(str);
    }
}
