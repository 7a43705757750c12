package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velvarex.android.agentrob.R;

/**
 * 分享弹窗：内容布局由调用者给出，布局中的分享按钮和关闭按钮各挂调用者的监听
 */
public class RobShareDialog extends Dialog {

    /**
     * @param layoutRes     弹窗布局
     * @param touchable     点击弹窗外是否关闭
     * @param shareId       分享按钮的id
     * @param shareListener 分享按钮的监听
     * @param closeId       关闭按钮的id
     * @param closeListener 关闭按钮的监听
     */
    public RobShareDialog(Context context, int layoutRes, boolean touchable, int shareId,
                          View.OnClickListener shareListener, int closeId, View.OnClickListener closeListener) {
        super(context, R.style.dialog);
        setContentView(layoutRes);
        setCanceledOnTouchOutside(touchable);
        findViewById(shareId).setOnClickListener(shareListener);
        findViewById(closeId).setOnClickListener(closeListener);
    }
}
