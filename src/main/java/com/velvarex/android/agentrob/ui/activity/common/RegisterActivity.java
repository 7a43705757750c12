/*
 * Collects a phone number, a verification code, a password, a real name, a city and an optional
 * referrer phone, checks them in a fixed order, and sends a registration request. The SMS code
 * button starts a 60-second countdown on a background thread. When that countdown ends, the
 * voice-code row is shown, so a voice code is only offered after an SMS countdown has finished.
 * City and referrer values come back through onActivityResult from the city picker and the contact
 * picker. When registration succeeds, the account is saved to preferences, the finish screen opens
 * and this screen closes with RESULT_OK.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.bean.agent.AgentBean;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.home.SelectCityActivity;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.common.ContactSelectActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.NetworkUtils;
import com.velvarex.lib.utils.StringUtils;
import com.velvarex.lib.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as its own click listener. onClick matches the title's right button by reference and every
 * other view by its id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText              nameEt;             // 真实姓名
    private EditText              userEt;             // 用户名
    private ImageView             phoneClearIv;       // 用户名的清空按钮
    private ImageView             nameClearIc;        // 真实姓名的清空按钮
    private TextView              cityTv;             // 城市
    private EditText              psginTv;            // 推荐人提单
    private Button                dicthBtn;           // 渠道选择
    private TitleView             mTitleView;         // 标题
    private TextView              mRightButtonTv;

    private LoadingDialog         mLoadingDialog;     // 加载dialog

    private EditText              passEt;             // 密码输入
    private ImageView             passClearIv;        // 密码清除键
    private CheckBox              mDealCb;            // 用户协议按钮

    private static final String   USER_DRAL = "http://terms.example/html/agreement/index.html"; // 用户协议的URL
    private String                username;
    private String                usernumber;
    private String                registerName;
    /**
     * Set only from the city picker result and sent with the register request. It stays 0 until a
     * city is picked.
     */
    private int                   cityId;
    private int                   psginId;

    /**
     * The request codes must differ from one another; 0X0096 is 150, so it cannot collide with 1
     * or 2.
     */
    private final int             CITY_SELECT       = 1;                     // 城市选择标记
    private final int             PSIGN_SELECT      = 2;                     // 渠道选择标记
    private final int             REQUEST_CODE_CONTACT = 0X0096;     //联系人选择


    private EditText              mSmsCodeEt;
    private Button                mSmsCodeBtn;

    private EditText              mVoiceCodeEt;
    private Button                mVoiceCodeBtn;

    private RelativeLayout        mVoiceRl;
    private View                  mVoiceV;

    /**
     * Holds only the SMS countdown thread, so that onDestroy can interrupt it.
     */
    private Thread                mSmsTimeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        createView();
    }

    private void createView() {
        userEt = (EditText) this.findViewById(R.id.et_register_username);
        passEt = (EditText) this.findViewById(R.id.et_register_password);
        nameEt = (EditText) this.findViewById(R.id.et_register_truename);
        cityTv = (TextView) this.findViewById(R.id.tv_register_city_value);
        psginTv = (EditText) this.findViewById(R.id.et_register_dicth_value);
        phoneClearIv = (ImageView) findViewById(R.id.iv_register_phone_clear);
        passClearIv = (ImageView) findViewById(R.id.iv_register_password_clear);
        nameClearIc = (ImageView) findViewById(R.id.iv_register_truename_clear);
        dicthBtn = (Button) findViewById(R.id.btn_register_dicth);
        dicthBtn.setOnClickListener(this);

        mDealCb = (CheckBox) this.findViewById(R.id.cb_register_user_deal);
        findViewById(R.id.tv_register_user_deal).setOnClickListener(this);

        mTitleView = (TitleView) findViewById(R.id.tv_register_title);
        // The title's right-hand button serves as the submit button for the whole form.
        mRightButtonTv = mTitleView.mRightButtonTV; //右侧button
        mTitleView.setLeftToBack(this); // 为TitleView设置返回键功能

        findViewById(R.id.rl_register_city).setOnClickListener(this); // 城市选择入口
        findViewById(R.id.rl_register_dicth).setOnClickListener(this); // 渠道

        mRightButtonTv.setOnClickListener(this); // button点击事件

        // Each clear icon is tied to its own field through the library helper.
        EditTextUtils.bindCleaner(userEt, phoneClearIv);
        EditTextUtils.bindCleaner(passEt, passClearIv);
        EditTextUtils.bindCleaner(nameEt, nameClearIc);

        mSmsCodeEt = (EditText) this.findViewById(R.id.et_register_code);
        mSmsCodeBtn = (Button) this.findViewById(R.id.btn_register_code);

        mVoiceCodeEt = (EditText) this.findViewById(R.id.et_register_voice_code);
        mVoiceCodeBtn = (Button) this.findViewById(R.id.btn_register_voice_code);

        mVoiceRl = (RelativeLayout) this.findViewById(R.id.rl_register_voice_code);
        mVoiceV = this.findViewById(R.id.v_register_pass);
        // The voice-code row starts hidden with the placeholder view shown. updateSendView swaps
        // the two when the SMS countdown reaches zero.
        mVoiceRl.setVisibility(View.GONE);
        mVoiceV.setVisibility(View.VISIBLE);

        mSmsCodeBtn.setOnClickListener(this);
        mVoiceCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {


        // Compared by reference because this button is taken from the TitleView field rather than
        // looked up by an id here.
        if (v == mRightButtonTv) { // 注册/提交
            judge();

        } else if (v.getId() == R.id.rl_register_city) {
            SelectCityActivity.startSelectCityActivity(RegisterActivity.this, CITY_SELECT, false);// 从服务器获取城市列表
        } else if (v.getId() == R.id.btn_register_dicth) {
            ContactSelectActivity.startContactSelectActivity(RegisterActivity.this, REQUEST_CODE_CONTACT);

        } else if (v.getId() == R.id.btn_register_code) {
            // Both code buttons run the same two checks before any network call: the field is not
            // empty, and it is "1" followed by exactly ten digits. A ten-digit entry, or one that
            // starts with 2, is rejected.
            if(TextUtils.isEmpty(userEt.getText())){
                ToastUtils.showDefaultMsg(this, "请填写手机号码", false);
            } else if (!com.velvarex.lib.utils.StringUtils.isMatcherFinded("^1\\d{10}$", userEt.getText().toString())){
                ToastUtil.showShorMsg(this, "您输入的手机号码格式不正确，请重新输入");
            } else {
                requestSmsCode();
            }

        } else if (v.getId() == R.id.btn_register_voice_code) {
            if(TextUtils.isEmpty(userEt.getText())){
                ToastUtils.showDefaultMsg(this, "请填写手机号码", false);
            } else if (!com.velvarex.lib.utils.StringUtils.isMatcherFinded("^1\\d{10}$", userEt.getText().toString())){
                ToastUtil.showShorMsg(this, "您输入的手机号码格式不正确，请重新输入");
            } else {
                send400Sms();
            }

        } else if (v.getId() == R.id.tv_register_user_deal) { //注册协议
            WebViewActivity.startWebViewActivity(RegisterActivity.this, USER_DRAL, getString(R.string.register_deal), false);

        }

    }

    /**
     * Checks connectivity first, and only then shows a loading dialog and asks the server to send
     * an SMS code. The countdown starts only when the callback receives Result.OK, so a null or
     * failed result leaves the button clickable.
     */
    private void requestSmsCode(){
        if (!NetworkUtils.instance(RegisterActivity.this).isNetworkAvailable()) {
            com.velvarex.android.agentrob.utils.ToastUtil.showShorMsg(RegisterActivity.this, getString(R.string.notice_netword_inavailable));

        } else {

            final LoadingDialog loadingDialog = new LoadingDialog(RegisterActivity.this, false);
            loadingDialog.show();

            new CrmHttpTask().registerSendSms(userEt.getText().toString(), new HttpRequestBase.TaskCallBack() {
                @Override
                public <T> void callback(T t) {
                    // The dialog is dismissed before the result is read, so it closes whatever the
                    // outcome.
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }

                    if(t != null){
                        HttpRequestBase.Result result = (HttpRequestBase.Result) t;
                        if(result == HttpRequestBase.Result.OK){
                            updateSendView();
                        }

                    }
                }
            });

        }
    }

    /**
     * Requests a voice code for the typed number with no connectivity check and no loading dialog.
     * On Result.OK it starts the voice countdown and shows an untitled prompt with only an OK
     * button, whose click handler does nothing.
     */
    private void send400Sms(){
        new CrmHttpTask().send400Sms(userEt.getText().toString(), new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                if(t != null){
                    HttpRequestBase.Result result = (HttpRequestBase.Result) t;

                    if(result ==  HttpRequestBase.Result.OK){
                        updateVoiceSendView();
                        CommonPromptDialog promptDialog = new CommonPromptDialog(RegisterActivity.this, "", getString(R.string.register_get_voice), new CommonPromptDialog.OnDialogButtonClickListener() {
                            @Override
                            public void dialogBtnClick(boolean btnOkClick, boolean btnCancelClick) {

                            }
                        });
                        promptDialog.displayOkBtn();
                        promptDialog.setTitleGone();
                        promptDialog.show();

                    }

                }
            }
        });
    }

    /**
     * Makes the SMS button unclickable and starts a thread that counts num from 60 down to 0,
     * posting one label update per second. Values 60 to 1 show as "60s" down to "1s". At 0 the
     * label is restored, the button is clickable again and the voice-code row appears.
     */
    private void updateSendView(){
        mSmsCodeBtn.setClickable(false);
        Thread timeThread = new Thread(){
            int num = 60;
            @Override
            public void run() {
                super.run();
                while (num >= 0){
                    // Copied into a final local so the posted runnable captures this iteration's
                    // value rather than the field that keeps changing.
                    final int current = num;

                    // View changes are posted through the application's handler instead of being
                    // made from this background thread.
                    AgentrobApplicaion.getInstance().getHander().post(new Runnable() {
                        @Override
                        public void run() {
                            if(current != 0){

                                mSmsCodeBtn.setText(current + "s");
                            } else {
                                mSmsCodeBtn.setText("获取验证码");
                                mSmsCodeBtn.setClickable(true);
                                mVoiceRl.setVisibility(View.VISIBLE);
                                mVoiceV.setVisibility(View.GONE);
                            }

                            // Each runnable shows the value captured when it was posted. num is
                            // decremented in the loop, which ends after 61 posts, about 61
                            // seconds.
                        }
                    });
                    num--;

                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // onDestroy interrupts this thread, and the interrupt surfaces here during
                        // sleep. The loop returns only if the activity is finishing; otherwise it
                        // keeps counting.
                        if (isFinishing()) {
                            return;
                        }
                    }
                }
            }
        };

        timeThread.start();
        // Kept so onDestroy can reach it. While the countdown runs the button is unclickable, so a
        // tap cannot start a second thread.
        mSmsTimeThread = timeThread;

    }

    /**
     * Runs the same 60-to-0 countdown for the voice button. At 0 it restores the request label and
     * makes the button clickable, but leaves the visibility of the voice row unchanged.
     */
    private void updateVoiceSendView(){
        mVoiceCodeBtn.setClickable(false);
        Thread timeThread = new Thread(){
            int num = 60;
            @Override
            public void run() {
                super.run();
                while (num >= 0){
                    final int current = num;

                    AgentrobApplicaion.getInstance().getHander().post(new Runnable() {
                        @Override
                        public void run() {
                            if(current != 0){
                                mVoiceCodeBtn.setText(current + "s");
                            } else {
                                mVoiceCodeBtn.setText(getString(R.string.register_voice_code_request));
                                mVoiceCodeBtn.setClickable(true);
                            }
                        }
                    });
                    num--;

                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        timeThread.start();
    }

    /**
     * Checks the fields in a fixed order and shows only the first failing message. register is
     * called only when every check passes.
     */
    private void judge() {


        String str = passEt.getText().toString();
        // Starts as true, but a password shorter than 6 characters is rejected by the length check
        // before isZh is read, so this default never decides the outcome.
        boolean isZh = true;
        if(str.length() >= 6) {
            isZh = com.velvarex.android.agentrob.utils.StringUtils.checkStrHasChinese(str);
        }

        if(TextUtils.isEmpty(userEt.getText().toString())){
            ToastUtils.showDefaultMsg(this, "请填写手机号码", false);
        }else if (TextUtils.isEmpty(mSmsCodeEt.getText().toString()) && TextUtils.isEmpty(mVoiceCodeEt.getText().toString())) {
            ToastUtils.showDefaultShort(this, R.string.register_sms_code_hint);

        }else if (TextUtils.isEmpty(passEt.getText().toString())) {
            ToastUtils.showDefaultMsg(this, "请填写密码", false);
        }else if (!com.velvarex.lib.utils.StringUtils.isMatcherFinded("^1\\d{10}$", userEt.getText().toString())){
            ToastUtil.showShorMsg(this, "您输入的手机号码格式不正确，请重新输入");
        }else if(passEt.getText().toString().length() < 6){
            ToastUtil.showShorMsg(this, "您输入的密码长度小于六位，请重新输入");
        }else if(!com.velvarex.lib.utils.StringUtils.isMatcherFinded("^(?![0-9]+$)(?![a-zA-Z/D]+$)[0-9A-Za-z/D]{6,20}$", passEt.getText().toString())) {
            ToastUtil.showShorMsg(this, "请输入6-20位数字与字母组合的密码");
        } else if (isZh) {
            ToastUtil.showShorMsg(this, "密码不能包含中文");
        } else if(TextUtils.isEmpty(nameEt.getText().toString())) {
            ToastUtils.showDefaultMsg(this, "请填写真实姓名", false);
        }else if(!com.velvarex.lib.utils.StringUtils.isMatcherFinded("^[\u4e00-\u9fa5]+$", nameEt.getText().toString())){
            ToastUtils.showDefaultMsg(this, "请填写与身份证相符的中文名", false);
        }else if (nameEt.getText().toString().length() < 2 || nameEt.getText().toString().length() > 4) {
            ToastUtils.showDefaultMsg(this, "请填写2-4位的中文姓名", false);
        }else if(TextUtils.isEmpty(cityTv.getText().toString())){
            ToastUtils.showDefaultMsg(this, "请填写所在城市", false);
        }
        else if(!mDealCb.isChecked()){
            ToastUtils.showDefaultMsg(this, "请勾选《示例经纪人用户协议》进行注册", false);
        }

        else { //注册完成

            String code;
            // The SMS code wins when both fields are filled; the voice code is used only when the
            // SMS field is empty.
            if (TextUtils.isEmpty(mSmsCodeEt.getText().toString())) {
                code = mVoiceCodeEt.getText().toString();
            } else {
                code = mSmsCodeEt.getText().toString();
            }


            // The referrer is sent as whatever text the referrer field holds, and it may be empty
            // because no check covers it.
            register(userEt.getText().toString(), passEt.getText().toString(),
                     nameEt.getText().toString(), cityId, psginTv.getText().toString(), code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK, such as backing out of a picker, leaves every field
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CITY_SELECT: // 城市选择
                // The city picker returns a serialized City under the key "city". Its name is kept
                // for display and its id for the request.
                City city = (City) data.getSerializableExtra("city");
                cityTv.setText(city.getName());
                cityId = city.getId();

                break;

            case PSIGN_SELECT: // 渠道选择
                psginTv.setText(data.getStringExtra("psginName"));
                psginId = data.getIntExtra("psginId", 0);
                break;

            // The phone number chosen in the contact picker is written into the referrer field.
            case REQUEST_CODE_CONTACT:
                data.getStringExtra("name");
                String phone = data.getStringExtra("phone");
                psginTv.setText(phone);
                break;

        }
    }


    /**
     * Shows a submit dialog and sends the registration. On a non-null result whose result field is
     * 0, it saves the returned account and user name, sets the first-rob flag, opens the finish
     * screen, notifies login-state observers and finishes with RESULT_OK. A null result or a
     * non-zero code only dismisses the dialog.
     */
    private void register(final String userName, String password, final String trueName, int cityId, String refmobile, String smsCode) {
        //处理注册请求

        mLoadingDialog = new LoadingDialog(this, true, R.string.dialog_submit);//显示正在进度
        mLoadingDialog.show();

        new CrmHttpTask().register(userName, password, trueName, cityId, refmobile, smsCode, new HttpRequestBase.TaskCallBack() {

            @Override
            public <T> void callback(T t) {
                final AgentBean result = (AgentBean) t;

                if (mLoadingDialog != null && mLoadingDialog.isShowing()) { // 移除dialog
                    mLoadingDialog.dismiss();
                }

                if (result != null && result.result == 0) {

                    //设置用户名到sharepreference
                    AccountPreferenceHelper accountPreferenceHelper = AccountPreferenceHelper.newInstance();

                    accountPreferenceHelper.putUserInfo(result);
                    accountPreferenceHelper.putUserName(userName); //set username.
                    // Set first rob.
                    SysPreferenceHelper.newInstance().putFirstRob(true);
                    // The finish screen is started before this activity finishes. Its buttons also
                    // finish whatever ActivitySaveUtil holds under "RegisterActivity".
                    startActivity(new Intent(RegisterActivity.this, RegisterFinishActivity.class));

                    LoginOutObservalbe.instance().notifyLoginOutChanged();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Interrupts the SMS countdown so that its loop can exit through the isFinishing check.
        if (mSmsTimeThread != null) {
            mSmsTimeThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking is paused and resumed in step with the activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
