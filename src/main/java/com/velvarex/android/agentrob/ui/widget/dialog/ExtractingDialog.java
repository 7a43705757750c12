/*
 * An in-progress dialog. It inflates dialog_extracting and starts the anim_shake animation on its
 * image during construction. setCancelable(true) lets the back key close it.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvarex.android.agentrob.R;

/**
 * 抽奖中
 */
public class ExtractingDialog extends Dialog{
    private ImageView imageView;
    private LinearLayout extractingLl;
    public ExtractingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_extracting);
        setCancelable(true);
        imageView = (ImageView) findViewById(R.id.iv_dialog_extracting);
        extractingLl = (LinearLayout) findViewById(R.id.ll_dialog_extracting);
        // Loaded from the constructor's context and started before the dialog is shown.
        imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_shake));
    }
}
