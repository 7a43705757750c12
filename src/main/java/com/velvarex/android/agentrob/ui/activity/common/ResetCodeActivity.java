/*
 * Lets the user enter a new password after phone verification, then submits it with the user name
 * and SMS code passed in by the launching screen. The typed value is checked locally for emptiness
 * and a minimum length before it is sent. On success, this screen finishes together with the
 * activity stored under "AuthCodeActivity" in ActivitySaveUtil.map.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.ResetCodeBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.ActivitySaveUtil;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.EditTextUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * <功能描述>重置密码
 *
 */
public class ResetCodeActivity extends BaseActivity implements View.OnClickListener {

	private EditText   codeEt;		// 密码EditText
	private ImageView  clearIv;		// 密码清楚键
	private TitleView  mTitleView;  // 标题
	private TextView   mRightButtonTv;
	private String     userName;	// 用户名
	/**
	 * Read from the "code" extra in onCreate and sent unchanged with the reset request.
	 */
	private String     smsCode;

	private ProgressDialog mProgressDialog; //重置进度框
	/**
	 * 方法描述：跳转至此页面的入口
	 */
	public static void startResetCodeActivity(Activity mActivity, String userName, String smsCode) {
		// onCreate reads the extras back under these same keys, "userName" and "code".
		Intent i = new Intent(mActivity, ResetCodeActivity.class);
		i.putExtra("userName", userName);
		i.putExtra("code", smsCode);
		mActivity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_code);
		userName = getIntent().getStringExtra("userName");
		smsCode = getIntent().getStringExtra("code");
		createView();
	}

	private void createView() {
		codeEt = (EditText) findViewById(R.id.et_resetcode_code);
		mTitleView = (TitleView) findViewById(R.id.tv_reset_title);
		mTitleView.setLeftToBack(this);

		mRightButtonTv = mTitleView.mRightButtonTV;
		clearIv = (ImageView) findViewById(R.id.iv_reset_code_clear);


		mRightButtonTv.setOnClickListener(this);

		// Made not cancelable, so the spinner stays until the request callback dismisses it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.port_hint_reseting));
		mProgressDialog.setCancelable(false);

		EditTextUtils.bindCleaner(codeEt, clearIv);


	}

	@Override
	public void onClick(View v) {
		if (v == mRightButtonTv) {
			// Empty input is rejected first, then anything of three characters or fewer. So "abc"
			// fails and "abcd" is the shortest value sent.
			if (TextUtils.isEmpty(codeEt.getText().toString())) {
				ToastUtil.showShorMsg(this, "没有输入验证码");

			}else if(codeEt.getText().toString().length() <= 3){
				ToastUtil.showShorMsg(this, "您输入的密码少于三位，安全性过低，请重新输入");

			}else {
				resetCode(userName, codeEt.getText().toString());
			}
		}
	}

	/**
	 * Shows the spinner, then sends the user name from the intent, the typed value and the SMS
	 * code. The callback dismisses the spinner before it reads the result.
	 */
	private void resetCode(String user, String code) {
		mProgressDialog.show();

		new CrmHttpTask().resetCode(userName, code, smsCode, new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T t) {
				mProgressDialog.dismiss();
				ResetCodeBean resetCodeBean = (ResetCodeBean) t;

				if (resetCodeBean != null) {
					// Success needs both the string result "0" and a non-null agent; any other
					// combination shows a failure message. A null bean is reported as a network
					// failure instead.
					if (resetCodeBean.getResult().equals("0") && resetCodeBean.getAgent() != null) {


						ToastUtil.showShorMsg(ResetCodeActivity.this, getString(R.string.port_hint_reset_success));
								finish();
								// Also closes the earlier verification screen, so neither remains
								// on the back stack.
								ActivitySaveUtil.map.get("AuthCodeActivity").finish();  //返回主界面.
							 
					} else {
						ToastUtil.showShorMsg(ResetCodeActivity.this, "修改失败");
					}
				} else {
					ToastUtil.showShorMsg(ResetCodeActivity.this, "网络失败");
				}
			}
		});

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
}
