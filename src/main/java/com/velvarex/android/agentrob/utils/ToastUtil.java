/*
 * Shows toasts whose view is the TextView from the toast_corner_background layout, keeping only
 * the latest toast in the static mToast. Every show method calls cancel() before building its
 * toast, so a new message replaces the one on screen instead of queueing behind it.
 */
package com.velvarex.android.agentrob.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.velvarex.android.agentrob.R;

/**
 * 统一显示ToastUtil
 */
public class ToastUtil {

    /**
     * Last toast created by any show method; cancel() works on this shared reference.
     */
    public static Toast mToast;

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param msg
     */
    public static void showShorMsg(Context context, String msg) {
        // Cancelling first makes the new toast replace the current one rather than wait for it to
        // time out.
        cancel();
        mToast = new Toast(context);
        // Inflated with a null parent, so the root of toast_corner_background must be a TextView
        // or the cast throws ClassCastException.
        TextView tv = (TextView) LayoutInflater.from(context).inflate(
                R.layout.toast_corner_background, null);
        tv.setText(msg);
        mToast.setView(tv);
        mToast.show();
    }

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param strId
     */
    public static void showShorMsg(Context context, int strId) {
        cancel();
        mToast = new Toast(context);
        TextView tv = (TextView) LayoutInflater.from(context).inflate(
                R.layout.toast_corner_background, null);
        // Resolves strId through the context's resources; an unknown id throws
        // Resources.NotFoundException.
        tv.setText(context.getResources().getString(strId));
        mToast.setView(tv);
        mToast.show();
    }

    /**
     * 显示Toast
     *
     * @param context
     * @param msg
     */
    public static void showLongMsg(Context context, String msg) {
        cancel();
        mToast = new Toast(context);
        // Only showLongMsg and showCenterLongMsg set LENGTH_LONG; the other show methods keep the
        // Toast default duration.
        mToast.setDuration(Toast.LENGTH_LONG);
        TextView tv = (TextView) LayoutInflater.from(context).inflate(
                R.layout.toast_corner_background, null);
        tv.setText(msg);
        mToast.setView(tv);
        mToast.show();
    }

    /**
     * 短时间显示Toast(显示在屏幕中间)
     *
     * @param context
     * @param msg
     */
    public static void showCenterShortMsg(Context context, String msg) {
        cancel();
        mToast = new Toast(context);
        TextView tv = (TextView) LayoutInflater.from(context).inflate(
                R.layout.toast_corner_background, null);
        tv.setText(msg);
        mToast.setView(tv);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 显示Toast(显示在屏幕中间)
     *
     * @param context
     * @param msg
     */
    public static void showCenterLongMsg(Context context, String msg) {
        cancel();
        mToast = new Toast(context);
        mToast.setDuration(Toast.LENGTH_LONG);
        TextView tv = (TextView) LayoutInflater.from(context).inflate(
                R.layout.toast_corner_background, null);
        tv.setText(msg);
        mToast.setView(tv);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 隐藏Toast
     */
    public static void cancel() {
        // mToast is null until the first show call, so this guard lets every show method call
        // cancel() first.
        if (null != mToast) {
            mToast.cancel();
        }
    }
}
