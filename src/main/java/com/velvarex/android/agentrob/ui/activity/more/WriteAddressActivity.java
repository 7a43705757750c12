/*
 * Collects a receiver's name, phone, province with city, and detailed address, then submits them
 * for a gift. getAddress pre-fills the form from the server, falling back to the stored true name
 * and user name. The location comes either from that response or from PickStateActivity, whose
 * result returns under STATE_STATE. Confirm validates the fields in order, then calls convertGift
 * when isChoujiang is false or appendAddress when it is true. Either call ends with RESULT_OK and
 * finish() once the server returns result 0. provinceName and cityName are set only alongside the
 * location label, so the label check in commit stands in for them.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.more.AgentAddressBean;
import com.velvarex.android.agentrob.bean.more.CommonBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.StringUtils;

public class WriteAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEt, phoneEt, addressEt;
    private ImageView nameIv, phoneIv, addressIv;
    private TextView lacationTv;
    private RelativeLayout lacationRl;
    private Button confirmBtn;

    private LoadingDialog mDialog;
    private String provinceName, cityName;

    private TitleView mTitleView;
    /**
     * Request code used both to start the province picker and to recognise its result in
     * onActivityResult.
     */
    private final int STATE_STATE = 1;
    private int gid, type;
    private TextView mRemindTv;
    private boolean isChoujiang = false;

    public static void startWriteAddressActivity(Context mContext, int gid, int type,
            int requestCode) {
        // The context is cast to Activity for startActivityForResult, so it must be one.
        // isChoujiang stays false here, which selects the convertGift path.
        Intent intent = new Intent(mContext, WriteAddressActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("type", type);
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    // 抽奖
    public static void startWriteAddressActivity(Context mContext, int gid, boolean isChoujiang,
            int requestCode) {
        // The lottery entry point sets isChoujiang but no type, so type reads back as 0.
        Intent intent = new Intent(mContext, WriteAddressActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("isChoujiang", isChoujiang);
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writes_address);
        // Missing extras fall back to 0 for gid and type and false for isChoujiang.
        gid = getIntent().getIntExtra("gid", 0);
        type = getIntent().getIntExtra("type", 0);
        isChoujiang = getIntent().getBooleanExtra("isChoujiang", false);
        createView();
    }

    private void createView() {
        mTitleView = (TitleView) findViewById(R.id.tv_write_address_title);
        mTitleView.setLeftToBack(this);
        nameEt = (EditText) findViewById(R.id.et_writeAdd_name);
        nameIv = (ImageView) findViewById(R.id.iv_writeAdd_name_clear);
        phoneEt = (EditText) findViewById(R.id.et_writeAdd_number);
        phoneIv = (ImageView) findViewById(R.id.iv_writeAdd_number_clear);
        lacationTv = (TextView) findViewById(R.id.et_writeAdd_lacation);
        lacationRl = (RelativeLayout) findViewById(R.id.rl_write_lacation);
        addressEt = (EditText) findViewById(R.id.et_writeAdd_detailAdd);
        addressIv = (ImageView) findViewById(R.id.iv_writeAdd_detailAdd_clear);
        confirmBtn = (Button) findViewById(R.id.btn_writeAdd_confirm);
        mRemindTv = (TextView) findViewById(R.id.tv_write_address_remind);
        // The reminder resource is rendered as HTML, so markup in the string shows as styled text.
        mRemindTv.setText(Html.fromHtml(String.format(getString(R.string.write_address_remint))));
        // Shown while getAddress and convertGift run; the appendAddress path does not show it.
        mDialog = new LoadingDialog(this, true);
        EditTextUtils.bindCleaner(nameEt, nameIv);
        EditTextUtils.bindCleaner(phoneEt, phoneIv);
        EditTextUtils.bindCleaner(addressEt, addressIv);
        lacationRl.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // The reminder is visible in both branches; only the non-lottery form relabels the confirm
        // button.
        if (isChoujiang) {
            mRemindTv.setVisibility(View.VISIBLE);
        } else {
            mRemindTv.setVisibility(View.VISIBLE);
            confirmBtn.setText(getString(R.string.set_walletpwd_sure));
        }

        // Called last so all fields exist before the callback writes into them.
        getAddress();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_write_lacation:
                // 跳转到省份列表
                PickStateActivity.startPickStateActivity(this, STATE_STATE);
                break;
            case R.id.btn_writeAdd_confirm:
                commit();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the code and RESULT_OK must match; a cancelled picker leaves the label and names as
        // they were. The label joins the two parts with no separator, so state "A" and city "B"
        // show as "AB".
        if (resultCode == RESULT_OK && requestCode == STATE_STATE) {
            lacationTv.setText(data.getStringExtra("state2") + data.getStringExtra("city2"));
            provinceName = data.getStringExtra("state2");
            cityName = data.getStringExtra("city2");
        }
    }

    private AccountPreferenceHelper mHelper = AccountPreferenceHelper.newInstance();

    /**
     * @Title: getAddress
     * @Description: 获取经济人资料
     */
    private void getAddress() {
        mDialog.show();
        new CrmHttpTask().getAgentAddress(new HttpRequestBase.TaskCallBack() {

            @Override
            public <T> void callback(T data) {
                AgentAddressBean bean = (AgentAddressBean) data;
                // Dismissed only if still showing, so a dialog the user already closed is not
                // touched.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (bean != null) {
                    // A server value wins; an empty one falls back to the stored true name. The
                    // phone below falls back to the stored user name the same way.
                    if (!TextUtils.isEmpty(bean.truename)) {
                        nameEt.setText("" + bean.truename);
                    } else {
                        nameEt.setText(mHelper.getTrueName(""));
                    }
                    if (!TextUtils.isEmpty(bean.mobile)) {
                        phoneEt.setText("" + bean.mobile);
                    } else {
                        phoneEt.setText(mHelper.getUserName(""));
                    }
                    // Location is taken only when both parts are set. Otherwise provinceName and
                    // cityName stay unset until the picker returns.
                    if (!TextUtils.isEmpty(bean.provinceName)
                            && !TextUtils.isEmpty(bean.cityname)) {
                        lacationTv.setText(bean.provinceName + bean.cityname);
                        provinceName = bean.provinceName;
                        cityName = bean.cityname;
                    }
                    // With no stored address the field keeps whatever the user has already typed.
                    if (!TextUtils.isEmpty(bean.address)) {
                        addressEt.setText("" + bean.address);
                    }
                }
            }
        });
    }

    private CommonPromptDialog promptDialog;

    private void commit() {
        String username = nameEt.getText().toString();
        String phone = phoneEt.getText().toString();
        String address = addressEt.getText().toString();
        // Checks run in order and the first failure shows a toast and stops. The phone must match
        // ^1\d{10}$: "13800000000" (11 digits starting with 1) passes, "1380000000" (10 digits)
        // and "23800000000" fail.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast("请填写姓名", false);
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请填写收货人手机号码", false);
        } else if (!StringUtils.isMatcherFinded("^1\\d{10}$", phone)) {
            ToastUtil.showShorMsg(this, "您输入的手机号码格式不正确");
            return;
        } else if (TextUtils.isEmpty(lacationTv.getText().toString())) {
            ToastUtils.showToast("请选择省份和城市", false);
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast("请填写详细地址", false);
        } else {
            if (!isChoujiang) {
                mDialog.show();
                // Sends gid with two fixed values of 1. A non-zero result or null response only
                // closes the dialog, leaving the form open for another try.
                new CrmHttpTask().convertGift(gid, 1, 1, provinceName, cityName, address,
                        username, phone, new HttpRequestBase.TaskCallBack() {

                            @Override
                            public <T> void callback(T data) {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                CommonBean bean = (CommonBean) data;
                                if (bean != null && bean.result == 0) {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
            } else {
                // Lottery path: nothing is shown during the request, and a null or non-zero
                // response gives no visible feedback.
                new CrmHttpTask().appendAddress(gid, provinceName, cityName, address, username,
                        phone, new HttpRequestBase.TaskCallBack() {

                            @Override
                            public <T> void callback(T data) {
                                if (data != null) {
                                    BaseBean bean = (BaseBean) data;
                                    if (bean.result == 0) {
                                        // Kept in a field so the button listener below can dismiss
                                        // this same dialog.
                                        promptDialog = new CommonPromptDialog(
                                                WriteAddressActivity.this,
                                                getString(R.string.setting_feedback_success),
                                                getString(R.string.write_address_success),
                                                new CommonPromptDialog.OnDialogButtonClickListener() {

                                                    @Override
                                                    public void dialogBtnClick(boolean ok,
                                                            boolean cancel) {
                                                        // Only the OK button acts. Any other press leaves
                                                        // the dialog open and the activity running.
                                                        if (ok) {
                                                            promptDialog.dismiss();
                                                            Intent intent =
                                                                    new Intent();
                                                            setResult(RESULT_OK, intent);
                                                            finish();
                                                        }
                                                    }
                                                });
                                        promptDialog.show();
                                        // The OK label and button are set after show().
                                        promptDialog.setOkTvText(getString(R.string.complete));
                                        promptDialog.displayOkBtn();
                                    }
                                }
                            }
                        });
            }

        }
    }

}
