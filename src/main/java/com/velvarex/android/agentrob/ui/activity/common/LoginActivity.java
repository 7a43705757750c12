/*
 * Phone-number and password login screen. The static helpers open it, either only when no user is
 * logged in or always for a result. onCreate reads the innerLogin extra, registers with
 * ActivitySaveUtil and prefills the saved credentials. The login button runs judge, which
 * validates the input and calls login; a successful loginCrm stores the account and then calls
 * requestUserDetail, which notifies LoginOutObservalbe, dismisses the loading dialog, sets
 * RESULT_OK and finishes. requestUserDetail dismisses mLoadingDialog, so it relies on login having
 * created it first.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.agent.AgentBean;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.check.CheckView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ActivitySaveUtil;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.NetworkUtils;
import com.velvarex.lib.utils.StringUtils;
import com.velvarex.lib.utils.ToastUtil;
import com.velvarex.lib.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText userEt;

    private EditText passEt;

    private TextView findTv;

    /**
     * Read from the innerLogin extra; it shows the back arrow and decides where the back key
     * leads.
     */
    private boolean mIsInnerLogin;

    private TextView mRightButtonTv;

    private TitleView mTitleView;

    private CheckView mck;

    private String mUserName;

    private String mPassWord;

    private LoadingDialog mLoadingDialog;

    /**
     * Request code for the register screen; an OK result from it closes this screen too.
     */
    private final int REQUEST_CODE_REGISTER_SUCCESS = 233;

    private ImageView userNameIv,passwordIv;

    private AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();

    /**
     * Returns true when it started the login screen and false when a user is already logged in.
     */
    public static boolean loginIfNotLogined(Context context, boolean isInnerLogin) {
        boolean result = false;
        AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
        if (!helper.isUserLogined()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("innerLogin", isInnerLogin);
            context.startActivity(intent);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Starts the screen whatever the login state; the caller gets RESULT_OK or RESULT_CANCELED in
     * onActivityResult.
     */
    public static void loginIfNotLoginedForResult(Activity context, boolean isInnerLogin, int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("innerLogin", isInnerLogin);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        mIsInnerLogin = getIntent().getBooleanExtra("innerLogin", false);

        ActivitySaveUtil.putActivity("LoginActivity", this);

        createView();
    }

    private void createView() {
        mTitleView = (TitleView) findViewById(R.id.tv_login_title);
        mTitleView.setLeftToBack(this);
        // The back arrow is shown only for inner logins.
        mTitleView.mLeftTitleIv.setVisibility(mIsInnerLogin ? View.VISIBLE : View.GONE);

        //make component binding here ...
        mRightButtonTv = mTitleView.mRightButtonTV;

        userEt = (EditText) findViewById(R.id.et_login_username);
        passEt = (EditText) findViewById(R.id.et_login_password);
        findTv = (TextView) findViewById(R.id.tv_login_resetpass);
        userNameIv = (ImageView)findViewById(R.id.iv_login_username_clear);
        passwordIv = (ImageView) findViewById(R.id.iv_login_password_clear);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findTv.setOnClickListener(this);
        mRightButtonTv.setOnClickListener(this);

        //initial views
        mUserName = helper.getUserName("");
        mPassWord = helper.getPassWord("");

        // The fields are prefilled with the stored name and password (empty if none), and the
        // cursor is placed after the name.
        userEt.setText(mUserName);
        passEt.setText(mPassWord);
        userEt.setSelection(userEt.getText().toString().length());
        EditTextUtils.bindCleaner(userEt, userNameIv);
        EditTextUtils.bindCleaner(passEt, passwordIv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                judge();
                break;

            case R.id.tv_login_resetpass:
                startActivity(new Intent(this, AuthCodeActivity.class));
                break;

            case R.id.tv_title_right_button:
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_CODE_REGISTER_SUCCESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from registration closes this screen; a cancelled registration leaves
        // the user here.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case REQUEST_CODE_REGISTER_SUCCESS:
                    finish();
                    break;
            }
        }
    }

    private void judge() {
        mUserName = userEt.getText().toString();
        mPassWord = passEt.getText().toString();

        // Checks run in order and only the first failure is shown. The name must be 11 digits
        // starting with 1, so "12345678901" passes and "1234567890" fails, and a password such as
        // "12345" is rejected as shorter than six characters.
        if (TextUtils.isEmpty(mUserName)) {
            ToastUtils.showDefaultMsg(this, "请填写您的账号", false);
        } else if (TextUtils.isEmpty(mPassWord)) {
            ToastUtils.showDefaultMsg(this, "请填写密码", false);
        } else if (!StringUtils.isMatcherFinded("^1\\d{10}$", mUserName)) {
            ToastUtil.showShorMsg(this, "您输入的账号格式不正确");
        } else if (mPassWord.length() < 6) {
            ToastUtil.showShorMsg(this, "您输入的密码少于六位，安全性过低，请重新输入");
        } else {
            login(mUserName, mPassWord);
        }
    }

    private void login(final String name, final String word) {
        // Without a network only a toast is shown; no dialog is created and no request is sent.
        if (!NetworkUtils.instance(this).isNetworkAvailable()) {
            ToastUtil.showShorMsg(this, getString(R.string.notice_netword_inavailable));
        } else {
            mLoadingDialog = new LoadingDialog(this, true, R.string.dialog_login);
            mLoadingDialog.show();

            new CrmHttpTask().loginCrm(name, word, new HttpRequestBase.TaskCallBack() {
                @Override
                public <T> void callback(T object) {
                    AgentBean agentBean = (AgentBean) object;
                    // A null bean or a nonzero result counts as failure, which dismisses the
                    // dialog and shows the login error.
                    if (agentBean != null && agentBean.result == 0) {
                        AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                        helper.putUserInfo(agentBean);
                        helper.putUserName(name);
                        helper.putPassWord(word);

                        AgentrobApplicaion.getInstance();
                        // The client id is stored as the string form of the bean's jid.
                        AgentrobApplicaion.CLIENT_ID = "" + agentBean.getJid();

                        // The loading dialog stays open until the detail request finishes.
                        requestUserDetail();

                    } else {
                        mLoadingDialog.dismiss();
                        ToastUtil.showShorMsg(LoginActivity.this, getString(R.string.login_error));
                    }
                }
            });
        }
    }

    public void requestUserDetail() {
        new CrmHttpTask().getUserDetail(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T object) {

                // A failed or null detail response still completes the login, keeping the user
                // info already stored from the login response.
                if (object != null) {
                    AgentBean userBean = (AgentBean) object;

                    if (userBean != null && userBean.result == 0) {
                        AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                        helper.putUserInfo(userBean);
                    }
                }

                // Informs observers that the login state has changed before the screen closes.
                LoginOutObservalbe.instance().notifyLoginOutChanged();
                mLoadingDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A normal launch opens MainActivity on back, while an inner login just returns
        // RESULT_CANCELED to its caller.
        if (!mIsInnerLogin) {
            startActivity(new Intent(this, MainActivity.class));
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call so the analytics SDK can track time spent on this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
