/*
 * Second step of recovering the payment password: the user enters their real name and a bank card
 * number, and both are checked against values stored on the device. While the user types, the card
 * field regroups its digits into blocks of four with spaces. The next button is enabled only while
 * both fields have text and the card field holds at least 18 characters. On a valid submit, the
 * screen opens WalletPasswordActivity in "forget" mode, stops the wallet control and finishes.
 * Both the back key and the title's left button leave through StringUtils.exitActivity with the
 * same notice.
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
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.NetworkUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class ForgetPayPwdStepTwoActivity extends GestureControlActivity implements View.OnClickListener{
	private TitleView mTitleView;
	private TextView mHeadTv;
	private EditText mNameEt,mCardEt;
	private Button mNextBtn;
	
	/**
	 * Puts no extras on the intent; every value this screen checks against comes from stored
	 * preferences.
	 */
	public static void startForgetPayPwdStepTwoActivity(Activity activity){
		Intent intent = new Intent(activity, ForgetPayPwdStepTwoActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_bankcard);
		mTitleView = (TitleView)findViewById(R.id.tv_input_bankcard_title);
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);
		mTitleView.mTitleCenterTV.setText(getString(R.string.forget_paypwd_title));
		mHeadTv = (TextView)findViewById(R.id.tv_input_bankcard_head);
		mHeadTv.setText(getString(R.string.forget_paypwd_steptwo_head));
		mNameEt = (EditText)findViewById(R.id.et_input_bankcard_namecontent);
		mCardEt = (EditText)findViewById(R.id.et_input_bankcard_card);
		mNextBtn = (Button)findViewById(R.id.btn_input_bankcard_next);
		mNextBtn.setOnClickListener(this);
		// The formatting watcher is attached first, and then the button state is computed once, so
		// the button starts disabled while both fields are still empty.
		setBankCardType();
		setButtonEnableOrDisable();
		// 取消右滑屏幕退出功能
		setSwipeBackEnable(false);
		// This watcher only re-evaluates the button; the card field's own watcher does the same at
		// the end of its afterTextChanged.
		mNameEt.addTextChangedListener(new TextWatcher() {
			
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
			StringUtils.exitActivity(this, getString(R.string.notice_tuichu_findpaypwd));
			break;
		case R.id.btn_input_bankcard_next:

			if(!NetworkUtils.instance().isNetworkAvailable()){
				ToastUtil.showLongMsg(this, getString(R.string.notice_netword_inavailable));
				return;
			}
			// All checks below use the value returned by StringUtils.getBankCard, not the spaced
			// text shown in the field.
			String card = StringUtils.getBankCard(mCardEt.getText().toString());

			LogUtils.d("mydebug---", "forget card : "+card);
			// The stored card number is read from the preferences of the current user name, with
			// "" as the default when nothing is stored.
			String localCard = DynamicAccountPreferenceHelper.newInstance(AccountPreferenceHelper.newInstance().getUserName("")).getCardNo("");
			// The checks run in order, and the first one that fails shows its toast and returns:
			// empty name or card, name not equal to the stored true name, non-digit card, fewer
			// than 15 digits, then a mismatch in the last three digits.
			if(StringUtils.isVoid(mNameEt.getText().toString())||StringUtils.isVoid(card)){
				ToastUtil.showShorMsg(this, getString(R.string.notice_bankcard_notnull));
				return;
			}else if(!mNameEt.getText().toString().equals(AccountPreferenceHelper.newInstance().getTrueName(""))){
				ToastUtil.showShorMsg(this, getString(R.string.notice_name_buzhengque));
				return;
			}else if(!StringUtils.isAllFigure(card)){

				ToastUtil.showShorMsg(this, getString(R.string.notice_corrected_bankcard));
				return;

			}else if(card.length()<15){

				ToastUtil.showShorMsg(this, getString(R.string.notice_wanzheng_card));
				return;
				/*
				 ****** 验证银行卡可在此加上 *******
				 */
			}else if(localCard.length()<3||!card.substring(card.length()-3).equals(localCard.substring(localCard.length()-3))){
				// Reached when the stored card has fewer than 3 characters, or when its last three
				// digits differ from the entered card's. Entering ...1234 against a stored ...9234
				// passes, because only "234" is compared.
				ToastUtil.showShorMsg(this, getString(R.string.notice_card_false));
				return;
			}else{
				WalletPasswordActivity.startWalletPasswordActivity(this, "forget", "",card,mNameEt.getText().toString());
				// Unregisters the screen-off receiver before leaving. The onDestroy call to
				// stopWalletControl that comes later is absorbed by that method's try/catch.
				stopWalletControl();
				this.finish();
			}
			break;
		default:
			break;
		}
		
	}

	private void setBankCardType(){
		mCardEt.addTextChangedListener(new TextWatcher() {
			// The fields below carry state between the three callbacks of a single edit, in the
			// order beforeTextChanged, onTextChanged, then afterTextChanged.
			private char[] tempChar;
			// 记录输入框改变前的字符串的长度
			int beforeTextLength = 0;
			// 记录输入框改变后的字符串的长度
			int onTextLength = 0;
			boolean isChanged = false;
			// 记录光标的位置
			int location = 0;
			// Holds the text after the current change. It is emptied in beforeTextChanged and then
			// rebuilt with spaces in afterTextChanged.
			private StringBuffer buffer = new StringBuffer();
			// konggeNumberC counts the spaces inserted by the reformat, and konggeNumberB counts
			// the spaces present before the edit; their difference moves the cursor.
			int konggeNumberC;
			int konggeNumberB = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				onTextLength = s.length();
				buffer.append(s.toString());

				// isChanged becomes true only when the length changed, the text is longer than 3
				// and the flag was false. When the setText below re-enters this watcher while the
				// flag is still true, the flag flips back to false, so the nested pass does not
				// reformat again.
				if (onTextLength != beforeTextLength) {
					if (onTextLength > 3 && isChanged == false) {
						// 今如果输入框 的字符串长度大于3 且 没有改变的时候 修改isChanged 值
						isChanged = true;
					} else {
						isChanged = false;
					}
				} else {
					isChanged = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// Records the pre-edit length and the number of spaces before the text changes.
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
					// 记录当前光标的位置
					location = mCardEt.getSelectionEnd();
					// Strips every space. The index advances only when nothing was deleted, so
					// consecutive spaces are all removed.
					int index = 0;
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}
					index = 0;
					konggeNumberC = 0;
					// Inserts a space at indexes 4, 9, 14 and 19 of the growing buffer; each
					// insertion shifts what follows, which makes groups of four. For example,
					// "12345678" becomes "1234 5678", and no further spaces are added after the
					// fifth group starts.
					while (index < buffer.length()) {
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// The cursor moves right by the number of newly added spaces. Typing a fifth
					// digit after "1234" goes from 0 spaces to 1, so the cursor moves from 5 to 6.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamps the cursor into the new text, so setSelection gets a position inside
					// the text.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					mCardEt.setText(str);
					mCardEt.setSelection(location);
					isChanged = false;
				}
				setButtonEnableOrDisable();
			}

		});

	}

	private void setButtonEnableOrDisable(){
		// The 18 characters include the spaces: 15 digits format as "1234 5678 9012 345", which is
		// 18 characters, and this lines up with the 15-digit minimum checked on submit.
		if(!StringUtils.isVoid(mNameEt.getText().toString())&&!StringUtils.isVoid(mCardEt.getText().toString()) && mCardEt.getText().toString().length()>=18){
			mNextBtn.setEnabled(true);
			mNextBtn.setBackgroundResource(R.drawable.green_item_background_with_cornor);
		}else{
			mNextBtn.setEnabled(false);
			mNextBtn.setBackgroundResource(R.drawable.background_dark_with_cornor);
		}
	}

	@Override
	public void onBackPressed(){
		StringUtils.exitActivity(this, getString(R.string.notice_tuichu_findpaypwd));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume (this);  // 友盟页面数据统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause ( this); // 友盟页面数据统计 
	}
}
