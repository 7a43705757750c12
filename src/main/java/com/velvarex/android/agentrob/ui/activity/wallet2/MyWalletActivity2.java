/*
 * Wallet home screen showing the withdrawable and frozen amounts, plus either the bound bank card
 * or an add-card row; every tap is passed to MyWalletController. The controller owns the data:
 * onResume asks it to reload, and because this activity is registered as its Observer, a
 * successful reload redraws the screen through onRefresh. onRefresh also runs immediately in
 * onResume, so values already cached in the controller appear before the network answers.
 */
package com.velvarex.android.agentrob.ui.activity.wallet2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.GestureControlActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import java.util.Observable;
import java.util.Observer;

public class MyWalletActivity2 extends GestureControlActivity implements View.OnClickListener,Observer {

    private TitleView titleView;
    private TextView tvTixianAmount;
    private TextView tvFreezeAmount;
    private TextView tvBankName;
    private TextView tvBankType;
    private TextView tvBankNum;
    private RelativeLayout rlTixian;
    private RelativeLayout rlFreeze;
    private RelativeLayout rlBank;
    private RelativeLayout rlAddBank;
    private ImageView ivBankIcon;
    private MyWalletController controller;

    public static void startMyWalletActivity2(Activity activity){
        Intent intent = new Intent(activity, MyWalletActivity2.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing instance instead of stacking a new
        // one, and onResume then reloads the data.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet2);
        initView();
        initData();
    }

    private void initView(){
        titleView = (TitleView) findViewById(R.id.tv_my_wallet_title);
        rlTixian = (RelativeLayout) findViewById(R.id.rl_tixian);
        rlFreeze = (RelativeLayout) findViewById(R.id.rl_freeze);
        rlBank = (RelativeLayout) findViewById(R.id.rl_bank);
        rlAddBank = (RelativeLayout) findViewById(R.id.rl_addBank);
        tvTixianAmount = (TextView) findViewById(R.id.tv_tixianAmount);
        tvFreezeAmount = (TextView) findViewById(R.id.tv_freezeAmount);
        tvBankName = (TextView) findViewById(R.id.tv_bankName);
        tvBankType = (TextView) findViewById(R.id.tv_bankType);
        tvBankNum = (TextView) findViewById(R.id.tv_bankNum);
        ivBankIcon = (ImageView) findViewById(R.id.iv_bankIcon);
    }

    private void initData(){
        titleView.setLeftToBack(this);
        // The right title button opens card settings. It starts hidden, and onRefresh decides its
        // visibility from the card state or the stored pay-password flag.
        titleView.mRightButtonTV.setOnClickListener(this);
        titleView.mRightButtonTV.setVisibility(View.GONE);
        controller = new MyWalletController(this);
        // Registered before any getWallet call, so the first successful load already reaches
        // update.
        controller.addObserver(this);
        rlTixian.setOnClickListener(this);
        rlFreeze.setOnClickListener(this);
        rlBank.setOnClickListener(this);
        rlAddBank.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_tixian:
                controller.tixianActivity();
                break;
            case R.id.rl_freeze:
                controller.freezeActivity();
                break;
            case R.id.rl_bank:
                controller.showUnbandBankDialog();
                break;
            case R.id.rl_addBank:
                controller.addBankActivity();
                break;
            case R.id.tv_title_right_button:
                controller.settingActivity();
                break;
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Reached through notifyObservers in the controller after a wallet load with result 0.
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.getWallet();
        // Draws at once with whatever the controller holds. On the first resume that means "0.00"
        // for both amounts and the add-card layout, because isBank is still 0.
        onRefresh();
    }

    private void onRefresh(){
        tvTixianAmount.setText(controller.getBanlance());
        tvFreezeAmount.setText(controller.getComing());

        // With a bound card, the card row gets its bank-specific background and icon, and the
        // settings button is always shown.
        if(controller.isBank() == true){
            rlAddBank.setVisibility(View.GONE);
            rlBank.setVisibility(View.VISIBLE);

            tvBankName.setText(controller.getBankName());
            tvBankType.setText(controller.getBankType());
            tvBankNum.setText(controller.getCardNo());

            rlBank.setBackgroundResource(controller.getBankBackground());
            ivBankIcon.setImageResource(controller.getBankIcon());

            titleView.mRightButtonTV.setVisibility(View.VISIBLE);
        }else{
            rlAddBank.setVisibility(View.VISIBLE);
            rlBank.setVisibility(View.GONE);

            AccountPreferenceHelper mPreferenceHelper = AccountPreferenceHelper.newInstance();
            // -1 is the default for a missing value. Any other stored value shows the settings
            // button, although settingActivity acts only when the value is 1.
            int isPayPass = mPreferenceHelper.getIsPayPass(-1);
            if(isPayPass == -1){
                titleView.mRightButtonTV.setVisibility(View.GONE);
            }else{
                titleView.mRightButtonTV.setVisibility(View.VISIBLE);
            }

        }
    }
}
