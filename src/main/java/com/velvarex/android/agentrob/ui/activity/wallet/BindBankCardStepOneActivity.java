/*
 * Collects the cardholder name and card number for binding a bank card, then decides which screen
 * comes next. As the card field is typed, a text watcher regroups the digits into blocks of four
 * and enables the next button once 18 characters are present. On the next button, the input is
 * checked and sent with WalletHttpTask.selectCardInfo under a loading dialog. The callback routes
 * a card from six fixed bank codes straight to the SMS or pay-password screen, and any other card
 * to BindBankCardStepTwoActivity. Every forward route calls stopWalletControl and finishes this
 * activity.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.CardInfo;
import com.velvarex.android.agentrob.bean.wallet.CardInfoObject;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.NetworkUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class BindBankCardStepOneActivity extends GestureControlActivity implements View.OnClickListener {

	private TitleView mTitleView;
	private EditText mNameEt, mCardEt;
	private Button mNextBtn;
	private TextView mHeadTv;
	private LoadingDialog mLoadingDialog;
	private AccountPreferenceHelper mAccountPreferenceHelper;
	private DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper;
	/**
	 * Stored true name, read once in initView with an empty default; when non-empty it prefills
	 * the name field and stops it taking focus on touch.
	 */
	private String name;

	public static void startBindBankCardStepOneActivity(Activity from) {
		Intent intent = new Intent(from, BindBankCardStepOneActivity.class);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_bankcard);
		initView();
	}

	private void initView() {
		mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
		// Keyed by the account's user name, this helper holds the find-pay-pass-in-unbind flag
		// that the callback reads and the back paths clear.
		mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper
				.newInstance(mAccountPreferenceHelper.getUserName(""));
		name = mAccountPreferenceHelper.getTrueName("");
		mTitleView = (TitleView) findViewById(R.id.tv_input_bankcard_title);
		mNameEt = (EditText) findViewById(R.id.et_input_bankcard_namecontent);
		mCardEt = (EditText) findViewById(R.id.et_input_bankcard_card);
		mNextBtn = (Button) findViewById(R.id.btn_input_bankcard_next);
		mHeadTv = (TextView) findViewById(R.id.tv_input_bankcard_head);
		mHeadTv.setText(getString(R.string.input_bankcard_zhengquenamecard2));
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);

		mTitleView.mLeftButtonIV.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		if (!StringUtils.isVoid(name)) {
			mNameEt.setText(name);
			mNameEt.setFocusableInTouchMode(false);
		}
		// The watcher is attached first, so setButtonEnableOrDisable sees the still-empty card
		// field and starts the button disabled.
		setBankCardType();
		setButtonEnableOrDisable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left_button:
			// The same flag clearing and exit dialog as onBackPressed, so the title back arrow and
			// the system back key behave alike.
			mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();
			StringUtils.exitActivityShowDialog(this,
					R.string.notice_toset_head, R.string.notice_giveup_bind,
					mDynamicAccountPreferenceHelper);
			break;

		case R.id.btn_input_bankcard_next:
			// Checks run in order (network, both fields non-empty, digits only, at least 15
			// digits), and the first failure shows its own toast without sending a request.
			if (NetworkUtils.instance().isNetworkAvailable()) {
				final String card = StringUtils.getBankCard(mCardEt.getText()
						.toString());
				if (!StringUtils.isVoid(mNameEt.getText().toString())
						&& !StringUtils.isVoid(card)) {
					if (isAllFigure(card)) {
						// Fifteen digits is the lower bound; grouped as "1234 5678 9012 345" that
						// is 18 characters, the same point at which the button becomes enabled.
						if (card.length() >= 15) {
							mLoadingDialog = new LoadingDialog(this, false,
									R.string.yanzheng_zhong);
							mLoadingDialog.show();
							HttpRequestBase.TaskCallBack taskCallBack = new HttpRequestBase.TaskCallBack() {

								@Override
								public <T> void callback(T object) {
									// The dialog is dismissed first on every outcome, including
									// failures, so it never stays over the screen.
									if (mLoadingDialog != null
											&& mLoadingDialog.isShowing()) {
										mLoadingDialog.dismiss();
									}
									// Any other callback object, a non-zero result or null card
									// info dismisses the dialog and shows a message. The user
									// stays on this screen.
									if (object instanceof CardInfoObject) {
										CardInfoObject cardObject = (CardInfoObject) object;
										if (cardObject != null
												&& cardObject.getResult() == 0
												&& cardObject.getCardInfo() != null) {
											// Only the first entry of the returned list is used,
											// and its card number is overwritten with the digits
											// that were sent.
											CardInfo cardInfo = cardObject
													.getCardInfo().get(0);
											cardInfo.setCardNo(card);
											// A card whose bank code is one of these six values
											// skips the branch-selection step entirely.
											if (!StringUtils
													.isVoid(cardInfo.bankCode)
													&& (cardInfo.bankCode
															.equals("01020000")
															|| cardInfo.bankCode
																	.equals("01030000")
															|| cardInfo.bankCode
																	.equals("01040000")
															|| cardInfo.bankCode
																	.equals("03080000")
															|| cardInfo.bankCode
																	.equals("03030000") || cardInfo.bankCode
															.equals("03100000"))) {
												mDynamicAccountPreferenceHelper
														.unBindBankCard();
												// The defaults apply when a key is absent: a missing
												// unbind flag reads -1 (not 1), but a missing
												// pay-pass flag reads 5 (not 1), so a fresh account
												// goes to the password-setting screen rather than
												// the SMS screen.
												if (mDynamicAccountPreferenceHelper
														.getFindPayPassInUnbind(-1) != 1
														&& mAccountPreferenceHelper
																.getIsPayPass(5) == 1) {
													BindBankCardSendMsgActivity
															.startBindBankCardSendMsgActivity(
																	BindBankCardStepOneActivity.this,
																	cardInfo);
													stopWalletControl();
													finish();
												} else {
													WalletPasswordActivity
															.startWalletPasswordActivity(
																	BindBankCardStepOneActivity.this,
																	"set",
																	"", cardInfo);
													stopWalletControl();
													finish();
												}
											} else {
												// Cards from other banks continue to step two,
												// tagged FROM_BIND so that screen uses the bind exit
												// behaviour.
												BindBankCardStepTwoActivity
														.startBindBankCardStepTwoActivity(
																BindBankCardStepOneActivity.this,
																cardInfo,
																BindBankCardStepTwoActivity.FROM_BIND);
												stopWalletControl();
												finish();
											}

										} else {
											ToastUtil.showShorMsg(BindBankCardStepOneActivity.this,
													getString(R.string.notice_corrected_bankcard));
										}
									} else {
										ToastUtil.showShorMsg(BindBankCardStepOneActivity.this,
												getString(R.string.notice_corrected_bankcard));
									}
								}

							};

							// The request starts after the dialog is shown; the result arrives
							// only through taskCallBack.
							new WalletHttpTask().selectCardInfo(taskCallBack,
									card);

						} else {
							ToastUtil.showShorMsg(this,
									getString(R.string.notice_wanzheng_card));
						}
					} else {
						ToastUtil
								.showShorMsg(
										this,
										getString(R.string.notice_corrected_bankcard));
					}
				} else {
					ToastUtil.showShorMsg(this,
							getString(R.string.notice_bankcard_notnull));
				}
			} else {
				ToastUtil.showLongMsg(this,
						getString(R.string.notice_netword_inavailable));
			}
			break;
		}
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

	/**
	 * 判断是不是都是数字
	 * 
	 * @param content
	 */
	private boolean isAllFigure(String content) {
		boolean isAllFigure = true;
		for (int i = 0; i < content.length(); i++) {
			char c = content.charAt(i);
			if (c < '0' || c > '9') {
				isAllFigure = false;
				break;
			}
		}
		return isAllFigure;
	}

	/**
	 * 卡号每4位插入空格
	 */
	private void setBankCardType() {

		// The three callbacks share state: beforeTextChanged records the old length and space
		// count, onTextChanged copies the new text into buffer and decides whether to regroup, and
		// afterTextChanged rebuilds the text.
		mCardEt.addTextChangedListener(new TextWatcher() {
			/** 记录输入的字符串和字符串长度 */
			int beforeTextLength = 0;
			int onTextLength = 0;
			/** 标记是否需要插入空格 */
			boolean isChanged = false;
			/** 记录光标位置 */
			int location = 0;
			/** 暂时存放字符串 */
			private StringBuffer buffer = new StringBuffer();
			/** 修改前的空格数 */
			int konggeNumberB = 0;

			private char[] tempChar;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Regrouping is requested only when the length changed and exceeds 3; if isChanged
				// is already true the else branch resets it, which is what the nested pass
				// triggered by setText below hits.
				if (onTextLength != beforeTextLength && onTextLength > 3
						&& !isChanged) {
					isChanged = true;
				} else {
					isChanged = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// buffer is cleared here so that onTextChanged holds exactly the new text
				// afterwards.
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mCardEt.getSelectionEnd();
					int index = 0;
					// All spaces are removed first so that grouping always starts from plain
					// digits, whatever the user typed or deleted.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// Inserting shifts later characters right, so positions 4, 9, 14, 19 give
					// four-character groups: "123456789" becomes "1234 5678 9" with two spaces
					// added.
					while (index < buffer.length()) {
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// The cursor moves right by the number of extra spaces: typing a 5th digit
					// after "1234" leaves the cursor at 5, and the new space pushes it to 6.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamped because setSelection needs a position inside the new text.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// setText fires this watcher again; the isChanged check above stops that
					// nested pass from regrouping a second time.
					mCardEt.setText(str);
					Editable etable = mCardEt.getText();
					// The cursor is placed at the computed location after regrouping.
					mCardEt.setSelection(location);
					isChanged = false;
				}
				setButtonEnableOrDisable();
			}
		});
	}

	/**
	 * 按钮的状态
	 */
	private void setButtonEnableOrDisable() {
		// 18 characters including spaces means at least 15 digits, for example "1234 5678 9012
		// 345".
		if (!StringUtils.isVoid(mCardEt.getText().toString())
				&& mCardEt.getText().toString().length() >= 18) {
			mNextBtn.setEnabled(true);
			mNextBtn.setBackgroundResource(R.drawable.green_item_background_with_cornor);
		} else {
			mNextBtn.setEnabled(false);
			mNextBtn.setBackgroundResource(R.drawable.background_dark_with_cornor);
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the unbind flag before the exit dialog; StringUtils.exitActivityShowDialog also
		// receives the same helper.
		mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();
		StringUtils.exitActivityShowDialog(this, R.string.notice_toset_head,
				R.string.notice_giveup_bind, mDynamicAccountPreferenceHelper);
	}
}
