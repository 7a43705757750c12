/*
 * Shows the user's wallet. On creation and on each new intent it fetches wallet data through
 * WalletHttpTask, fills the balance, coming and bank card views, and caches flags and card details
 * in the two preference helpers. The response decides which views show: isPayPass == -1 hides the
 * title's right button and clears the gesture password, and isBank == -1 swaps the card panel for
 * the add-card row. Clicks use the cached amounts and preference values to launch the withdrawal,
 * coming-amount, unbind, bind and card-management screens, each followed by stopWalletControl(). A
 * RESULT_OK with request code 221 stores a returned gesture password.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.WalletBean;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;

/**
 * @desc 我的钱包
 */
public class MyWalletActivity extends GestureControlActivity implements View.OnClickListener{

	/** 标题栏 */
	private TitleView mTitleView;
	/**
	 * Balance from the last successful response, passed to the withdrawal screen on click; it
	 * stays 0.0 until a request succeeds.
	 */
	private double banlance = 0.0d;
	/**
	 * Coming value from the last successful response, passed to FreezeAmountActivity; it is 0.0
	 * until the first success.
	 */
	private double coming = 0.0d;
	private TextView backCardNumTv;
	private TextView hideCardTv;
	private TextView banlanceTv;
	private TextView comingTv;
	private TextView bankNameTv;
	private TextView bankTypeTv;
	private RelativeLayout bankRl;
	private ImageView bankIconIv;
	private ImageView bankMarkIv;
	private LinearLayout addLl;
	private LoadingDialog mLoadingDialog;
	private AccountPreferenceHelper mPreferenceHelper;
	private DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper;

	private CommonPromptDialog promptDialog;
	
	/**
	 * CLEAR_TOP | SINGLE_TOP means an instance already on the back stack is brought forward with
	 * the activities above it cleared, and gets onNewIntent instead of onCreate.
	 */
	public static void startMyWelletActivity(Activity activity) {
		Intent intent = new Intent(activity, MyWalletActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		createView();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance skips onCreate and createView, so the data is requested again here to
		// refresh the amounts and the card panel.
		requestDate();
	}
	private void createView(){
		mTitleView = (TitleView) findViewById(R.id.tv_my_wallet_title);
		mTitleView.setLeftToBack(this);
		backCardNumTv = (TextView) findViewById(R.id.tv_wallet_bank_number_last);
		hideCardTv = (TextView) findViewById(R.id.tv_wallet_bank_number_hide);
		banlanceTv = (TextView) findViewById(R.id.tv_wallet_withdraw);
		comingTv = (TextView) findViewById(R.id.tv_wallet_freeze);
		bankNameTv = (TextView) findViewById(R.id.tv_wallet_bank_name);
		bankTypeTv = (TextView) findViewById(R.id.tv_wallet_bank_type);
		bankRl = (RelativeLayout) findViewById(R.id.rl_wallet_bank);
		bankIconIv = (ImageView) findViewById(R.id.iv_wallet_bankcard);
		bankMarkIv = (ImageView) findViewById(R.id.iv_wallet_water_mark);
		bankRl.setOnClickListener(this);
		mPreferenceHelper = AccountPreferenceHelper.newInstance();
		// Built from the stored user name, so it depends on mPreferenceHelper being created on the
		// line before.
		mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper.newInstance(mPreferenceHelper.getUserName(""));
		
		addLl = (LinearLayout) findViewById(R.id.ll_wallet_add);
		addLl.setOnClickListener(this);
		// Hidden until a response reports isBank == -1.
		addLl.setVisibility(View.GONE);
		
		findViewById(R.id.ll_wallet_withdraw).setOnClickListener(this);
		findViewById(R.id.ll_wallet_freeze).setOnClickListener(this);
		
		// Must exist before requestDate(), which shows it at once; onNewIntent also relies on this
		// field being set already.
		mLoadingDialog = new LoadingDialog(this, true);
		requestDate();
	}
	
	/**
	 * 请求我的钱包数据
	 */
	private void requestDate() {
		mLoadingDialog.show();
		WalletHttpTask walletHttpTask = new WalletHttpTask();
		walletHttpTask.getWallet(new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				// The dialog is dismissed only if it is still showing.
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// Unchecked cast from the generic callback. A null bean or a non-zero result
				// leaves every view, field and preference unchanged.
				WalletBean walletBean = (WalletBean) t;
				if (walletBean != null) {
					if (walletBean.result == 0) {
						banlance = walletBean.banlance;
						coming = walletBean.coming;
						// Text is the currency string joined to the double's default toString, so
						// 12.5 shows as 12.5 and 100 shows as 100.0 after the prefix.
						banlanceTv.setText(getString(R.string.wallet_china_yuan)
								+ walletBean.banlance);
						comingTv.setText(getString(R.string.wallet_china_yuan)
								+ walletBean.coming);
						
						// isPayPass 为 -1 时隐藏右侧按钮并清除手势密码
						if (walletBean.isPayPass == -1) {
							mTitleView.mRightButtonIV.setVisibility(View.GONE);
							mDynamicAccountPreferenceHelper.clearGesturePwd();
						} else {
							mTitleView.mRightButtonIV
									.setVisibility(View.VISIBLE);
						}
						// The listener is attached on every successful response, even when the
						// button is hidden; onClick still requires a stored isPayPass of 1 before
						// opening card management.
						mTitleView.mRightButtonIV.setOnClickListener(MyWalletActivity.this);
						// Read back in onClick with default -5 to gate the right title button.
						mPreferenceHelper.putIsPayPass(walletBean.isPayPass);
						mPreferenceHelper.putWalletId(walletBean.walletId);
						if (walletBean.isBank == -1) {
							bankRl.setVisibility(View.GONE);
							addLl.setVisibility(View.VISIBLE);
							mPreferenceHelper.putIsBank(false);
						} else {
							bankRl.setVisibility(View.VISIBLE);
							addLl.setVisibility(View.GONE);
							
							// Shows the last three characters, e.g. "ABCDEFGHIJ" gives "HIJ".
							// cardNo needs at least three characters, otherwise substring throws.
							backCardNumTv.setText(walletBean.cardNo.substring(walletBean.cardNo.length()-3, walletBean.cardNo.length()));
							// Masked text for every character except the last three, built by
							// replaceStar.
							hideCardTv.setText(replaceStar(walletBean.cardNo));
							bankNameTv.setText(walletBean.bankName);
							mPreferenceHelper.putIsBank(true);
							
							// Any type other than 2 or 3 leaves bankTypeTv with whatever text it
							// already had.
							if (walletBean.type == 2) {
								bankTypeTv.setText(getResources().getString(R.string.bank_type_deposit));
							} else if (walletBean.type == 3) {
								bankTypeTv.setText(getResources().getString(R.string.bank_type_blue));
							}
							
							// Cached so the unbind dialog in onClick can show the bank name and
							// last digits after this callback has returned.
							mDynamicAccountPreferenceHelper.putCardNo(walletBean.cardNo);
							mDynamicAccountPreferenceHelper.putBankName(walletBean.bankName);
							mDynamicAccountPreferenceHelper.putCardType(walletBean.type);
							
							// A null or empty code falls back to the yinlian drawables, the same
							// set judgeBankCode uses for a code it does not recognise.
							if (walletBean.bankCode != null
									&& !walletBean.bankCode.equals("")) {
								
								judgeBankCode(walletBean.bankCode);
							} else {
								setBankBack(
										R.drawable.shape_bank_yinlian,
										R.drawable.bank_icon_yinlian,
										R.drawable.bank_mark_yinlian);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Compares the code with string resources in a fixed order, using a case-sensitive equals. The
	 * first match picks the background shape, icon and watermark. No match falls to the yinlian
	 * set.
	 */
	private void judgeBankCode(String bankCode) {
		if (bankCode.equals(getString(R.string.bank_jianshe))) {
			setBankBack(R.drawable.shape_bank_ccb, R.drawable.bank_icon_jianshe, R.drawable.bank_mark_jianshe);
		} else if (bankCode.equals(getString(R.string.bank_zhongguo))) {
			setBankBack(R.drawable.shape_bank_china, R.drawable.bank_icon_zhongguo, R.drawable.bank_mark_zhongguo);
		} else if (bankCode.equals(getString(R.string.bank_gongshang))) {
			setBankBack(R.drawable.shape_bank_gongshang, R.drawable.bank_icon_gongshang, R.drawable.bank_mark_gongshang);
		} else if (bankCode.equals(getString(R.string.bank_zhaoshang))) {
			setBankBack(R.drawable.shape_bank_zhaoshang, R.drawable.bank_icon_zhaoshang, R.drawable.bank_mark_zhaoshang);
		} else if (bankCode.equals(getString(R.string.bank_jiaotong))) {
			setBankBack(R.drawable.shape_bank_jiaotong, R.drawable.bank_icon_jiaotong, R.drawable.bank_mark_jiaotong);
		} else if (bankCode.equals(getString(R.string.bank_youzheng))) {
			setBankBack(R.drawable.shape_bank_youzheng, R.drawable.bank_icon_youzheng, R.drawable.bank_mark_youzheng);
		} else if (bankCode.equals(getString(R.string.bank_minsheng))) {
			setBankBack(R.drawable.shape_bank_minsheng, R.drawable.bank_icon_minsheng, R.drawable.bank_mark_minsheng);
		} else if (bankCode.equals(getString(R.string.bank_guangda))) {
			setBankBack(R.drawable.shape_bank_guangda, R.drawable.bank_icon_guangda, R.drawable.bank_mark_guangda);
		} else if (bankCode.equals(getString(R.string.bank_nongye))) {
			setBankBack(R.drawable.shape_bank_nongye, R.drawable.bank_icon_nongye, R.drawable.bank_mark_nongye);
		} else if (bankCode.equals(getString(R.string.bank_pinganbank))) {
			setBankBack(R.drawable.shape_bank_pingan, R.drawable.bank_icon_pingan, R.drawable.bank_mark_pingan);
		} else {
			setBankBack(R.drawable.shape_bank_yinlian,
					R.drawable.bank_icon_yinlian, R.drawable.bank_mark_yinlian);
		}
	}
	
	/**
	 * Applies the three drawables together: the background of bankRl and the images of bankIconIv
	 * and bankMarkIv.
	 */
	private void setBankBack(int shape_bank_bj, int bank_icon_bj, int bank_mark_bj) {
		bankRl.setBackgroundResource(shape_bank_bj);
		bankIconIv.setImageResource(bank_icon_bj);
		bankMarkIv.setImageResource(bank_mark_bj);
	}
	/**
	 * 
	 * @desc 替换*号
	 */
	private String replaceStar(String string){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < string.length()-3; i++) {
			if(i == 3||i == 7||i == 11){
				buffer.append(getResources().getString(R.string.star_blank));
			}else{
				buffer.append(getResources().getString(R.string.star));
			}
		}
		return buffer.toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_wallet_withdraw:
			// Passes the cached balance, which is still 0.0 if no request has succeeded.
			GetCashActivity.startGetCashActivity(MyWalletActivity.this, banlance);
			stopWalletControl();
			break;
		case R.id.ll_wallet_freeze:
			FreezeAmountActivity.startFreezeAmountActivity(MyWalletActivity.this, coming);
			stopWalletControl();
			break;
		case R.id.rl_wallet_bank:
			/** 弹出对话框解绑银行卡 */
			String content = getString(R.string.bank_card_manage_unbind,
					mDynamicAccountPreferenceHelper.getBankName(""),
					mDynamicAccountPreferenceHelper.getCardNo("")
							.subSequence(
									mDynamicAccountPreferenceHelper
											.getCardNo("").length() - 3,
									mDynamicAccountPreferenceHelper
											.getCardNo("").length()));
			promptDialog = new CommonPromptDialog(MyWalletActivity.this,
					getString(R.string.notice_toset_head), content,
					new CommonPromptDialog.OnDialogButtonClickListener() {

						@Override
						public void dialogBtnClick(boolean OkButton,
								boolean cacelButton) {
							// Only the OK button acts; the cancel flag is ignored here.
							if (OkButton) {
								WalletPasswordActivity.startWalletPasswordActivity(MyWalletActivity.this,"unbind");
								stopWalletControl();
							}
						}
					});
			promptDialog.setOkTvText(getString(R.string.wallet_unbind));
			promptDialog.show();

		
			break;
		case R.id.ll_wallet_add:
			mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();
			BindBankCardStepOneActivity.startBindBankCardStepOneActivity(MyWalletActivity.this);
			stopWalletControl();
			break;
		case R.id.iv_title_right_button:
			// -5 is returned when nothing is stored, so only a stored isPayPass of exactly 1 opens
			// card management; any other value makes the click do nothing.
			if (mPreferenceHelper.getIsPayPass(-5) == 1) {
				BankCardManageActivity.startBankCardManageActivity(this);
				stopWalletControl();
			}

			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; for request code 221 the password arrives in the "gesturePwd"
		// extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 设置手势密码返回数据
			case 221:
				if (data != null) {
					String gesturePwd = data.getStringExtra("gesturePwd");
					// The gesture switch is turned on only when putGesturePassword reports
					// success; a null intent skips both steps.
					if (mDynamicAccountPreferenceHelper.putGesturePassword(gesturePwd)) {
						mDynamicAccountPreferenceHelper.putSwitchGesture(true);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
