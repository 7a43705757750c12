/*
 * Shows a modal update prompt whose text comes from setUpdateContent and whose close icon and
 * update button report to an optional OnUpdataDialogListener before the dialog closes. Touching
 * outside never dismisses it. setCancleAble switches the close icon and the back key on or off
 * together, so with false the update button is the only way out.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private ImageView mCloseBtn;
    private Button mUpdateBtn;
    private TextView mContentTv;
    private OnUpdataDialogListener mListenr;
    /**
     * Read by onBackPressed. It starts true, so the back key dismisses the dialog until
     * setCancleAble(false) or setBackPressEnable(false) is called.
     */
    private boolean mBackPressEnable =true;

    public UpdateDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        mCloseBtn = (ImageView) findViewById(R.id.iv_update_close);
        mUpdateBtn = (Button) findViewById(R.id.btn_update);
        mContentTv = (TextView) findViewById(R.id.tv_dialog_update_content);

        mCloseBtn.setOnClickListener(this);
        mUpdateBtn.setOnClickListener(this);
    }

    public void setUpdateContent(String content){
        mContentTv.setText(content);
    }

    /**
     * Keeps both exit routes in step. With false, the back key is ignored and the close icon is
     * removed from layout (GONE), not just made invisible.
     */
    public void setCancleAble(boolean cancleAble){
        setBackPressEnable(cancleAble);
        if(!cancleAble){
            mCloseBtn.setVisibility(View.GONE);
        }else {
            mCloseBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is notified first and the dialog is dismissed afterwards for either button, so
     * callbacks run while it is still showing. With no listener set, a click only closes the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_update_close:
                if (mListenr != null) {
                    mListenr.onCancle();
                }
                break;
            case R.id.btn_update:
                if (mListenr != null) {
                    mListenr.onComfirm();
                }
                break;
        }
        dismiss();
    }

    public void setOnUpdataDialog(OnUpdataDialogListener listener) {
        mListenr = listener;
    }

    public interface OnUpdataDialogListener {
        public void onCancle();

        public void onComfirm();
    }

    public void setBackPressEnable(boolean backPressEnable) {
        mBackPressEnable = backPressEnable;
    }

    @Override
    public void onBackPressed() {
        if (mBackPressEnable) {
            super.onBackPressed();
        }
    }

}
