package com.velvarex.lib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 40;
        int size = context.getResources().getDimensionPixelSize(dimenResId);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .decodingOptions(bitmapOptions)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(size / 2))
                .build();
        return options;
    }

    /**
     * @param defualtResId 默认显示及失败的图片资源id
     * @param roundDp 圆角，单位DP
     */
    public static DisplayImageOptions buildDisplayImageOptionsDefualt(Context context, int defualtResId, int roundDp) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 40;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(defualtResId)
                .showImageForEmptyUri(defualtResId)
                .showImageOnFail(defualtResId)
                .decodingOptions(bitmapOptions)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(ResourcesUtils.dip2px(context, roundDp)))
                .build();
        return options;
    }
}
