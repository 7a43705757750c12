/*
 * Shows the wallet settings screen. One row opens a payment management web page, an on/off image
 * toggles the gesture lock, and another row changes the existing gesture password. The lock state
 * and the saved gesture password are kept in DynamicAccountPreferenceHelper, keyed by the
 * account's user name. initView reads them to draw the switch, and onActivityResult writes them
 * back when the gesture screen returns. A Handler is registered with the application in onCreate
 * and removed in onDestroy; a message whose what is 1 closes this screen.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.ReqMethod;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletWebActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 银行卡管理界面
 */
public class BankCardManageActivity extends GestureControlActivity implements View.OnClickListener{
	/**
	 * title
	 */
	private TitleView mTitleView;
	/**
	 * 支付管理
	 */
	private RelativeLayout mForgetRl;
	/**
	 * 切换手势密码
	 */
	private ImageView mSwitchIv;
	/**
	 * 修改手势密码
	 */
	private RelativeLayout mUpdateGestureRl;
	/**
	 * 原始手势密码
	 */
	private String mGesturePwd;
	/**
	 * 账户存储
	 */
	private AccountPreferenceHelper mAccountPreferenceHelper;
	/**
	 * 账户存储
	 */
	private DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper;
	/**
	 * 手势密码开关
	 */
	private boolean isSwitchGesture;
	/**
	 * 更新手势密码的分割线
	 */
	private View mDividerV;
	
	/**
	 * Opens this screen with a plain intent. It passes no extras, because all of the screen's
	 * state comes from preferences.
	 */
	public static void startBankCardManageActivity(Activity activity){
		Intent intent = new Intent(activity,BankCardManageActivity.class);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_manage);
		// The finish handler is registered only after the views exist; onDestroy removes it again.
		initView();
		//将此界面handler添加到集合里去
		AgentrobApplicaion.getInstance().addFinishHandlerToList(mHandler);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tv_bank_card_manage_title);
		mForgetRl = (RelativeLayout) findViewById(R.id.rl_bank_card_manage_forgetpay);
		mUpdateGestureRl = (RelativeLayout) findViewById(R.id.rl_bank_card_manage_updategesture);
		mSwitchIv = (ImageView) findViewById(R.id.iv_bank_card_manage_switch);
		mDividerV = findViewById(R.id.v_bankmandfe_divider);
		
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);
		mForgetRl.setOnClickListener(this);
		mUpdateGestureRl.setOnClickListener(this);
		mSwitchIv.setOnClickListener(this);
		mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
		// The per-account helper is keyed by the stored user name, and an empty string is the
		// fallback.
		mDynamicAccountPreferenceHelper = 
				DynamicAccountPreferenceHelper.newInstance(mAccountPreferenceHelper.getUserName(""));
		isSwitchGesture = mDynamicAccountPreferenceHelper.getSwitchGesture(false);//默认false
		mGesturePwd = mDynamicAccountPreferenceHelper.getGesturePassword("");
		//判断是否设置过手势密码
		if(isSwitchGesture){
			mSwitchIv.setImageResource(R.drawable.setting_on);
		}else{
			// When the lock is off, the update row and its divider are hidden, so changing the
			// password is offered only while the lock is on.
			mSwitchIv.setImageResource(R.drawable.setting_off);
			mUpdateGestureRl.setVisibility(View.GONE);
			mDividerV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left_button:
			finish();
			break;
		case R.id.rl_bank_card_manage_forgetpay://支付管理
		    // The page URL is the wallet host plus the MFMANAGE request path, with versionCode and
		    // the app key as query parameters.
		    WalletWebActivity.startWalletWebActivity(this, getString(R.string.wallet_web_zhifuguanli),
		    		HttpRequestBase.URL_HOST_WALLET + ReqMethod.MFMANAGE.getRequestMethod()+"?versionCode="+CrmHttpTask.VERSION_CODE+"&key="+AccountPreferenceHelper.newInstance().getAppKey(""));
		    stopWalletControl();
		    break;
		case R.id.iv_bank_card_manage_switch://切换手势锁
		      // The lock state is read again from preferences instead of taken from the fields,
		      // because onActivityResult may have changed it since initView ran. With the lock on,
		      // the gesture screen opens in input_switch mode; otherwise it opens in set mode.
		      isSwitchGesture = mDynamicAccountPreferenceHelper.getSwitchGesture(false);
		      mGesturePwd = mDynamicAccountPreferenceHelper.getGesturePassword("");
		      if(isSwitchGesture){
		    	  GesturePasswordActivity.startGesturePasswordActivity(this,"input_switch");
		    	  stopWalletControl();
		      }else{
		    	  GesturePasswordActivity.startGesturePasswordActivity(this,"set");
		    	  stopWalletControl();
		      }
			MobclickAgent.onEvent(this, "wallet_pay_manage_gesture");
			break;
		case R.id.rl_bank_card_manage_updategesture://更新手势密码
			//判断是否设置过手势密码 若设置了则修改 否则toast提示设置
			  mGesturePwd = mDynamicAccountPreferenceHelper.getGesturePassword("");
			// Only a non-empty saved password opens the gesture screen in update mode, and that
			// password is passed along; an empty one only shows a toast.
			if(!StringUtils.isVoid(mGesturePwd)){
				GesturePasswordActivity.startGesturePasswordActivity(this,"update",mGesturePwd);
				stopWalletControl();
			}else{
				ToastUtil.showShorMsg(this, getString(R.string.notice_notset_gesturepwd));
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than RESULT_OK leaves the switch and the preferences untouched.
		if(resultCode != RESULT_OK) return;
		
		switch (requestCode) {
		case 331://手势密码开关
			// Request code 331 turns the lock off: the image, the stored flag, the update row and
			// its divider are all reset, and the saved gesture password is cleared.
			mSwitchIv.setImageResource(R.drawable.setting_off);
			mDynamicAccountPreferenceHelper.putSwitchGesture(false);
			mUpdateGestureRl.setVisibility(View.GONE);
			mDividerV.setVisibility(View.GONE);
			//删除手势密码
			mDynamicAccountPreferenceHelper.clearGesturePwd();
			stopWalletControl();
			break;
		case 221://设置手势密码
			// The switch turns on only when a result intent is present and storing its gesturePwd
			// extra returns true; otherwise the screen stays in its off state.
			if(data != null){
				String gesturePwd = data.getStringExtra("gesturePwd");
				boolean isputPwd = mDynamicAccountPreferenceHelper.putGesturePassword(gesturePwd);
				if(isputPwd){
					mSwitchIv.setImageResource(R.drawable.setting_on);
					mDynamicAccountPreferenceHelper.putSwitchGesture(true);
					mUpdateGestureRl.setVisibility(View.VISIBLE);
					mDividerV.setVisibility(View.VISIBLE);
				}
			}
			break;
			default :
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

	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// A message whose what is 1 closes this screen; any other value is ignored.
			if(msg.what == 1){
				finish();
			}
		};
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AgentrobApplicaion.getInstance().removeHandlerListToFinish(mHandler);
	}
}
