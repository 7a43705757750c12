/*
 * Collects a six-digit payment password and runs one of five flows picked by the "from" extra:
 * set, update, forget, unbind and forgetgesture. Each confirm press checks that all six boxes hold
 * digits, then dispatches on what to the flow's method. The set and forget flows use a step
 * counter to take an entry and a re-entry, and pass the matched password to the next activity. The
 * update flow verifies the old password on the server, takes the new one twice, then saves it. The
 * unbind and forgetgesture flows send the password to the server at once, and every network
 * callback first dismisses the shared loading dialog.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.CardInfo;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.HttpRequestBase.Result;
import com.velvarex.android.agentrob.http.HttpRequestBase.TaskCallBack;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.ui.activity.wallet2.MyWalletActivity2;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.NetworkUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 支付密码主页
 */
public class WalletPasswordActivity extends WalletPwdCommonActivity implements
		OnClickListener {

	/**
	 * Intent extra key shared by every start helper and read back in initView; each helper sets
	 * it, and initView, onClick, onBackPressed and onResume all call equals on its value.
	 */
	private static final String FROM = "from";
	
	// 支付密码设置
	public static final String FROM_SET = "set";
	// 支付密码修改
	public static final String FROM_UPDATE = "update";
	// 支付密码找回
	public static final String FROM_FORGET = "forget";
	// 银行卡解绑
	public static final String FROM_UNBIND = "unbind";
	// 手势密码重置
	public static final String FROM_FORGETGESTURE = "forgetgesture";

	/**
	 * One of the FROM_* constants, fixed for the activity's lifetime; it selects titles, the
	 * confirm handler and the back behaviour.
	 */
	private String fromWhere;

	/**
	 * Set in update step 0 before the verify request, so the callback, the "new differs from old"
	 * check and changePwd all compare against the same value.
	 */
	private String oldPwd;
	private String firstSetPwd;
	private String firstChangePwd;
	private String firstForgetPwd;

	/**
	 * Step counters for set, update and forget; each flow advances its own counter only on a
	 * matching or verified entry and resets it on mismatch or failure.
	 */
	private int set = 0;
	private int change = 0;
	private int forget = 0;

	/**
	 * Stays -1 when "from" matches none of the five constants, so a valid entry then reaches no
	 * flow.
	 */
	private int what = -1; // 0 设置支付密码 1 修改支付密码 2 忘记支付密码 3 解绑银行卡 4 忘记手势密码
	private CardInfo mCardInfo;
	/**
	 * One dialog shared by every request; each callback dismisses it only if it is still showing.
	 */
	private LoadingDialog mLoadingDialog;

	public static void startWalletPasswordActivity(Activity activity,
			String from) {

		Intent intent = new Intent(activity, WalletPasswordActivity.class);
		intent.putExtra(FROM, from);
		activity.startActivity(intent);
	}
	
	/**
	 * isSwitch is read only in onResume, and only for the forgetgesture flow.
	 */
	public static void startWalletPasswordActivity(Activity activity,
			String from, boolean isSwitch) {

		Intent intent = new Intent(activity, WalletPasswordActivity.class);
		intent.putExtra(FROM, from);
		intent.putExtra("isSwitch", isSwitch);
		activity.startActivity(intent);
	}

	/**
	 * 忘记支付密码,输入新支付密码
	 * 
	 * @param activity
	 * @param from
	 * @param code
	 */
	public static void startWalletPasswordActivity(Activity activity,
			String from, String code, String bankCard, String name) {

		// bankCard and name are read back in forget() and handed on to ForgetPayPwdSendMsgActivity
		// together with the confirmed password.
		Intent intent = new Intent(activity, WalletPasswordActivity.class);
		intent.putExtra(FROM, from);
		intent.putExtra("code", code);
		intent.putExtra("bankCard", bankCard);
		intent.putExtra("name", name);
		activity.startActivity(intent);
	}

	/**
	 * 绑定银行卡,设置支付密码
	 * 
	 * @param activity
	 * @param from
	 * @param code
	 */
	public static void startWalletPasswordActivity(Activity activity,
			String from, String code, CardInfo cardInfo) {

		// CardInfo travels as a Serializable extra; initView reads it back only for FROM_SET, and
		// set() forwards it to BindBankCardSendMsgActivity.
		Intent intent = new Intent(activity, WalletPasswordActivity.class);
		intent.putExtra(FROM, from);
		intent.putExtra("code", code);
		intent.putExtra("cardInfo", cardInfo);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {

		fromWhere = getIntent().getStringExtra(FROM);

		// The update, unbind and forgetgesture branches also call initInputPayPass, while set and
		// forget do not.
		if (fromWhere.equals(FROM_SET)) {
			what = 0;
			setTitleAndHead(getString(R.string.set_walletpwd_title),
					getString(R.string.set_walletpwd_pwd));
			mCardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo"); // 绑卡过程传过来

		} else if (fromWhere.equals(FROM_UPDATE)) {
			what = 1;
			setTitleAndHead(getString(R.string.change_walletpwd_title),
					getString(R.string.change_walletpwd_oldpwd));

			// 确认支付密码
			initInputPayPass();

		} else if (fromWhere.equals(FROM_FORGET)) {
			what = 2;
			setTitleAndHead(getString(R.string.forget_paypwd_pwdtitle),
					getString(R.string.forget_paypwd_newpwd));
		} else if (fromWhere.equals(FROM_UNBIND)) {
			what = 3;
			setTitleAndHead(getString(R.string.unbind_bank_title),
					getString(R.string.unbind_bank_head));

			mSureBtn.setText(getString(R.string.unbind_bank_title));

			// 确认支付密码
			initInputPayPass();
		} else if (fromWhere.equals(FROM_FORGETGESTURE)) {
			what = 4;
			setTitleAndHead(
					getString(R.string.notice_wangji_shoushimima),
					getString(R.string.notice_forgetinput_gesture));

			mSureBtn.setText("确定");

			// 确认支付密码
			initInputPayPass();
		}

		// Both the title back arrow and the confirm button route to onClick, which tells them
		// apart by view id.
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);

		mSureBtn.setOnClickListener(this);
	}

	private void setTitleAndHead(String title, String head) {

		mTitleView.mTitleCenterTV.setText(title);
		mHeadTv.setText(head);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_walletpwd_sure:

			// Joins the six per-box digits kept by the base class; for example 1,2,3,4,5,6 gives
			// "123456".
			mPwdTotal = pwd1 + pwd2 + pwd3 + pwd4 + pwd5 + pwd6;

			// The first five boxes are checked here and the sixth just below; if any box is empty,
			// control falls through to the "input password" toast.
			if (!(StringUtils.isVoid(mPwdOne.getText().toString())
					|| StringUtils.isVoid(mPwdTwo.getText().toString())
					|| StringUtils.isVoid(mPwdThree.getText().toString())
					|| StringUtils.isVoid(mPwdFour.getText().toString()) || StringUtils
						.isVoid(mPwdFive.getText().toString())))

			{

				if (!StringUtils.isVoid(mPwdSix.getText().toString())) {
					// Rejects entries that contain anything but digits before any flow step or
					// request runs.
					if (!StringUtils.isAllFigure(mPwdTotal)) {
						ToastUtil
								.showShorMsg(
										this,
										getString(R.string.notice_notcorrected_passwordformat));
						return;
					}

					switch (what) {
					case 0:
						set();
						break;
					case 1:
						update();
						break;
					case 2:
						forget();
						break;
					case 3:
						unbind();
						break;
					case 4:
						forgetGesture();
						break;
					default:
						break;
					}
					// Returning here skips the empty-input toast that follows.
					return;
				}

			}

			ToastUtil.showShorMsg(this, getString(R.string.notice_input_password));

			break;

		case R.id.iv_title_left_button:
			// Clears the unbind-related flag before leaving, just as onBackPressed does; the two
			// exit paths mirror each other and should change together.
			mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();
			if (fromWhere.equals(FROM_SET)) {
				StringUtils.exitActivityShowDialog(this,
						R.string.notice_toset_head, R.string.notice_giveup_bind,
						mDynamicAccountPreferenceHelper);
			} else if (fromWhere.equals(FROM_UPDATE)) {
				StringUtils.exitActivity(this,
						getString(R.string.notice_exit_updatepaypwd));
			} else if (fromWhere.equals(FROM_FORGET)) {
				StringUtils.exitActivity(this,
						getString(R.string.notice_exit_forgetpaypwd));
			} else {
				// Unbind and forgetgesture leave without a prompt.
				finish();
			}
			break;

		default:
			break;
		}
	}

	private void set() {

		// Step 0 stores the first entry and asks for it again; step 1 compares. For example 123456
		// then 123457 shows the mismatch toast and restarts at step 0.
		if (set == 0) {
			firstSetPwd = mPwdTotal;
			clearPwd();

			set = 1;
			setTitleAndHead(getString(R.string.set_walletpwd_title),
					getString(R.string.set_walletpwd_pwd_again));
		} else if (set == 1) {
			if (!StringUtils.isVoid(firstSetPwd)
					&& firstSetPwd.equals(mPwdTotal)) {
				// Only a matching pair reaches this point; the card info and password go on to the
				// SMS step, and this screen closes.
				BindBankCardSendMsgActivity.startBindBankCardSendMsgActivity(
						this, mCardInfo, firstSetPwd);

				stopWalletControl();
				finish();

			} else {
				ToastUtil.showShorMsg(this, getString(R.string.notice_buxiangtong));
				clearPwd();

				set = 0;
				setTitleAndHead(getString(R.string.set_walletpwd_title),
						getString(R.string.set_walletpwd_pwd));
			}
		}
	}

	private void update() {

		if (change == 0) {

			// The old password is verified online, so step 0 stops here without a connection and
			// leaves change at 0.
			if (!NetworkUtils.instance().isNetworkAvailable()) {
				ToastUtil.showLongMsg(this, getString(R.string.notice_netword_inavailable));
				return;
			}

			// 检验原密码
			oldPwd = mPwdTotal;

			mLoadingDialog = new LoadingDialog(this, false,
					R.string.yanzheng_zhong);
			mLoadingDialog.show();

			// Sends the old password and wallet id; only a Result.OK reply advances to step 1.
			new WalletHttpTask()
					.forgetGesturePwd(
							new TaskCallBack() {

								@Override
								public <T> void callback(T data) {

									if (mLoadingDialog != null
											&& mLoadingDialog.isShowing()) {
										mLoadingDialog.dismiss();
									}

									Result result = (Result) data;
									if (result != null
											&& result == Result.OK) {

										// 验证成功,设置新密码
										clearPwd();

										change = 1;
										setTitleAndHead(
												getString(R.string.change_walletpwd_title),
												getString(R.string.change_walletpwd_newpwd));

										mDynamicAccountPreferenceHelper
												.removePayPassLock();
									} else {
										// When the static Result.mResult equals 4, inputPayPass
										// from the base class is called; any other failure just
										// clears the boxes and stays on step 0.
										if (Result.mResult == 4) {
											inputPayPass();

										} else {
											clearPwd();
										}
									}
								}
							}, oldPwd, mAccountPreferenceHelper.getWalletId());

		} else if (change == 1) {
			firstChangePwd = mPwdTotal;
			// A new password equal to the old one is refused, and the flow stays on step 1.
			if (oldPwd.equals(firstChangePwd)) {
				ToastUtil.showShorMsg(this, getString(R.string.notice_not_xiangtong));
				clearPwd();
			} else {
				clearPwd();

				change = 2;
				setTitleAndHead(getString(R.string.change_walletpwd_title),
						getString(R.string.change_walletpwd_newpwdagain));

				mSureBtn.setText("确定");
			}

		} else if (change == 2) {

			// 连接网络修改支付密码
			if (firstChangePwd.equals(mPwdTotal)) {
				mLoadingDialog = new LoadingDialog(this, false,
						R.string.notice_updating);
				mLoadingDialog.show();

				changePwd(oldPwd, firstChangePwd);
			} else {
				ToastUtil.showShorMsg(this, getString(R.string.notice_buxiangtong));
				clearPwd();

				change = 1;
				setTitleAndHead(getString(R.string.change_walletpwd_title),
						getString(R.string.change_walletpwd_newpwd));
				mSureBtn.setText("下一步");
			}
		}
	}

	private void forget() {

		if (forget == 0) {
			firstForgetPwd = mPwdTotal;
			clearPwd();

			forget = 1;
			setTitleAndHead(getString(R.string.forget_paypwd_pwdtitle),
					getString(R.string.forget_paypwd_newpwdagain));
		} else if (forget == 1) {

			if (firstForgetPwd.equals(mPwdTotal)) // 再次输入一样 保存后跳转
			{

				ForgetPayPwdSendMsgActivity.startForgetPayPwdSendMsgActivity(
						this, getIntent().getStringExtra("bankCard"),
						getIntent().getStringExtra("name"), firstForgetPwd);

				stopWalletControl();
				finish();
			} else {
				ToastUtil.showShorMsg(this, getString(R.string.notice_buxiangtong));
				clearPwd();

				forget = 0;
				setTitleAndHead(getString(R.string.forget_paypwd_pwdtitle),
						getString(R.string.forget_paypwd_newpwd));
			}
		}
	}

	private void unbind() {

		// Needs a connection; without one only a toast is shown and the boxes keep their digits.
		if (!NetworkUtils.instance().isNetworkAvailable()) {
			ToastUtil.showLongMsg(this, getString(R.string.notice_netword_inavailable));
		} else {
			mLoadingDialog = new LoadingDialog(this, false,
					R.string.notice_unbinding);
			mLoadingDialog.show();

			unbindCard();
		}
	}

	private void forgetGesture() {

		if (!NetworkUtils.instance().isNetworkAvailable()) {
			ToastUtil.showLongMsg(this, getString(R.string.notice_netword_inavailable));
		} else {
			mLoadingDialog = new LoadingDialog(this, false,
					R.string.yanzheng_zhong);
			mLoadingDialog.show();

			forgetGesturePwd2();
		}
	}

	private void changePwd(String oldPwd, String newPwd) {
		// The wallet id is turned into a string by + "" before being sent with the old and new
		// passwords.
		new WalletHttpTask().updatePayPass(new TaskCallBack() {

			@Override
			public <T> void callback(T data) {

				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}

				Result result = (Result) data;
				if (result != null && result == Result.OK) {

					mDynamicAccountPreferenceHelper.removePayPassLock();

					// 修改成功提示
					CommonPromptDialog dialog = new CommonPromptDialog(
							WalletPasswordActivity.this,
							R.string.notice_toset_head,
							R.string.change_success, null);
					dialog.displayOkBtn();
					dialog.show();
					// The listener is attached after show(), but it still fires because the dialog
					// closes only when the user dismisses it; the screen finishes then.
					dialog.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
				} else {
					// Any failure restarts the whole update flow from the old-password step.
					change = 0;
					setTitleAndHead(
							getString(R.string.change_walletpwd_title),
							getString(R.string.change_walletpwd_oldpwd));
					clearPwd();
				}
			};
		}, oldPwd, newPwd, mAccountPreferenceHelper.getWalletId() + "");
	}

	private void unbindCard() {
		// 银行卡解绑
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The server request carries two pairs: the wallet id as a string and the six entered
		// digits.
		list.add(new BasicNameValuePair("walletId", mAccountPreferenceHelper
				.getWalletId() + ""));
		list.add(new BasicNameValuePair("payPass", mPwdTotal));

		new WalletHttpTask().unBindBankCard(new TaskCallBack() {

			@Override
			public <T> void callback(T data) {

				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}

				Result result = (Result) data;
				if (result != null && result == Result.OK) {
					// 1、清银行卡状态信息 2 返回我的钱包页面
					mDynamicAccountPreferenceHelper.removePayPassLock();
					// On success, the local bank-bound state is cleared in both preference helpers
					// before the prompt is shown.
					mAccountPreferenceHelper.putIsBank(false);
					mDynamicAccountPreferenceHelper.unBindBankCard();

					// 解绑成功提示
					CommonPromptDialog dialog = new CommonPromptDialog(
							WalletPasswordActivity.this,
							R.string.notice_toset_head,
							R.string.notice_unbind_success, null);
					dialog.displayOkBtn();
					dialog.show();

					dialog.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// After dismissal, the screen opens MyWalletActivity2 and finishes.
							stopWalletControl();
							MyWalletActivity2
									.startMyWalletActivity2(WalletPasswordActivity.this);

							finish();
							// 解绑成功 为了发当前关闭其他页面
							AgentrobApplicaion.getInstance()
									.sendFinishMsg(1);
						}
					});

				} else {

					if (Result.mResult == 4) {
						inputPayPass();

					} else {
						// Unlike the other flows, an unbind failure other than mResult 4 closes
						// the screen instead of clearing the boxes.
						finish();
					}
				}
			};
		}, list);
	}

	private void forgetGesturePwd() {

		new WalletHttpTask().forgetGesturePwd(new TaskCallBack() {

			@Override
			public <T> void callback(T data) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}

				Result result = (Result) data;
				if (result != null && result == Result.OK) {

					mDynamicAccountPreferenceHelper.removePayPassLock();

					// 如果验证成功,调重置手势密码页面
					// 调跳转页面
					GesturePasswordActivity.startGesturePasswordActivity(
							WalletPasswordActivity.this,
							"reset");

					stopWalletControl();

					finish();

				} else {

					if (Result.mResult == 4) {
						inputPayPass();
					} else {
						clearPwd();
					}
				}
			}
		}, mPwdTotal, mAccountPreferenceHelper.getWalletId());
	}

	/**
	 * 重置手势密码
	 */
	private void forgetGesturePwd2() {

		// The entered digits are checked through CrmHttpTask; on OK the screen opens the gesture
		// screen in "reset" mode and finishes.
		new CrmHttpTask().checkOldPass_v4_4(new TaskCallBack() {

			@Override
			public <T> void callback(T data) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}

				Result result = (Result) data;
				if (result != null && result == Result.OK) {

					mDynamicAccountPreferenceHelper.removePayPassLock();

					// 如果验证成功,调重置手势密码页面
					// 调跳转页面
					GesturePasswordActivity.startGesturePasswordActivity(
							WalletPasswordActivity.this,
							"reset");

					stopWalletControl();

					finish();

				} else {

					// Every failure goes to inputPayPass, with no check of Result.mResult.
					inputPayPass();
				}
			}
		}, mPwdTotal);
	}

	@Override
	public void onBackPressed() {

		// This branching matches the title-arrow case in onClick, so the hardware back key and the
		// on-screen arrow behave the same.
		mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();

		if (fromWhere.equals(FROM_SET)) {
			StringUtils.exitActivityShowDialog(this,
					R.string.notice_toset_head, R.string.notice_giveup_bind,
					mDynamicAccountPreferenceHelper);
		} else if (fromWhere.equals(FROM_UPDATE)) {
			StringUtils.exitActivity(this,
					getString(R.string.notice_exit_updatepaypwd));
		} else if (fromWhere.equals(FROM_FORGET)) {
			StringUtils.exitActivity(this,
					getString(R.string.notice_exit_forgetpaypwd));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Umeng analytics resume, paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		
		if(fromWhere.equals(FROM_FORGETGESTURE)){
			
			// For forgetgesture, stopWalletControl runs on every resume unless the launcher passed
			// isSwitch true.
			if(!getIntent().getBooleanExtra("isSwitch", false)){
				
				stopWalletControl();
			}
		}
	}

	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Closes the analytics session that onResume opened.
		MobclickAgent.onPause(this);
	}
}
