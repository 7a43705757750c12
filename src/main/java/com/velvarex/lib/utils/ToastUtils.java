package com.velvarex.lib.utils;

import android.content.Context;

/**
 * The toasts of the app's utils.ToastUtils, plus showDefaultMsg with a string resource.
 */
public class ToastUtils extends com.velvarex.android.agentrob.utils.ToastUtils {

    public static void showDefaultMsg(Context context, int txtResId) {
        showDefaultShort(context, txtResId);
    }
}
