/*
 * Converts dp to pixels for lib code by delegating unchanged to the app's DensityUtil.dip2px.
 */
package com.velvarex.lib.utils;

import android.content.Context;

import com.velvarex.android.agentrob.utils.DensityUtil;

/**
 * 资源相关的换算
 */
public class ResourcesUtils {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
