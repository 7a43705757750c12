/*
 * A Dialog with the dialog style and the loading layout, showing a message string resource that
 * defaults to the loading text. The static helpers show or dismiss any Dialog, skipping null and
 * calls that would not change whether it is showing.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

/**
 * 请求进行中显示的转圈等待框。
 */
public class LoadingDialog extends Dialog {

    /**
     * @param cancelable 能否用返回键或点外部关闭
     */
    public LoadingDialog(Context context, boolean cancelable) {
        this(context, cancelable, R.string.loading_dialog_msg);
    }

    /**
     * @param msgResId 等待时显示的文字
     */
    public LoadingDialog(Context context, boolean cancelable, int msgResId) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_loading);
        setCancelable(cancelable);
        // One flag controls both the back key and outside touches, so a non-cancelable loader
        // closes only from code.
        setCanceledOnTouchOutside(cancelable);
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(msgResId);
    }

    /**
     * 显示任意 dialog，dialog 为 null 或已在显示时不做处理
     */
    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭正在显示的任意 dialog，dialog 为 null 时不做处理
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
