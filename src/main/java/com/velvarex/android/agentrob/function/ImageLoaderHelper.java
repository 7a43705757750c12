/*
 * Builds Universal Image Loader DisplayImageOptions presets for the app's image views. Each static
 * method builds and returns its own options object, and the methods share no state. Every preset
 * caches in memory and on disc, decodes to RGB_565, and hands a BitmapFactory.Options sample size
 * to the loader through decodingOptions. The presets differ in the drawable shown while loading,
 * for an empty URI and on failure, and in whether a RoundedBitmapDisplayer rounds the corners.
 */
package com.velvarex.android.agentrob.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.lib.utils.ResourcesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderHelper {

    /**
     * Head-photo preset: exchange_headphoto_default is shown while loading, for an empty URI and
     * on failure, and the corners are not rounded.
     */
    public static DisplayImageOptions buildDisplayHeadImageOptionsDefualt() {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // This sample size goes to the loader's decoder through decodingOptions below; the
        // chat-avatar and home-icon presets use 20 instead of 40.
        bitmapOptions.inSampleSize = 40;
        // RGB_565 stores 2 bytes per pixel and no alpha, so a 200x200 image takes 80,000 bytes
        // instead of the 160,000 that ARGB_8888 needs; transparent areas of the source lose their
        // transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.exchange_headphoto_default)
                .showImageForEmptyUri(R.drawable.exchange_headphoto_default)
                .showImageOnFail(R.drawable.exchange_headphoto_default)
                .decodingOptions(bitmapOptions)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    /**
     * General image preset with empty_houses as the loading, empty-URI and failure image, and
     * otherwise the same decoding and caching as the head-photo preset.
     */
    public static DisplayImageOptions buildDisplayImageOptionsDefualt() {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 40;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.empty_houses)
                .showImageForEmptyUri(R.drawable.empty_houses)
                .showImageOnFail(R.drawable.empty_houses)
                .decodingOptions(bitmapOptions)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    /**
     * Overload of the general preset in which the caller picks the drawable, and that one id
     * covers all three placeholder states.
     */
    public static DisplayImageOptions buildDisplayImageOptionsDefualt(int defualtResId) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 40;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(defualtResId)
                .showImageForEmptyUri(defualtResId)
                .showImageOnFail(defualtResId)
                .decodingOptions(bitmapOptions)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    /**
     * Pager preset that sets no stub, empty-URI or failure image, so the loader has no placeholder
     * drawable to show while loading or after a failed load.
     */
    public static DisplayImageOptions buildDisplayImageOptionsPager() {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 40;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .decodingOptions(bitmapOptions)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    /**
     * Rounded person_icon preset with a fixed corner radius of 4; the context is used only to
     * convert that radius through dip2px.
     */
    public static DisplayImageOptions buildDisplayIconDefualt(final Context context) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 40;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.person_icon)
                .showImageForEmptyUri(R.drawable.person_icon)
                .showImageOnFail(R.drawable.person_icon)
                .decodingOptions(bitmapOptions)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(ResourcesUtils.dip2px(context, 4)))
                .build();
        return options;
    }

    /**
     * Same as buildDisplayIconDefualt, except that the caller supplies the corner radius through
     * roundDp before the conversion.
     */
    public static DisplayImageOptions buildDisplayIconForMineIcon(final Context context, int roundDp) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 40;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.person_icon)
                .showImageForEmptyUri(R.drawable.person_icon)
                .showImageOnFail(R.drawable.person_icon)
                .decodingOptions(bitmapOptions)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(ResourcesUtils.dip2px(context, roundDp)))
                .build();
        return options;
    }

    /**
     * Despite its name, roundPx goes through dip2px like the dp values of the other presets, and
     * AgentrobApplicaion.getInstance() supplies the context, so the caller passes none.
     */
    public static DisplayImageOptions buildDisplayImageOptionsRound(int roundPx) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 40;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.person_icon)
                .showImageForEmptyUri(R.drawable.person_icon)
                .showImageOnFail(R.drawable.person_icon)
                .decodingOptions(bitmapOptions)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(ResourcesUtils.dip2px(AgentrobApplicaion.getInstance(), roundPx)))
                .build();
        return options;
    }

    /**
     *
     * @param roundPx 单位DP
     * @param resId 指定默认显示及失败的图片资源id
     */
    public static DisplayImageOptions buildDisplayImageOptionsRoundDefaultRes(int roundPx, int resId) {
        // resId replaces person_icon in all three placeholder states, and the radius is converted
        // as in buildDisplayImageOptionsRound.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 40;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .decodingOptions(bitmapOptions)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(ResourcesUtils.dip2px(AgentrobApplicaion.getInstance(), roundPx)))
                .build();
        return options;
    }

    /**
     * Chat-avatar preset: resHead is the placeholder, the radius 5 is converted through dip2px,
     * and the sample size is 20 rather than 40.
     */
    public static DisplayImageOptions buildDisplayImageOptionsForChattingAvatar(int resHead) {
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        bmpOptions.inSampleSize = 20;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(resHead)
                .showImageForEmptyUri(resHead)
                .showImageOnFail(resHead)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .decodingOptions(bmpOptions)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(ResourcesUtils.dip2px(AgentrobApplicaion.getInstance(), 5)))
                .build();
        return options;
    }

    /**
     * Home-icon preset with no placeholders; unlike the other rounded presets, roundPx goes
     * straight to RoundedBitmapDisplayer as a pixel radius with no dip2px conversion.
     */
    public static DisplayImageOptions buildDisplayImageOptionsForHomeIcons(int roundPx) {
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        bmpOptions.inSampleSize = 20;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .decodingOptions(bmpOptions)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(roundPx))
                .build();
        return options;
    }
}
