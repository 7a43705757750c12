/*
 * A screen where the user enters a phone number, requests an SMS code and moves on to
 * ResetCodeActivity with the number and the code. The send button checks the number, starts a
 * 60-second countdown that keeps the button disabled, and sends the request behind a loading
 * dialog. The title bar's right button only checks that a code was typed and passes both values
 * on, without checking the code here. The activity registers itself with ActivitySaveUtil under
 * "AuthCodeActivity" and reports resume and pause to Umeng analytics.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ActivitySaveUtil;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 验证码
 */
public class AuthCodeActivity extends BaseActivity implements View.OnClickListener {
    private Button sendBtn;
    private EditText phoneEt, codeEt;
    private ImageView phoneClearIv, codeClearIv;
    private TitleView mTitleView;
    /**
     * Created on the main thread in createView, so the Runnables the countdown thread posts
     * through it update the button on the UI thread.
     */
    private Handler handler;
    private TextView mRightButtonTv;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_code);
        ActivitySaveUtil.putActivity("AuthCodeActivity", this);
        createView();
    }

    private void createView() {
        sendBtn = (Button) findViewById(R.id.btn_authcode_send);
        phoneEt = (EditText) findViewById(R.id.et_authcode_phone);
        codeEt = (EditText) findViewById(R.id.et_authcode_code);
        mTitleView = (TitleView) findViewById(R.id.tv_authcode_title);
        mTitleView.setLeftToBack(this);
        mRightButtonTv = mTitleView.mRightButtonTV;
        handler = new Handler();
        phoneClearIv = (ImageView) findViewById(R.id.iv_auth_phone_clear);
        codeClearIv = (ImageView) findViewById(R.id.iv_auth_code_clear);
        EditTextUtils.bindCleaner(phoneEt, phoneClearIv);
        EditTextUtils.bindCleaner(codeEt, codeClearIv);
        sendBtn.setOnClickListener(this);
        mRightButtonTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //获取验证码
        if (v == sendBtn) {
            if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                ToastUtil.showShorMsg(this, "请输入手机号码");
                return;
            } else if (!StringUtils.isMatcherFinded("^1\\d{10}$", phoneEt.getText().toString())) {
                ToastUtil.showShorMsg(this, "您输入的账号格式不正确");
                return;
            }

            //倒计时
            setButton();
            sendSms(phoneEt.getText().toString());
        } else if (v == mRightButtonTv) {
            if (TextUtils.isEmpty(codeEt.getText().toString())) {
                ToastUtil.showShorMsg(this, "尚未输入验证码");
                return;
            }
            //下一步
            ResetCodeActivity.startResetCodeActivity(this, phoneEt.getText().toString(), codeEt.getText().toString());
        }
    }

    //倒计时按钮
    private void setButton() {
        // Stops a second countdown and a second SMS request from starting while one is running.
        sendBtn.setClickable(false);
        new Thread() {
            int num = 60;

            public void run() {
                super.run();
                // num runs from 60 down to 0, giving 61 posts one second apart: n from 60 to 1
                // shows "重新发送(n)", and n = 0 restores "获取验证码" and re-enables clicks about 60
                // seconds after the start.
                while (num >= 0) {
                    // Post-decrement hands the current value to a final local that the Runnable
                    // can capture, then lowers num for the next pass.
                    final int n = num--;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (n != 0) {
                                sendBtn.setText("重新发送("+n+")");
                            } else {
                                sendBtn.setText("获取验证码");
                                sendBtn.setClickable(true);
                            }
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void sendSms(String userName) {
        mLoadingDialog = new LoadingDialog(this, true, R.string.dialog_submit);
        mLoadingDialog.show();

        new CrmHttpTask().sendSms(userName, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // The dialog is only dismissed while it is still showing.
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                HttpRequestBase.Result smsBean = (HttpRequestBase.Result) t;
                // Only an OK result shows the success toast; any other result closes the dialog
                // silently.
                if(smsBean== HttpRequestBase.Result.OK){
                    ToastUtil.showShorMsg(AuthCodeActivity.this,getString(R.string.port_hint_sendSms_success));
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
