/*
 * Converts dp to whole pixels with the screen density, rounding half up: 3dp at density 1.5 gives
 * 4.5 + 0.5, which is 5.
 */
package com.velvarex.android.agentrob.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
