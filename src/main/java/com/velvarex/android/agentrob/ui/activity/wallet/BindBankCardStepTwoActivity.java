/*
 * Second step of bank card binding, reached with a CardInfo and a "bind" or "forget" origin tag.
 * The user picks a province, then a city, then a branch through list activities whose results come
 * back to onActivityResult, where each pick clears the ones below it. A shared text watcher on the
 * three fields enables the next button only when all three are filled. The next button saves the
 * province and city codes and names and the branch address in the per-user preferences; a bind
 * origin then goes on to the SMS or pay-password screen by the same rule as step one, and every
 * path that saves also finishes this activity.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.CardInfo;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class BindBankCardStepTwoActivity extends GestureControlActivity
		implements View.OnClickListener {

	/**
	 * Origin tags passed as the "from" extra; FROM_FORGET changes the title, and FROM_BIND selects
	 * the exit dialog and the onward screen after saving.
	 */
	public static final String FROM_FORGET = "forget";
	public static final String FROM_BIND = "bind";

	private TitleView mTitleView;
	private TextView mBankEt, mProEt, mCityEt;
	private TextView mBankNameEt;
	private RelativeLayout mChooseProRl;
	private RelativeLayout mChooseCityRl;
	private RelativeLayout mChoosebranchRl;
	private Button mNextBtn;
	private AccountPreferenceHelper mAccountPreferenceHelper;
	private DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper;

	private String from;
	private CardInfo mCardInfo;

	/**
	 * Both stay null until a province or city pick returns, and are saved as-is on next.
	 */
	private String mProCode;
	private String mCityCode;

	public static void startBindBankCardStepTwoActivity(Activity from,
			CardInfo cardInfo, String fromName) {
		Intent intent = new Intent(from, BindBankCardStepTwoActivity.class);
		intent.putExtra("cardInfo", cardInfo);
		intent.putExtra("from", fromName);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_bankcard_second);
		initView();
	}

	private void initView() {
		from = getIntent().getStringExtra("from");
		mCardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
		mTitleView = (TitleView) findViewById(R.id.tv_input_bankcard_second_title);
		mChooseProRl = (RelativeLayout) findViewById(R.id.rl_inputbank_choosepro);
		mChooseCityRl = (RelativeLayout) findViewById(R.id.rl_inputbank_choosecity);
		mBankEt = (TextView) findViewById(R.id.tv_input_bankcard_cardtypecontent);
		mProEt = (TextView) findViewById(R.id.tv_input_bankcard_procontent);
		mCityEt = (TextView) findViewById(R.id.tv_input_bankcard_citycontent);
		mBankNameEt = (TextView) findViewById(R.id.et_input_bankcard_bank);
		mNextBtn = (Button) findViewById(R.id.btn_input_bankcard_second_next);
		mChoosebranchRl = (RelativeLayout) findViewById(R.id.rl_inputbank_choosebranch);
		mChoosebranchRl.setOnClickListener(this);
		// A card missing its bank name, number or type makes the activity finish.
		if (StringUtils.isVoid(mCardInfo.getBankName())
				|| StringUtils.isVoid(mCardInfo.getCardNo())
				|| StringUtils.isVoid(mCardInfo.getCardType()))
			finish();
		if (from.equals(FROM_FORGET)) {
			mTitleView.mTitleCenterTV
					.setText(getString(R.string.bank_card_manage_forgetpay));
		}
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);
		mChooseProRl.setOnClickListener(this);
		mChooseCityRl.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mBankEt.setText(mCardInfo.getBankName());
		mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
		mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper
				.newInstance(mAccountPreferenceHelper.getUserName(""));
		setButtonEnableOrDisable();
		// The watcher also fires on setText from onActivityResult, so picks and clears update the
		// button state.
		mBankNameEt.addTextChangedListener(mTextWatcher);
		mProEt.addTextChangedListener(mTextWatcher);
		mCityEt.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left_button:
			mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();
			if (from.equals(FROM_BIND)) {
				StringUtils.exitActivityShowDialog(this,
						R.string.notice_toset_head, R.string.notice_giveup_bind,
						mDynamicAccountPreferenceHelper);
			} else {
				finish();
			}
			break;

		case R.id.rl_inputbank_choosepro:
			ProvinceListActivity.startProvinceListActivity(this);
			stopWalletControl();
			break;
		case R.id.rl_inputbank_choosecity:
			if (StringUtils.isVoid(mProEt.getText().toString())) {
				ToastUtil.showShorMsg(this,
						getString(R.string.notice_choosepro_provance));
			} else {
				// The city list receives the province name shown in the field, not mProCode.
				CityListActivity.startCityListActivity(this, mProEt.getText()
						.toString());
				stopWalletControl();
			}
			break;

		case R.id.rl_inputbank_choosebranch:
			if (!StringUtils.isVoid(mProEt.getText().toString())
					&& !StringUtils.isVoid(mCityEt.getText().toString())) {
				// The branch list is filtered by the picked city code and the card's bank code.
				BranchListActivity.startBranchListActivity(this, mCityCode,
						mCardInfo.bankCode);
				stopWalletControl();
			} else {
				ToastUtil.showShorMsg(this,
						getString(R.string.notice_choosebranch_provance));
			}
			break;

		case R.id.btn_input_bankcard_second_next:
			if (StringUtils.isVoid(mBankEt.getText().toString())
					|| StringUtils.isVoid(mProEt.getText().toString())
					|| StringUtils.isVoid(mCityEt.getText().toString())
					|| StringUtils.isVoid(mBankNameEt.getText().toString())) {
				ToastUtil.showShorMsg(this,
						getString(R.string.notice_hassomething_notwrite));
			} else {
				// The codes come from the picker results and the names from the fields, so they
				// match only if no field was edited another way.
				mDynamicAccountPreferenceHelper.putProvinceCode(mProCode);
				mDynamicAccountPreferenceHelper.putProvinceName(mProEt.getText()
						.toString());
				mDynamicAccountPreferenceHelper.putCityCode(mCityCode);
				mDynamicAccountPreferenceHelper.putCityName(mCityEt.getText()
						.toString());
				LogUtils.d("mydebug---",
						"et : " + mBankNameEt.getText().toString());
				mDynamicAccountPreferenceHelper.putBankAddr(mBankNameEt
						.getText().toString());
				if (from.equals(FROM_BIND)) {
					LogUtils.d("mydebug---",
							mAccountPreferenceHelper.getIsPayPass(5)
									+ " ,payPass : "
									+ mDynamicAccountPreferenceHelper
											.getFindPayPassInUnbind(-1));
					// With the defaults, a missing unbind flag (-1) passes the first test and a
					// missing pay-pass flag (5) fails the second, so the password-setting screen
					// opens.
					if (mDynamicAccountPreferenceHelper
							.getFindPayPassInUnbind(-1) != 1
							&& mAccountPreferenceHelper.getIsPayPass(5) == 1) {
						BindBankCardSendMsgActivity.startBindBankCardSendMsgActivity(
								this, mCardInfo);
						stopWalletControl();
						finish();
						break;
					} else {
						WalletPasswordActivity.startWalletPasswordActivity(
								this, "set", "", mCardInfo);
						stopWalletControl();
					}
				}
				// Reached by the forget path and by the bind path that opened the password screen;
				// the SMS path already finished and left the switch.
				finish();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled list, leave every field unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 选择省份
			case 111:
				if (data != null) {
					mProEt.setText(data.getStringExtra("province"));
					mProCode = data.getStringExtra("proCode");
					// A new province invalidates the city and branch, so both are cleared, which
					// also disables the button through the watcher.
					mCityEt.setText("");
					mBankNameEt.setText("");
				}
				break;
			// 选择城市
			case 112:
				if (data != null) {
					mCityEt.setText(data.getStringExtra("city"));
					mCityCode = data.getStringExtra("cityCode");
					mBankNameEt.setText("");
				}
				break;
			// 选择支行
			case 113:
				if (data != null) {
					mBankNameEt.setText(data.getStringExtra("branch"));
				}
				break;

			default:
				break;
			}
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
	 * 设置按钮状态
	 */
	private void setButtonEnableOrDisable() {
		// The bank name is not checked here because initView fills it from the card and nothing
		// changes it afterwards.
		if (StringUtils.isVoid(mBankNameEt.getText().toString())
				|| StringUtils.isVoid(mProEt.getText().toString())
				|| StringUtils.isVoid(mCityEt.getText().toString())) {
			mNextBtn.setEnabled(false);
			mNextBtn.setBackgroundResource(R.drawable.background_dark_with_cornor);
		} else {
			mNextBtn.setEnabled(true);
			mNextBtn.setBackgroundResource(R.drawable.green_item_background_with_cornor);
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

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
	};

	@Override
	public void onBackPressed() {
		mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();
		// Only the bind origin asks before leaving; the forget origin leaves straight away.
		if (from.equals(FROM_BIND)) {
			StringUtils.exitActivityShowDialog(this,
					R.string.notice_toset_head, R.string.notice_giveup_bind,
					mDynamicAccountPreferenceHelper);
		} else {
			super.onBackPressed();
		}
	}
}
