/*
 * Gates actions on the account's verification status. isVerifyPassed reads the stored status;
 * unless the status counts as passed, it shows a prompt explaining why and returns false. The
 * dialog fills a shared prompt layout from resource ids or strings. Both confirm controls open
 * MyCenterActivity with true, while cancel only closes the dialog.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.mine.MyCenterActivity;

public class VerifyDialog extends Dialog implements View.OnClickListener {

    /**
     * Takes string resource ids. An ok of 0 keeps the confirm label from the layout instead of
     * passing 0 to setText.
     */
    public VerifyDialog(Context context, boolean cancle, int title, int content, int ok){
        super(context, R.style.dialog);
        this.context = context;
        setContentView(R.layout.dialog_prompt);
        setCanceledOnTouchOutside(cancle);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mContextTv = (TextView) findViewById(R.id.tv_tips);
        mOkTv = (TextView) findViewById(R.id.tv_confirm);
        mCanceltv=(TextView) findViewById(R.id.tv_cancel);

        mTitleTv.setText(title);
        mContextTv.setText(content);
        if (ok != 0) {
            mOkTv.setText(ok);
        }


        mOkTv.setOnClickListener(this);
        mCanceltv.setOnClickListener(this);

        mOkAndCancelLl=(LinearLayout)findViewById(R.id.ll_commondialog_okcancel);
        mOnlyOkLl=(LinearLayout)findViewById(R.id.ll_commondialog_onlyok);
        mOnlyOkBtn=(Button)findViewById(R.id.btn_commondialog_ok);
        mOnlyOkBtn.setOnClickListener(this);
    }


    /**
     * String variant that does not show the title argument: the title view is set GONE, and only
     * content and ok are applied.
     */
    public VerifyDialog(Context context, boolean cancle, String title, String content, String ok){
        super(context, R.style.dialog);
        this.context = context;
        setContentView(R.layout.dialog_prompt);
        setCanceledOnTouchOutside(cancle);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mContextTv = (TextView) findViewById(R.id.tv_tips);
        mOkTv = (TextView) findViewById(R.id.tv_confirm);
        mCanceltv=(TextView) findViewById(R.id.tv_cancel);

        mTitleTv.setVisibility(View.GONE);
        mContextTv.setText(content);
        mOkTv.setText(ok);


        mOkTv.setOnClickListener(this);
        mCanceltv.setOnClickListener(this);

        mOkAndCancelLl=(LinearLayout)findViewById(R.id.ll_commondialog_okcancel);
        mOnlyOkLl=(LinearLayout)findViewById(R.id.ll_commondialog_onlyok);
        mOnlyOkBtn=(Button)findViewById(R.id.btn_commondialog_ok);
        mOnlyOkBtn.setOnClickListener(this);
    }

    private TextView mOkTv, mCanceltv;
    private TextView mTitleTv, mContextTv;
    private Context context;

    private LinearLayout mOkAndCancelLl,mOnlyOkLl;
    private Button mOnlyOkBtn;

    /**
     * Both confirm controls open MyCenterActivity before dismissing: the text button and the
     * button in the single-button layout. A click on any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.tv_confirm:
                MyCenterActivity.startMyCenterActivity(context, true);
                dismiss();
                break;

            case R.id.btn_commondialog_ok:
                MyCenterActivity.startMyCenterActivity(context, true);
                dismiss();
                break;
        }

    }

    /**
     * 返回是否可以执行
     */

    public static boolean isVerifyPassed(Context context){
        // Stays false for each status that shows a dialog. Only the default branch, reached by any
        // status not listed, sets it to true.
        boolean isPass = false;
        AccountPreferenceHelper.Verify status = AccountPreferenceHelper.newInstance().getVerify();
        switch (status) {
            case UN_VERIFY:
            case VERIFY_UNPASS:
                // Unverified and failed accounts share one prompt, whose confirm button is
                // labelled by dialog_verify_btn.
                VerifyDialog dialog = new VerifyDialog(context, true, R.string.dialog_verify_title, R.string.dialog_verify_prompt, R.string.dialog_verify_btn);
                dialog.show();
                break;

            case VERIFY_PASS_WAITING:
                // Passing 0 as ok keeps the layout's default confirm label for the waiting status.
                VerifyDialog waiting = new VerifyDialog(context, true, R.string.dialog_waiting_title, R.string.dialog_waiting_prompt, 0);
                waiting.show();
                break;
            default:
                isPass = true;
                break;
        }
        return isPass;
    }
}
