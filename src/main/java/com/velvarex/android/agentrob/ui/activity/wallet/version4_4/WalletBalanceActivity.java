/*
 * Shows a wallet balance handed in through the "balance" intent extra and handles two taps: a
 * withdraw button and the title bar's right button. startWalletBalanceActivity is the entry point
 * that supplies that extra, onCreate builds the views, and onClick routes each tap. Withdrawal is
 * gated on the stored company status, and both tap paths log an analytics event when they open
 * another page.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.ReqMethod;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.GestureControlActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 钱包页面
 */
public class WalletBalanceActivity extends GestureControlActivity implements View.OnClickListener{

    private TitleView mTitleView;
    private TextView mYueTv;

    /**
     * Stores money under the "balance" key that initView reads back; an activity started without
     * this extra reads null there.
     */
    public static void startWalletBalanceActivity(Activity context,String money){
        Intent intent=new Intent(context,WalletBalanceActivity.class);
        intent.putExtra("balance",money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_balance);

        // initView has to run after setContentView, because every findViewById call in it searches
        // the layout set here.
        initView();
    }

    private void initView(){
        mTitleView=(TitleView)findViewById(R.id.tv_wallet_balance_title);
        mTitleView.setLeftToBack(this);
        // Shows the title's right button and sends its taps to onClick, where its id,
        // tv_title_right_button, opens the transaction details.
        mTitleView.mRightButtonTV.setVisibility(View.VISIBLE);
        mTitleView.mRightButtonTV.setOnClickListener(this);

        mYueTv=(TextView)findViewById(R.id.tv_wallet_balance_yue);
        // The balance text is placed into the wallet_balance_yueqian format string, so the shown
        // text depends on that resource's placeholder.
        mYueTv.setText(getString(R.string.wallet_balance_yueqian, getIntent().getStringExtra("balance")));

        findViewById(R.id.btn_wallet_balance_tixian).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_wallet_balance_tixian:
                AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                // Status 1 shows a prompt with only an OK button. Any status other than 1 or 3
                // shows the VerifyDialog. Only status 3 opens the withdrawal page.
                if (helper.getCompanyStatus() == 1) {
                    CommonPromptDialog cd = new CommonPromptDialog(this, true, getString(R.string.dialog_verify_prompt_company_shenhe), null);
                    cd.displayOkBtn();
                    cd.show();
                } else if (helper.getCompanyStatus() != 3) {
                    VerifyDialog vd = new VerifyDialog(this, true, getString(R.string.personal_firm_approve),getString(R.string.dialog_verify_prompt_company2), getString(R.string.personal_firm_approve));
                    vd.show();
                } else {
                    // The URL is the wallet host plus the withdrawal request path, with
                    // versionCode and the stored app key as query parameters; getAppKey is given
                    // "" as its fallback.
                    WalletWebActivity.startWalletWebActivity(this,getString(R.string.wallet_web_tixian),
                            HttpRequestBase.URL_HOST_WALLET+ReqMethod.WITHDRAWALSPAGE.getRequestMethod()+"?versionCode="+CrmHttpTask.VERSION_CODE
                            +"&key="+ AccountPreferenceHelper.newInstance().getAppKey(""));
                    MobclickAgent.onEvent(this,"wallet_balance_draw");
                    // Closes this page once the withdrawal page opens. The details branch below
                    // leaves it open.
                    finish();
                }
                break;

            case R.id.tv_title_right_button:
                //交易明细
                WalletBillsActivity.startWalletBillsActivity(this);
                // Calls the inherited stopWalletControl only after the bills page has been
                // started.
                stopWalletControl();
                MobclickAgent.onEvent(this,"wallet_balance_detail");
                break;

            default:
                break;
        }
    }

}
