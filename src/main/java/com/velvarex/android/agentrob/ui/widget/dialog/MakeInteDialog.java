/*
 * A notice that inflates integral_no_much with two image buttons. One starts MakeIntegralActivity
 * and then dismisses; the other only dismisses. cancleable sets only whether an outside tap closes
 * it.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.more.MakeIntegralActivity;

/**
 * 赚取积分次数用完的提示
 */

public class MakeInteDialog extends Dialog implements View.OnClickListener{
    private ImageView makeBtn;
    private ImageView closeBtn;

    public MakeInteDialog(Context context, boolean cancleable) {
        super(context, R.style.dialog);
        setContentView(R.layout.integral_no_much);
        setCanceledOnTouchOutside(cancleable);
        makeBtn = (ImageView) findViewById(R.id.iv_integral_no_much_btn);
        closeBtn = (ImageView) findViewById(R.id.iv_integral_no_much_close);
        makeBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_integral_no_much_btn:
                // Started from the dialog's own context, which wraps the context given to the
                // constructor. The activity starts before the dialog is dismissed.
                Intent intent = new Intent(getContext(),MakeIntegralActivity.class);
                getContext().startActivity(intent);
                dismiss();
                break;
            case R.id.iv_integral_no_much_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
