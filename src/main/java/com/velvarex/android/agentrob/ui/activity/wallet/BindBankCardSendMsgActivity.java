/*
 * Collects the SMS verification code that completes binding a bank card, then sends the bind
 * request. The card arrives as a serialized CardInfo extra, optionally with a payPass extra.
 * Opening the screen requests a code at once and starts a countdown on the resend button. The bind
 * button stays disabled until at least six characters are typed. Pressing it sends the card
 * fields, the region data from DynamicAccountPreferenceHelper, the account's name and phone, and
 * the typed code, with or without the pay password depending on stored flags. On success the card
 * is recorded in preferences and a dialog is shown; dismissing it opens MyWalletActivity2 and
 * closes this screen.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.CardInfo;
import com.velvarex.android.agentrob.bean.wallet.PhoneCode;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet2.MyWalletActivity2;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.NetworkUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定银行卡验证码界面
 */
public class BindBankCardSendMsgActivity extends GestureControlActivity implements View.OnClickListener{
	/**
	 * title
	 */
	private TitleView mTitleView;
	/**
	 * 短信验证码输入框
	 */
	private EditText mEditText;
	/**
	 * 重新获取验证码的按钮
	 */
	private Button mYzBtn;
	/**
	 * 绑定
	 */
	private Button mNextBtn;
	/**
	 * 秒数
	 */
	private int seconds = 60;
	
	/**
	 * Runs countdownRunnable on the main thread. seconds is the value each tick shows and
	 * decrements, and it is reset to 60 once it drops below zero.
	 */
	private Handler mCountdownHandler = new Handler();
	
	/**
	 * The card being bound, read from the cardInfo extra in initView. Both bindCard variants read
	 * its number, bank code, bank name and type.
	 */
	private CardInfo mCardInfo;
	/**
	 * 短信
	 */
	private String code;
	/**
	 * 账户存储
	 */
	private AccountPreferenceHelper mAccountPreferenceHelper;
	/**
	 * 手机号
	 */
	private String phone;
	/**
	 *动态账户存储 
	 */
	private DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper.newInstance(AccountPreferenceHelper.newInstance()
			.getUserName(""));
	/**
	 * 加载框
	 */
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Starts the screen without a payPass extra. onClick reads payPass from the intent only when
	 * the stored flags select the password variant.
	 */
	public static void startBindBankCardSendMsgActivity(Activity activity,CardInfo cardInfo){
		Intent intent = new Intent(activity,BindBankCardSendMsgActivity.class);
		intent.putExtra("cardInfo", cardInfo);
		activity.startActivity(intent);
	}
	/**
	 * Also passes the pay password, which bindCard(String) sends as the payPass parameter.
	 */
	public static void startBindBankCardSendMsgActivity(Activity activity,CardInfo cardInfo,String payPass){
		Intent intent = new Intent(activity,BindBankCardSendMsgActivity.class);
		intent.putExtra("cardInfo", cardInfo);
		intent.putExtra("payPass", payPass);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindbank_sendmsg);
		mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
		// The user name doubles as the phone number, both for the SMS request and in the bind
		// parameters.
		phone = mAccountPreferenceHelper.getUserName("");
		initView();
	}
	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tv_bindbank__sendmsg_title);
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.et_bindbank_sendmsg);
		mYzBtn = (Button) findViewById(R.id.btn_bindbank_sendmsg_yanzheng);
		mNextBtn = (Button) findViewById(R.id.btn_bindbank_sendmsg_next);
		mCardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
		mYzBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		// The order matters. The resend button is disabled before the countdown starts, so it
		// cannot start a second countdown while one is running. The first code is requested right
		// away, and the bind button starts out disabled.
		setYzBtnDisable();
		againBtn();
		sendSMS();
		setButtonEnableOrDisable();
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				setButtonEnableOrDisable();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left_button:
			// The back arrow behaves like onBackPressed: the find-pay-pass flag is removed before
			// the exit confirmation appears.
			mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();	
			StringUtils.exitActivityShowDialog(BindBankCardSendMsgActivity.this,
					R.string.notice_toset_head,
					R.string.notice_giveup_bind,
					mDynamicAccountPreferenceHelper);
			break;
		case R.id.btn_bindbank_sendmsg_yanzheng://验证码
			// Resending repeats the start-up sequence: disable the button, restart the countdown,
			// request a new code.
			setYzBtnDisable();
			againBtn();
			sendSMS();
			break;
		case R.id.btn_bindbank_sendmsg_next:// 验证
			// The checks run in order and stop at the first failure: network, then empty input,
			// then digits only.
			if (!NetworkUtils.instance().isNetworkAvailable()) {
				ToastUtil.showLongMsg(this,
						getString(R.string.notice_netword_inavailable));
				break;
			}
			if(StringUtils.isVoid(mEditText.getText().toString())){
				ToastUtil.showShorMsg(this, getString(R.string.notice_input_yanzhengma));
				break;
			}
			if(!StringUtils.isAllFigure(mEditText.getText().toString())){
				ToastUtil.showShorMsg(this, getString(R.string.notice_yanzheng_shuzi));
				break;
			}
			// When the find-pay-pass flag is not 1 and the pay-pass flag is 1, the card is bound
			// without a pay password, and this branch shows the loading dialog itself. In every
			// other case, including the defaults -1 and 5 when nothing is stored, the payPass
			// extra is sent and bindCard(String) shows its own dialog.
			if(mDynamicAccountPreferenceHelper.getFindPayPassInUnbind(-1) != 1 
					&& mAccountPreferenceHelper.getIsPayPass(5) == 1){
				// 已设置支付密码 不带支付密码绑定
				mLoadingDialog = new LoadingDialog(this,false, R.string.notice_binding);
				mLoadingDialog.show();
				bindCard();
			}else{
				// 带上传入的支付密码绑定
				bindCard(getIntent().getStringExtra("payPass"));
			}
			break;
		}

	}
	public void setYzBtnDisable() {
		mYzBtn.setEnabled(false);
		mYzBtn.setBackgroundResource(R.drawable.background_dark_with_cornor);
	}
	public void setYzBtnEnable() {
		mYzBtn.setEnabled(true);
		mYzBtn.setText(getString( R.string.forget_paypwd_sendmsg_yanzagain));
		mYzBtn.setBackgroundResource(R.drawable.green_item_background_with_cornor);
	}

	/**
	 * 设置验证按钮的时间
	 */
	public void setYzBtnText(int second) {
		// A negative value ends the countdown. seconds is reset for the next round, the button is
		// enabled with the resend text, and any pending tick is removed.
		if (second < 0) {
			seconds = 60;
			setYzBtnEnable();
			mCountdownHandler.removeCallbacks(countdownRunnable);
		} else {
			// Otherwise the button shows the remaining seconds followed by the countdown string,
			// for example 59 and that text.
			mYzBtn.setText(second+getString(R.string.forget_paypwd_sendmsg_yanzheng));
		}
	}

	/**
	 * 再次获取验证码倒计时
	 */
	public void againBtn() {
		// Posts the first tick at once; each tick then schedules the next one.
		mCountdownHandler.post(countdownRunnable);
	}
	// 验证码倒计时，每秒执行一次
	private Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			// The next tick is scheduled before the current value is shown and decremented.
			// Starting from 60, the ticks show 60 down to 0. The tick after 0 passes -1, which
			// schedules nothing and ends the countdown about 61 seconds after it started.
			if (seconds >= 0) {
				mCountdownHandler.postDelayed(this, 1000);
			}
			setYzBtnText(seconds--);

		}
	};
	private void sendSMS() {
		new WalletHttpTask().getSMSCode(new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				PhoneCode phoneCode = (PhoneCode) t;
				// The returned code is kept only when a response is present and its result is 0;
				// otherwise code keeps its previous value.
				if (phoneCode != null && phoneCode.getResult() == 0) {
					code = phoneCode.getCode();
					LogUtils.d("mydebug--", "code received");
				}
			}
		}, phone, String.valueOf(mAccountPreferenceHelper.getWalletId()), 1);//重新获取验证码 推送验证码通过短信
	}
	private void setButtonEnableOrDisable() {
		// The bind button is enabled only when the trimmed input is at least 6 characters long:
		// 12345 keeps it disabled, while 123456 enables it. The digits-only check happens later,
		// in onClick.
		if (StringUtils.isVoid(mEditText.getText().toString())
				|| mEditText.getText().toString().trim().length() < 6) {
			mNextBtn.setEnabled(false);
			mNextBtn.setBackgroundResource(R.drawable.background_dark_with_cornor);
		} else {
			mNextBtn.setEnabled(true);
			mNextBtn.setBackgroundResource(R.drawable.green_item_background_with_cornor);
		}
	}
	@Override
	public void onBackPressed() {
		// System back takes the same exit path as the title arrow.
		mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();
		StringUtils.exitActivityShowDialog(BindBankCardSendMsgActivity.this,
				R.string.notice_toset_head,
				R.string.notice_giveup_bind,
				mDynamicAccountPreferenceHelper);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pending ticks are removed before the activity is destroyed, so the runnable stops
		// updating this screen's button.
		mCountdownHandler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}
	/**
	 * 绑定银行卡
	 */
	private void bindCard() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Card fields come from mCardInfo, region and bank address from the per-account
		// preferences, and name and phone from the account preferences. Empty strings are the
		// fallbacks for missing preference values.
		params.add(new BasicNameValuePair("card", mCardInfo.getCardNo()));
		params.add(new BasicNameValuePair("bankCode", mCardInfo.getBankCode()));
		params.add(new BasicNameValuePair("bankName", mCardInfo.getBankName()));
		params.add(new BasicNameValuePair("cardType", String.valueOf(mCardInfo.getCardType())));
		params.add(new BasicNameValuePair("provinceCode", mDynamicAccountPreferenceHelper.getProvinceCode("")));
		params.add(new BasicNameValuePair("provinceName",mDynamicAccountPreferenceHelper.getProvinceName("")));
		params.add(new BasicNameValuePair("cityCode", mDynamicAccountPreferenceHelper.getCityCode("")));
		params.add(new BasicNameValuePair("cityName", mDynamicAccountPreferenceHelper.getCityName("")));
		params.add(new BasicNameValuePair("bankAddr", mDynamicAccountPreferenceHelper.getBankAddr("")));
		params.add(new BasicNameValuePair("phone", mAccountPreferenceHelper.getUserName("")));
		params.add(new BasicNameValuePair("name", mAccountPreferenceHelper.getTrueName("")));
		params.add(new BasicNameValuePair("code", mEditText.getText().toString()));
		LogUtils.d("mydebug---", "busId : " + mAccountPreferenceHelper.getJid(-2));
		// isCash is 1 only when both the ID card status and the company status equal 3; otherwise
		// it is -1.
		if(mAccountPreferenceHelper.getIdcardStatus() == 3 && mAccountPreferenceHelper.getCompanyStatus() == 3){//已经认证
			params.add(new BasicNameValuePair("isCash", "1"));
		 }else{//未认证
			params.add(new BasicNameValuePair("isCash", "-1"));
		 }
		new WalletHttpTask().bindBankCard(new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T t) {
				// The loading dialog that onClick showed before this call is dismissed first,
				// whatever the result.
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				HttpRequestBase.Result result = (HttpRequestBase.Result) t;
				if(result != null && result == HttpRequestBase.Result.OK){
					// On success the card becomes the account's stored card, and the pay-pass lock
					// and input records are removed.
					mAccountPreferenceHelper.putIsBank(true);
					mDynamicAccountPreferenceHelper.putCardNo(mCardInfo.getCardNo());
					mDynamicAccountPreferenceHelper.putBankName(mCardInfo.getBankName());
					mDynamicAccountPreferenceHelper.putCardType(mCardInfo.getCardType());
					mDynamicAccountPreferenceHelper.removePayPassLock();
					mDynamicAccountPreferenceHelper.removePayPassInput();
					CommonPromptDialog Dialog = new CommonPromptDialog(BindBankCardSendMsgActivity.this,
							R.string.notice_toset_head,R.string.bind_bank_success, null);
					Dialog.displayOkBtn();
					Dialog.show();
					// The screen is left only when the success dialog is dismissed. Wallet control
					// stops, finish message 1 goes to the application, the wallet screen opens and
					// this one closes. The handler that BankCardManageActivity registers finishes
					// on what 1.
					Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							stopWalletControl();
							AgentrobApplicaion.getInstance().sendFinishMsg(1);
							MyWalletActivity2.startMyWalletActivity2(BindBankCardSendMsgActivity.this);
							finish();
						}
					});
				}else{
					LogUtils.d("mydebug---", "has payPass bind fail");
					// On failure the typed code is cleared, which disables the bind button again
					// through the text watcher.
					mEditText.setText("");
				}
			}
		}, params);
	}	
	/**
	 * 绑定银行卡
	 */
	private void bindCard(String payPass) {
		// Unlike bindCard(), this variant shows its own loading dialog and adds the payPass
		// parameter; all other parameters are built the same way.
		mLoadingDialog = new LoadingDialog(this, false, R.string.notice_binding);
		mLoadingDialog.show();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("card", mCardInfo.getCardNo()));
		params.add(new BasicNameValuePair("bankCode", mCardInfo.getBankCode()));
		params.add(new BasicNameValuePair("bankName", mCardInfo.getBankName()));
		params.add(new BasicNameValuePair("cardType", String.valueOf(mCardInfo.getCardType())));
		params.add(new BasicNameValuePair("provinceCode", mDynamicAccountPreferenceHelper.getProvinceCode("")));
		params.add(new BasicNameValuePair("provinceName",mDynamicAccountPreferenceHelper.getProvinceName("")));
		params.add(new BasicNameValuePair("cityCode", mDynamicAccountPreferenceHelper.getCityCode("")));
		params.add(new BasicNameValuePair("cityName", mDynamicAccountPreferenceHelper.getCityName("")));
		params.add(new BasicNameValuePair("bankAddr", mDynamicAccountPreferenceHelper.getBankAddr("")));
		params.add(new BasicNameValuePair("phone", mAccountPreferenceHelper.getUserName("")));
		params.add(new BasicNameValuePair("name", mAccountPreferenceHelper.getTrueName("")));
		params.add(new BasicNameValuePair("code", mEditText.getText().toString()));
		params.add(new BasicNameValuePair("payPass", payPass));
		LogUtils.d("mydebug---", "busId : " + mAccountPreferenceHelper.getJid(-2));
		if(mAccountPreferenceHelper.getIdcardStatus() == 3 && mAccountPreferenceHelper.getCompanyStatus() == 3){//已经认证
			params.add(new BasicNameValuePair("isCash", "1"));
		 }else{//未认证
			params.add(new BasicNameValuePair("isCash", "-1"));
		 }
		new WalletHttpTask().bindBankCard(new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T t) {
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				// The find-pay-pass flag is removed as soon as a response arrives, whether or not
				// binding succeeded.
				mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();
				HttpRequestBase.Result result = (HttpRequestBase.Result) t;
				if(result != null && result == HttpRequestBase.Result.OK){
					mAccountPreferenceHelper.putIsBank(true);
					mDynamicAccountPreferenceHelper.putCardNo(mCardInfo.getCardNo());
					mDynamicAccountPreferenceHelper.putBankName(mCardInfo.getBankName());
					mDynamicAccountPreferenceHelper.putCardType(mCardInfo.getCardType());
					mDynamicAccountPreferenceHelper.removePayPassLock();
					mDynamicAccountPreferenceHelper.removePayPassInput();
					CommonPromptDialog Dialog = new CommonPromptDialog(BindBankCardSendMsgActivity.this,
							R.string.notice_toset_head,R.string.bind_bank_success, null);
					Dialog.displayOkBtn();
					Dialog.show();
					Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							stopWalletControl();
							AgentrobApplicaion.getInstance().sendFinishMsg(1);
							MyWalletActivity2.startMyWalletActivity2(BindBankCardSendMsgActivity.this);
							finish();
						}
					});
				}else{
					// Clearing the code disables the bind button again through the text watcher.
					mEditText.setText("");
				}
			}
		}, params);
	}	

}
