/*
 * Checks an SMS code during a pay-password reset. Creation disables the resend button, starts a
 * 60-second countdown driven by a Handler runnable, and requests a code. The Next button stays
 * disabled until at least six characters are typed. On Next, after network, empty and digits-only
 * checks, forgetPwd sends the wallet id, the intent's card number, name and optional payPass, and
 * the typed code. On OK it clears the stored pay-password lock and input state, then finishes when
 * the prompt is dismissed. onDestroy removes any pending countdown tick.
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

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.PhoneCode;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.NetworkUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记支付密码发送短信验证码
 */
public class ForgetPayPwdSendMsgActivity extends GestureControlActivity implements View.OnClickListener{

    private TitleView mTitleView;
    /**
     * 从网络获取的验证码
     */
    private String code;

    /**
     * 输入的验证码
     */
    private EditText mEditText;
    private LoadingDialog mLoadingDialog;
    private AccountPreferenceHelper mAccountPreferenceHelper;
    private DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper;
    /**
     * 重新获取短信验证码按钮
     */
    private Button mYzBtn;
    private Button mNextBtn;
    /**
     * 短信验证码按钮倒计时
     */
    private int seconds = 60;

    /**
     * Created during activity construction on the main thread, so posted ticks run there and can
     * update the button directly.
     */
    private Handler mHandler = new Handler();

    /**
     * This overload sends no payPass extra, so forgetPwd passes null for it.
     */
    public static void startForgetPayPwdSendMsgActivity(Activity context, String bankCardNO,String bankCardName) {
        Intent vIntent = new Intent(context,ForgetPayPwdSendMsgActivity.class);
        vIntent.putExtra("bankCard",bankCardNO);
        vIntent.putExtra("name",bankCardName);
        context.startActivity(vIntent);
    }

    public static void startForgetPayPwdSendMsgActivity(Activity context, String bankCardNO,String bankCardName ,String payPass) {
        Intent vIntent = new Intent(context,ForgetPayPwdSendMsgActivity.class);
        vIntent.putExtra("bankCard",bankCardNO);
        vIntent.putExtra("name",bankCardName);
        vIntent.putExtra("payPass",payPass);
        context.startActivity(vIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpaypwd_sendmsg);
        setSwipeBackEnable(false);
        initView();
    }

    //设置按钮点击事件
    private void initView() {
        mTitleView= (TitleView) findViewById(R.id.tv_forgetpaypwd__sendmsg_title);
        mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
        mTitleView.mLeftButtonIV.setOnClickListener(this);
        mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
        mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper.newInstance(mAccountPreferenceHelper.getUserName(""));
        // 输入的验证码
        mEditText = (EditText) findViewById(R.id.et_forgetpaypwd_sendmsg);
        mYzBtn = (Button) findViewById(R.id.btn_forgetpaypwd_sendmsg_yanzheng);
        mNextBtn = (Button) findViewById(R.id.btn_forgetpaypwd_sendmsg_next);
        mYzBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        // 设置短信验证码按钮不可点击
        setYzBtnDisable();
        againBtn();
        sendSMS();
    // 设置下一步按钮
        setButtonEnableOrDisable();
        // 输入的验证码不少于6位时下一步按钮可点击，反之不能
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
            // 重新获取验证码
            case R.id.btn_forgetpaypwd_sendmsg_yanzheng:
                // Resend is only possible after the previous countdown has finished and re-enabled
                // the button, so seconds is back at 60 and two countdowns never overlap.
                setYzBtnDisable();
                againBtn();
                sendSMS();
                break;
            case R.id.btn_forgetpaypwd_sendmsg_next:
                // Checks run in order: network, then empty input, then digits only. Only after all
                // three pass is the request made. Next is already limited to six or more
                // characters by setButtonEnableOrDisable.
                if (!NetworkUtils.instance().isNetworkAvailable()) {
                    ToastUtil.showLongMsg(this, getString(R.string.notice_netword_inavailable));
                    return;
                }
                // 判断是否为空
                if (StringUtils.isVoid(mEditText.getText().toString())) {
                    ToastUtil.showShorMsg(this, getString(R.string.notice_input_yanzhengma));
                    return;
                  //判断是否为全数字
                }else if (!StringUtils.isAllFigure(mEditText.getText().toString())) {
                    ToastUtil.showShorMsg(this, getString(R.string.notice_yanzheng_shuzi));
                    return;
                }
                // 请求接口
                forgetPwd();
                break;
            case R.id.iv_title_left_button:
                StringUtils.exitActivity(this,getString(R.string.notice_tuichu_findpaypwd));
                break;
            default:
                break;
        }
    }

    /**
     * 设置验证码按钮不可点击
     */
    public void setYzBtnDisable() {
        mYzBtn.setEnabled(false);
        mYzBtn.setBackgroundResource(R.drawable.background_dark_with_cornor);
    }

    /**
     * 设置验证码按钮可点击
     */
    public void setYzBtnEnable() {
        mYzBtn.setEnabled(true);
        mYzBtn.setText(getString(R.string.forget_paypwd_sendmsg_yanzagain));
        mYzBtn.setBackgroundResource(R.drawable.green_item_background_with_cornor);
    }

    /**
     * 验证码按钮跟新倒计时
     * @param second
     */
    public void setYzBtnText(int second) {
        // Trace from 60: each tick shows the current value and then decrements it, so the button
        // shows 60 down to 0. The next tick passes -1, which re-enables the button about 61
        // seconds after the start.
        if (second < 0) {
            // 倒计时结束，恢复可点击
            seconds = 60;
            setYzBtnEnable();
            // Clears any tick still queued, so the button is not switched back to countdown text
            // after being re-enabled.
            mHandler.removeCallbacks(r);
        } else {
            //倒计时显示
            mYzBtn.setText(second + getString(R.string.forget_paypwd_sendmsg_yanzheng));
        }
    }
    /**
     * 启动倒计时
     */
    public void againBtn() {
        // post runs the first tick at once, so the button shows 60 immediately rather than after a
        // second.
        mHandler.post(r);
    }

    private Runnable r = new Runnable(){

        @Override
        public void run() {
            // The next tick is queued before the text update, and only while seconds is 0 or more.
            // The tick that sees -1 is therefore the last one.
            if (seconds >= 0) {
                mHandler.postDelayed(r,1000);
            }
            setYzBtnText(seconds--);
        }
    };

    private void sendSMS() {
        new WalletHttpTask().getSMSCode(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                PhoneCode phoneCode = (PhoneCode)result;
                // code is stored only when result is 0. Any other reply, or a null one, leaves
                // code as it was.
                if (null!=phoneCode&&phoneCode.getResult() == 0) {
                    code = phoneCode.getCode();
                }
            }
        },mAccountPreferenceHelper.getUserName(""),String.valueOf(mAccountPreferenceHelper.getWalletId()),2);
    }

    private void setButtonEnableOrDisable() {
        // trim applies only to the length check. For example, "123456" enables Next, while "12345"
        // or "12345 " keeps it disabled.
        if (!StringUtils.isVoid(mEditText.getText().toString()) && mEditText.getText().toString().trim().length() >= 6) {
            mNextBtn.setEnabled(true);
            mNextBtn.setBackgroundResource(R.drawable.green_item_background_with_cornor);
        } else {
            mNextBtn.setEnabled(false);
            mNextBtn.setBackgroundResource(R.drawable.background_dark_with_cornor);
        }
    }

    @Override
    public void onBackPressed() {
        StringUtils.exitActivity(this,getString(R.string.notice_tuichu_findpaypwd));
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
        // Removing pending ticks first stops the runnable from touching the button after the
        // activity is destroyed.
        mHandler.removeCallbacks(r);
        super.onDestroy();
    }

    private void forgetPwd() {
        // A new dialog is made on each request, so the callback dismisses the one shown for this
        // call.
        mLoadingDialog = new LoadingDialog(this,false,R.string.notice_qingqiu_zhong);
        mLoadingDialog.show();
        new WalletHttpTask().forgetPayPass(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                HttpRequestBase.Result values = (HttpRequestBase.Result) result;
                // On OK both stored pay-password flags are cleared, and the prompt's dismiss
                // listener finishes the screen. On any other result the typed code is cleared, and
                // through the text watcher that also disables Next.
                if (null != values && HttpRequestBase.Result.OK == values) {
                    mDynamicAccountPreferenceHelper.removePayPassLock();
                    mDynamicAccountPreferenceHelper.removePayPassInput();
                    CommonPromptDialog dialog = new CommonPromptDialog(ForgetPayPwdSendMsgActivity.this, R.string.notice_toset_head, R.string.notice_chongzhi_success, null);
                    dialog.displayOkBtn();
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    mEditText.setText("");
                }
            }
        },mAccountPreferenceHelper.getWalletId(),getIntent().getStringExtra("bankCard"),getIntent().getStringExtra("payPass"),mEditText.getText().toString()
        ,getIntent().getStringExtra("name"));
    }
}
