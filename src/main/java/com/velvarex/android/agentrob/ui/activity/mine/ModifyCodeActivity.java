/*
 * Changes the login password from a form with old, new and confirm fields. The title's right
 * button runs jugeCode, which checks the input in a fixed order and shows a toast at the first
 * failure. When every check passes, modify sends the old and new passwords through
 * CrmHttpTask.updatePassword. On Result.OK it shows a success toast and closes. Any other result
 * leaves the form open with its input kept. An analytics event is logged for every response.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class ModifyCodeActivity extends BaseActivity implements View.OnClickListener {

    private AccountPreferenceHelper mPreferenceHelper = AccountPreferenceHelper.newInstance();
    private EditText oldCodeEt, newCodeEt, confirmCodeEt;
    private TextView mRightButtonTv;
    private LoadingDialog mLoadingDialog;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        createView();
    }


    private void createView() {
        oldCodeEt = (EditText) findViewById(R.id.et_modify_old_code);
        newCodeEt = (EditText) findViewById(R.id.et_modify_new_code);
        confirmCodeEt = (EditText) findViewById(R.id.et_modify_confirm);
        TitleView titleView = (TitleView) findViewById(R.id.tv_modify_title);
        titleView.setLeftToBack(this);
        mRightButtonTv = titleView.mRightButtonTV;
        mRightButtonTv.setOnClickListener(this);

        // Each field gets its own clear button.
        EditTextUtils.bindCleaner(newCodeEt, findViewById(R.id.iv_modify_new_code_clear));
        EditTextUtils.bindCleaner(oldCodeEt, findViewById(R.id.iv_modify_old_code_clear));
        EditTextUtils.bindCleaner(confirmCodeEt, findViewById(R.id.iv_modify_confirm_clear));
    }

    private void jugeCode() {
        userName=mPreferenceHelper.getUserName("");
        // Empty fields are checked first, in order old, new, confirm, so only the first missing
        // one is reported.
        if (TextUtils.isEmpty(oldCodeEt.getText().toString())) {
            ToastUtil.showShorMsg(ModifyCodeActivity.this, "请输入旧密码");
        } else if (TextUtils.isEmpty(newCodeEt.getText().toString())) {
            ToastUtil.showShorMsg(ModifyCodeActivity.this, "请输入新密码");
        } else if (TextUtils.isEmpty(confirmCodeEt.getText().toString())) {
            ToastUtil.showShorMsg(ModifyCodeActivity.this, "请确认密码");
        } else {
            // The first lookahead rejects an all-digit password. The second rejects one made only
            // of the letter class. The main class limits length to 6 to 20 characters. For
            // example, "123456" fails the first, "abcdef" fails the second, and "abc123" passes.
            String REGEX_PASSWORD = "^(?![0-9]+$)(?![a-zA-Z/D]+$)[0-9A-Za-z/D]{6,20}$";
            if (!StringUtils.isMatcherFinded(REGEX_PASSWORD, newCodeEt.getText().toString())){
                    ToastUtil.showShorMsg(ModifyCodeActivity.this, "请输入6-20位数字与字母组合的密码");
            } else if (newCodeEt.getText().toString().length() < 6) {
                ToastUtil.showShorMsg(ModifyCodeActivity.this, "您的密码长度小于6位，安全性过低");
            } else if (!newCodeEt.getText().toString().equals(confirmCodeEt.getText().toString())) {
                ToastUtil.showShorMsg(ModifyCodeActivity.this, "两次输入的密码不一致，请重新输入");
            } else {
                modify();
            }
        }
    }

    private void modify() {
        // The dialog is built with the submit text.
        mLoadingDialog = new LoadingDialog(this, true, R.string.dialog_submit);
        CrmHttpTask task = new CrmHttpTask();
        task.updatePassword(oldCodeEt.getText().toString(), newCodeEt.getText().toString(), new HttpRequestBase.TaskCallBack() {
            @Override
            public void callback(Object o) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The callback hands back a HttpRequestBase.Result, and only OK counts as success.
                HttpRequestBase.Result bean = (HttpRequestBase.Result) o;
                if (bean == HttpRequestBase.Result.OK) {
                    ToastUtil.showShorMsg(ModifyCodeActivity.this, "修改成功");
                    ModifyCodeActivity.this.finish();
                }
                // Logged after every response, whether the change succeeded or not.
                MobclickAgent.onEvent(ModifyCodeActivity.this, "setting_amend_complete");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right title button starts validation; the request is only sent if every check
            // passes.
            case R.id.tv_title_right_button: {
                jugeCode();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent resume and pause calls are paired for session statistics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
