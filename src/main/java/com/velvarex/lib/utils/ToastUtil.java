package com.velvarex.lib.utils;

/**
 * Same toasts as the app's utils.ToastUtil.
 */
public class ToastUtil extends com.velvarex.android.agentrob.utils.ToastUtil {
}
