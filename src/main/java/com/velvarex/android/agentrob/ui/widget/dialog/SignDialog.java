/*
 * Shows a sign-in popup whose whole container reacts to a tap, either through a listener the
 * caller supplies or, if none is given, by dismissing.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;

/**
 * describe:签到弹窗
 */

public class SignDialog extends Dialog implements View.OnClickListener {

    private View mContainerView;
    private ImageView mSignIv;

    public SignDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_sign);
        setCanceledOnTouchOutside(true);
        mContainerView = findViewById(R.id.rl_sign_layout);
        mSignIv = (ImageView) findViewById(R.id.iv_sign_dailog_img);
        // A non-null caller listener replaces the default dismiss entirely. Closing the dialog is
        // then up to that listener.
        if (clickListener != null) {
            mContainerView.setOnClickListener(clickListener);
        } else {
            mContainerView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
