/*
 * A one-button tip dialog that shows a text. Only the three-argument constructor inflates
 * dialog_common_img and wires the OK button. Pressing OK reports true to the optional listener and
 * then dismisses.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

/**
 * 公用Dialog，用来显示提示信息，只有确定按钮。
 */
public class CommonImgDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mOkAndCancelLl;
    private LinearLayout mOnlyOkLl;

    private TextView mCanceltv;
    private TextView mOkTv;
    private TextView mContextTv;

    private Button mOnlyOkBtn;

    private OnDialogButtonClickListener clickListener;


    /**
     * Sets no content view and no listener, so this dialog has no layout or button handling from
     * this class.
     */
    public CommonImgDialog(Context context) {
        super(context);
    }

    public CommonImgDialog(Context context, String content, OnDialogButtonClickListener clickListener) {
        super(context, R.style.dialog);
        this.clickListener = clickListener;
        setContentView(R.layout.dialog_common_img);

        mContextTv = (TextView) findViewById(R.id.tv_common_img_tips);

        mOnlyOkBtn = (Button) findViewById(R.id.btn_commondialog_img_ok);

        mContextTv.setText(content);

        mOnlyOkBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The only wired button, so the listener always receives true. The dialog dismisses
            // whether or not a listener was given.
            case R.id.btn_commondialog_img_ok:
                if (clickListener != null)
                    clickListener.dialogBtnClick(true);
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnDialogButtonClickListener {
        public void dialogBtnClick(boolean isPositive);
    }
}
