/*
 * Collects a payment password for an order and submits it. The order number arrives in the
 * "orders" extra from startPaymentPassActivity, which starts this screen for a result. The sure
 * button checks the network, checks that all six inputs are filled and that their joined text is
 * all digits, then asks for confirmation; OK sends the order, the password and the stored wallet
 * id through WalletHttpTask.apply. Result "0" returns RESULT_OK, "4" calls inputPayPass(), and
 * other results finish the screen. The title back arrow returns RESULT_CANCELED after a
 * confirmation dialog.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.ResultBean;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.NetworkUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @desc 输入支付密码界面(继承了WalletPwdCommonActivity) 
 *
 */
public class PaymentPassActivity extends WalletPwdCommonActivity implements View.OnClickListener{

	private LoadingDialog mLoadingDialog;
	private CommonPromptDialog promptDialog;
	/** 订单号 */
	private String orders;
	
	/**
	 * The caller gets its own requestCode back, with RESULT_OK on a successful payment.
	 */
	public static void startPaymentPassActivity(Activity activity,String orders,int requestCode) {
		Intent intent = new Intent(activity, PaymentPassActivity.class);
		intent.putExtra("orders", orders);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Uses views inherited from WalletPwdCommonActivity, so it runs only after super.onCreate().
	 */
	private void initView(){
		orders = getIntent().getStringExtra("orders");
		LogUtils.d("orders = "+orders);
		mTitleView.mTitleCenterTV.setText(getString(R.string.get_cash_title));
		mHeadTv.setText(getString(R.string.set_walletpwd_pwd));
		initInputPayPass();
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);
		mTitleView.setLeftToBack(this);
		mSureBtn.setOnClickListener(this);
		
		mLoadingDialog = new LoadingDialog(this, true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_walletpwd_sure:
			if (!NetworkUtils.instance().isNetworkAvailable()) {
				ToastUtil.showLongMsg(PaymentPassActivity.this,getString(R.string.notice_netword_inavailable));
				return;
			}
			// Joins the six digit values before validation. The emptiness check reads the input
			// fields, while the digit check reads this joined string.
			mPwdTotal = pwd1 + pwd2 + pwd3 + pwd4 + pwd5 + pwd6;
			if (StringUtils.isVoid(mPwdOne.getText().toString())||StringUtils.isVoid(mPwdTwo.getText().toString())||
					StringUtils.isVoid(mPwdThree.getText().toString())||StringUtils.isVoid(mPwdFour.getText().toString())||
					StringUtils.isVoid(mPwdFive.getText().toString())||
					StringUtils.isVoid(mPwdSix.getText().toString()) ) {
				ToastUtil.showShorMsg(PaymentPassActivity.this,getString(R.string.notice_input_password));
				return;
			}else if (!StringUtils.isAllFigure(mPwdTotal)) {
					ToastUtil.showShorMsg(PaymentPassActivity.this,getString(R.string.notice_notcorrected_passwordformat));
					return;
			}
			showCommitDialog(R.string.set_walletpwd_sure, R.string.get_cash_confirm);
			break;
		case R.id.iv_title_left_button:
			exitDialog(PaymentPassActivity.this,R.string.notice_toset_head, R.string.give_up_pay);
			break;
		default:
			break;
		}
	}
	
	private void showCommitDialog(int title,int content){
		CommonPromptDialog.OnDialogButtonClickListener onDialogButtonClickListener = new CommonPromptDialog.OnDialogButtonClickListener() {
			@Override
			public void dialogBtnClick(boolean OkButton, boolean cacelButton) {
				if (OkButton) {
					request(mPwdTotal);
				} else {
					// Cancel clears the entered digits so the password must be typed again.
					clearPwd();
				}
			}
		};
		CommonPromptDialog commonPromptDialog = new CommonPromptDialog(this,title, content,onDialogButtonClickListener);
		commonPromptDialog.show();
	}
	
	private void request(String pwd){
		mLoadingDialog.show();
		WalletHttpTask walletHttpTask = new WalletHttpTask();
		walletHttpTask.apply(orders,pwd,AccountPreferenceHelper.newInstance().getWalletId(),
				new HttpRequestBase.TaskCallBack() {
					
					@Override
					public <T> void callback(T t) {
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						// A null response dismisses the loading dialog and leaves the screen open.
						if (t != null) {
							ResultBean result = (ResultBean) t;
							// result is compared as a String. "0" clears the pay-password lock and
							// returns RESULT_OK with an empty intent.
							if (result.result != null
									&& result.result.equals("0")) {
								// 密码正确，清除支付密码锁定状态
								mDynamicAccountPreferenceHelper.removePayPassLock();
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
								
							} else if (result.result != null && result.result.equals("4")) {
								// "4" keeps the screen open and calls inputPayPass().
								inputPayPass();
							}else {
								// Any other code, including a null result field, finishes without
								// calling setResult here.
								finish();
							}		
						}
					}
				});
	}
	
	 /**
	  * Confirms leaving through the title arrow; OK sets RESULT_CANCELED and finishes the activity
	  * that was passed in.
	  */
	 private void exitDialog(final Activity activity, int title, int content) {
		 CommonPromptDialog.OnDialogButtonClickListener onDialogButtonClickListener = new CommonPromptDialog.OnDialogButtonClickListener() {

				@Override
				public void dialogBtnClick(boolean ok, boolean cacel) {
					if (ok) {
						Intent intent = new Intent();
						setResult(RESULT_CANCELED, intent);
						activity.finish();
					}
				}
			};
		CommonPromptDialog commonPromptDialog = new CommonPromptDialog(activity, title, content,onDialogButtonClickListener);
		commonPromptDialog.show();
	}
	 
	 @Override
	 public void onBackPressed() {
		// The hardware back key goes to a StringUtils helper with the same title and message;
		// super.onBackPressed() is not called, so closing is left to that helper.
		StringUtils.exitActivityShowDialog(PaymentPassActivity.this,R.string.notice_toset_head, R.string.give_up_pay);
	 }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called as a pair.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
