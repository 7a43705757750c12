/*
 * Static helpers that apply the library's translate and alpha animation resources to Android
 * transitions. Fragment transactions get four horizontal resources, activity switches get pairs of
 * enter and exit resources, and views get single loaded Animation objects. The activity helpers
 * only take effect when called right after startActivity or finish, as overridePendingTransition
 * requires. slideIn and slideOut simply forward to the horizontal in and out pairs.
 */
package com.velvarex.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velvarex.android.lib.R;

public class AnimUtils {


    /**
     * Passes enter, exit, popEnter and popExit in that order, so adding or replacing uses the
     * left-side pair while back-stack pops use the right-side pair; the same transaction is
     * returned for chaining.
     */
    public static FragmentTransaction setHorizontalTransition(FragmentTransaction trans) {
        return trans.setCustomAnimations(R.anim.common_translate_x_left_hide_to_show, R.anim.common_translate_x_left_show_to_hide,
                R.anim.common_translate_x_right_hide_to_show, R.anim.common_translate_x_right_show_to_hide);
    }

    public static void slideIn(Activity activity) {
        transitionHorizontalIn(activity);
    }

    public static void slideOut(Activity activity) {
        transitionHorizontalOut(activity);
    }

    /**
     * 无到有，左到右
     *
     * @param activity
     */
    public static void transitionHorizontalOut(Activity activity) {
        activity.overridePendingTransition(R.anim.common_translate_x_right_hide_to_show, R.anim.common_translate_x_right_show_to_hide);
    }

    /**
     * 右到左，无到有
     *
     * @param activity
     */
    public static void transitionHorizontalIn(Activity activity) {
        activity.overridePendingTransition(R.anim.common_translate_x_left_hide_to_show, R.anim.common_translate_x_left_show_to_hide);
    }

    /**
     * 下到上，上到下
     *
     * @param activity
     */
    public static void outDownInUp(Activity activity) {
        activity.overridePendingTransition(R.anim.common_translate_y_up_hide_to_show, R.anim.common_translate_y_down_show_to_hide);
    }

    /**
     * 下到上，不动
     *
     * @param activity
     */
    public static void inUp(Activity activity) {
        // The exit side is given the commom_no_anim resource, whereas outDown below passes 0 for
        // its enter side, which asks for no enter animation at all.
        activity.overridePendingTransition(R.anim.common_translate_y_up_hide_to_show, R.anim.commom_no_anim);
    }

    /**
     * 上停，上到下
     *
     * @param activity
     */
    public static void outDown(Activity activity) {
        activity.overridePendingTransition(0, R.anim.common_translate_y_down_show_to_hide);
    }

    /**
     * 上到下显示
     *
     * @param context
     */
    public static Animation upToDownShow(Context context) {
        // Each loader returns a new Animation from AnimationUtils; nothing plays until the caller
        // starts it on a view, for example with view.startAnimation.
        return AnimationUtils.loadAnimation(context, R.anim.common_translate_y_show_up_to_down);
    }

    /**
     * 下到上隐藏
     *
     * @param context
     */
    public static Animation downToUpHide(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.common_translate_y_hide_down_to_up);
    }

    /**
     * 无渐变到有渐变
     *
     * @param context
     */
    public static Animation alphaHideToShow(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.common_alpha_hide_to_show);
    }

    /**
     * 有渐变到无渐变
     *
     * @param context
     */
    public static Animation alphaShowToHide(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.common_alpha_show_to_hide);
    }

}
