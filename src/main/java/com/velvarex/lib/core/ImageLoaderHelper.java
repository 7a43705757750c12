/*
 * Builds Universal Image Loader display options from the parent helper's options, with rounded
 * corners sized from a Context. Each method copies the parent's settings and swaps in only a
 * RoundedBitmapDisplayer.
 */
package com.velvarex.lib.core;

import android.content.Context;

import com.velvarex.lib.utils.ResourcesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The display options of function.ImageLoaderHelper, plus the two forms that take a Context.
 */
public class ImageLoaderHelper extends com.velvarex.android.agentrob.function.ImageLoaderHelper {

    /**
     * 圆形头像：圆角半径取 dimenResId 尺寸的一半（像素）。
     */
    public static DisplayImageOptions buildDisplayImageOptions(Context context, int dimenResId) {
        // getDimensionPixelSize gives whole pixels. Half of it, for example 48 → 24, as the corner
        // radius rounds a square image into a circle.
        int size = context.getResources().getDimensionPixelSize(dimenResId);
        // cloneFrom copies the parent's pager options; only the displayer is replaced.
        return new DisplayImageOptions.Builder()
                .cloneFrom(buildDisplayImageOptionsPager())
                .displayer(new RoundedBitmapDisplayer(size / 2))
                .build();
    }

    /**
     * @param defualtResId 默认显示及失败的图片资源id
     * @param roundDp 圆角，单位DP
     */
    public static DisplayImageOptions buildDisplayImageOptionsDefualt(Context context, int defualtResId, int roundDp) {
        // roundDp is converted to pixels before it is used as the corner radius.
        return new DisplayImageOptions.Builder()
                .cloneFrom(buildDisplayImageOptionsDefualt(defualtResId))
                .displayer(new RoundedBitmapDisplayer(ResourcesUtils.dip2px(context, roundDp)))
                .build();
    }
}
