/*
 * First step of resetting the pay password. It shows the bank name and the last four card digits
 * stored in the per-user preferences, and on Next it opens the second step and finishes. Both the
 * title back button and the system back key go through StringUtils.exitActivity with the same
 * notice instead of closing directly.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记支付密码
 */
public class ForgetPayPwdActivity extends GestureControlActivity implements View.OnClickListener{

    private TitleView mTitleView;
    /**
     * 银行卡名称
     */
    private TextView mBankNameTv;
    /**
     * 银行卡号后四位
     */
    private TextView mCardTv;

    private Button mNextBtn;
    private DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper;
    public static void startForgetPayPwdActivity(Activity context) {
        context.startActivity(new Intent(context,ForgetPayPwdActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_paypwd);
        mTitleView = (TitleView) findViewById(R.id.tv_forget_paypwd_title);
        mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
        mNextBtn = (Button) findViewById(R.id.btn_forget_paypwd_next);
        mBankNameTv = (TextView) findViewById(R.id.tv_forgetpwd_bank);
        mCardTv = (TextView) findViewById(R.id.tv_forgetpwd_card);
        // These preferences are keyed by the current user name, so the bank data shown belongs to
        // the logged-in account.
        mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper.newInstance(AccountPreferenceHelper.newInstance().getUserName(""));
        mTitleView.mLeftButtonIV.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        // 设置银行卡名称及卡号后四位
        mBankNameTv.setText(mDynamicAccountPreferenceHelper.getBankName(""));
        String card = mDynamicAccountPreferenceHelper.getCardNo("");
        // For example, "6222001234567890" shows "7890". A stored number shorter than four
        // characters leaves mCardTv at its layout text.
        if (card.length() >= 4) {
            mCardTv.setText(card.substring(card.length() - 4));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_paypwd_next:
                ForgetPayPwdStepTwoActivity.startForgetPayPwdStepTwoActivity(this);
                stopWalletControl();
                // This screen finishes after launching step two, so backing out of step two does
                // not return here.
                finish();
                break;
            case R.id.iv_title_left_button:
                StringUtils.exitActivity(this,getString(R.string.notice_tuichu_findpaypwd));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        StringUtils.exitActivity(this,getString(R.string.notice_tuichu_findpaypwd));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs, as done here and in
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
