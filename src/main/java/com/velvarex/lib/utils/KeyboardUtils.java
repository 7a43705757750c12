/*
 * Hides or shows the soft keyboard through InputMethodManager. The Context overload resolves an
 * Activity to a view and hands it to the View overload, which needs only that view's window token.
 */
package com.velvarex.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class KeyboardUtils {

    /**
     * 隐藏软键盘；context 为 Activity 时按其当前焦点（没有焦点时按其窗口）隐藏。
     */
    public static void hideSoftInput(Context context) {
        // Contexts that are not an Activity are ignored, so nothing is hidden for them.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            hideSoftInput(view);
        }
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity, View view) {
        if (view != null) {
            // Focus is requested first so that the input method attaches to this view.
            // SHOW_IMPLICIT asks for the keyboard without forcing it open.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
