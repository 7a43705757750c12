/*
 * Shows the agent's profile: avatar, name, phone, city, district, firm, outlet, experience,
 * sign-in state, points, and the avatar, identity and firm verification states. On create it fills
 * the views from the stored account preferences, then fetches the user detail from the server,
 * saves it and fills the views again. District and experience edits are sent through the title's
 * right button, and the chosen district comes back through onActivityResult. An avatar change goes
 * through a bottom dialog and the ImageIntentHelper (camera or picker, then crop), and ends in
 * onImageChoosed, which uploads the path. The isInnerStart extra decides whether leaving opens
 * MainActivity.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.agent.AgentBean;
import com.velvarex.android.agentrob.bean.agent.ApproveBean;
import com.velvarex.android.agentrob.bean.agent.SignInBean;
import com.velvarex.android.agentrob.function.ImageIntentHelper;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PhotoFolderListActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.BottomDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人中心
 */
public class MyCenterActivity extends BaseActivity implements View.OnClickListener, ImageIntentHelper.OnImageChooseListener {

    /**
     * Request codes matched in onActivityResult. They share one code space with the photo codes 18
     * to 20 below, so each value must stay distinct from those.
     */
    private final int REQUEST_TRUENAME_CODE = 11;
    private final int REQUEST_PHONE_CODE = 12;
    private final int REQUEST_CITY_CODE = 13;
    private final int REQUEST_AREA_CODE = 14;
    private final int REQUEST_FIRM_CODE = 15;
    private final int REQUEST_OUTLET_CODE = 16;
    private final int REQUEST_EXPERENCES_CODE = 17;
    private final int REQUEST_IDSTATUS_CODE = 21;
    private final int REQUEST_COMPANYSTATUS_CODE = 22;
    /**
     * Points added to the local total after a sign-in response with result 0; the total is not
     * re-read from the server.
     */
    private final int INTEGRAL_ADD_COUNT = 5;

    /**
     * Source of every value addData shows. The server bean is first saved into these preferences
     * and then read back through this helper.
     */
    private AccountPreferenceHelper mPreferenceHelper = AccountPreferenceHelper.newInstance();

    private TitleView mTitleView;
    private RelativeLayout mAuthRl; // 身份认证的那个RelativeLayout
    private RelativeLayout mFirmAuthRl; // 企业认证的RelativeLayout
    private ImageView iconIv; // 头像
    private TextView mNameTv; // 用户真实姓名
    private TextView mPhoneTv; // 用户手机号
    private TextView mCityTv; // 用户所在城市
    private TextView mAreaTv; // 用户所在区域
    private TextView mFirmTv; // 工作所在企业
    private TextView mOutletTv; // 用户所在网点
    private TextView mStatusTv; // 用户认证信息
    private TextView mFirmStatusTv; // 企业认证信息
    private EditText mExperienceEv; // 用户经验
    private TextView signInBtn; // 今日签到
    private TextView integralTv; // 积分
    private RelativeLayout integralRl; // 积分

    //用户信息
    private String iconPath;
    private String trueName;
    private String phone;
    private String city;
    private String distrctName;
    /**
     * Hold -1 only until addData first runs. After that they take the stored ids, which default to
     * 0.
     */
    private int firmId = -1;
    private int outletId = -1;
    private int distrctId = -1;
    private String firm;
    private String outlet;
    private int identityStatus;
    private int firmStatus;//企业认证状态 0：未认证，1：认证中，2：认证失败  3:已认证
    private int headStatus;//头像认证状态 0：未认证，1：认证中，2：认证失败，3:已认证
    private TextView mHeadStatusTv;
    private TextView mHeadRemarkTv;
    /**
     * Shared by submit, sign-in and avatar upload. Each action replaces it with a new dialog, so
     * only the latest one can be dismissed through this field.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Built on the first avatar tap and reused afterwards, so its three button listeners are set
     * only once.
     */
    private BottomDialog mAlertDialog;

    private ImageLoader mImageLoader;

    //对话获取图片
    private static final int REQUEST_CODE_TAKE_PHOTO = 18;   // 拍照
    private static final int REQUEST_CODE_PICK_IMAGE = 19;   // 从sd卡中选择一张图片
    /**
     * Crop code given to the helper at creation. It is set again before cropping an image that
     * comes back from the in-app picker.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 20;

    /**
     * Runs the camera and crop flows. It gets the first look at every activity result and reports
     * the final image through onImageChoosed.
     */
    private ImageIntentHelper mIntentHelper;


    /**
     * Normal launch. Pass isInnerStart true when the caller is already inside the app, so that
     * leaving this screen only finishes it.
     */
    public static void startMyCenterActivity(Context activity, boolean isInnerStart) {
        Intent intent = new Intent(activity, MyCenterActivity.class);
        intent.putExtra("isInnerStart", isInnerStart);
        activity.startActivity(intent);
    }

    /**
     * Launch for a Context that is not an activity. NEW_TASK is required to start an activity from
     * such a Context, and CLEAR_TOP reuses an existing instance and removes the activities above
     * it.
     */
    public static void startMyCenterActivityFromReceiver(Context activity, boolean isInnerStart) {
        Intent intent = new Intent(activity, MyCenterActivity.class);
        intent.putExtra("isInnerStart", isInnerStart);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center);
        mImageLoader = ImageLoader.getInstance();
        // Take-photo uses 18, pick uses 19, and avatar cropping uses 20. This activity is both the
        // host and the OnImageChooseListener.
        mIntentHelper = new ImageIntentHelper(this, this,
                new ImageIntentHelper.ChooserOptions(REQUEST_CODE_TAKE_PHOTO, REQUEST_CODE_PICK_IMAGE)
                        .setCropForAvatar(REQUEST_CODE_CROP_IMAGE),
                true);

        // initView must run before requestUserDetail, because the callback's addData writes into
        // these views. It also shows the cached values while the request is running.
        initView();
        requestUserDetail();
    }

    /**
     * On result 0 the bean is saved to preferences before addData re-reads them, so the screen
     * shows the saved copy. The bean is passed only for the avatar failure text. A null or
     * non-zero result leaves the cached display as it is.
     */
    private void requestUserDetail() {
        CrmHttpTask crmHttpTask = new CrmHttpTask();
        crmHttpTask.getUserDetail(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T data) {
                AgentBean loginBean = (AgentBean) data;
                if (loginBean != null && loginBean != null && loginBean.result == 0) {
                    AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                    helper.putUserInfo(loginBean);
                    addData(loginBean);
                }
            }
        });
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_my_center_title);
        // The left arrow closes the screen. The right button submits district and experience; both
        // are handled in onClick.
        mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
        mTitleView.mLeftButtonIV.setOnClickListener(this);
        mTitleView.mRightButtonTV.setOnClickListener(this);
        mAuthRl = (RelativeLayout) findViewById(R.id.rl_my_center_auth);
        mFirmAuthRl = (RelativeLayout) findViewById(R.id.rl_my_center_firm_auth);
        iconIv = (ImageView) findViewById(R.id.iv_my_center_icon);
        mNameTv = (TextView) findViewById(R.id.tv_my_center_truename);
        mPhoneTv = (TextView) findViewById(R.id.tv_my_center_phone);
        mCityTv = (TextView) findViewById(R.id.tv_my_center_city);
        mAreaTv = (TextView) findViewById(R.id.tv_my_center_area);
        mFirmTv = (TextView) findViewById(R.id.tv_my_center_company);
        mOutletTv = (TextView) findViewById(R.id.tv_my_center_outlet);
        mStatusTv = (TextView) findViewById(R.id.tv_my_center_status);
        mFirmStatusTv = (TextView) findViewById(R.id.tv_my_center_firm_auth_status);
        mExperienceEv = (EditText) findViewById(R.id.et_my_center_experence);
        signInBtn = (TextView) findViewById(R.id.tv_my_center_sign_in);
        integralTv = (TextView) findViewById(R.id.tv_my_center_score);
        integralRl = (RelativeLayout) findViewById(R.id.rl_my_center_signin);
        mHeadStatusTv = (TextView) findViewById(R.id.tv_my_center_icon_status);
        mHeadRemarkTv = (TextView) findViewById(R.id.tv_my_center_icon_remark);

        //积分
        integralTv.setText(AccountPreferenceHelper.newInstance().getIntegral().toString());

        mAuthRl.setOnClickListener(this);
        mFirmAuthRl.setOnClickListener(this);
        integralRl.setOnClickListener(this);
        // 设置是否已是签到的状态
        if (mPreferenceHelper.getIsSigned(false)) {
            signInBtn.setBackgroundResource(R.drawable.sign_in);
        } else {
            signInBtn.setOnClickListener(this);
            signInBtn.setBackgroundResource(R.drawable.unsign_in);
        }
        // With a null bean there is no server failure text, so a failed avatar check shows the
        // remark view without filling it.
        addData(null);
    }

    //个人信息输入栏内容
    private void addData(AgentBean bean) {
        // Every read has an empty-string or 0 default, so an empty store gives blank fields and
        // ids of 0.
        iconPath = mPreferenceHelper.getPersonPath("");
        trueName = mPreferenceHelper.getTrueName("");
        phone = mPreferenceHelper.getUserName("");
        city = mPreferenceHelper.getCityName("");
        firm = mPreferenceHelper.getAgentName("");
        outlet = mPreferenceHelper.getOutlet("");

        distrctName = mPreferenceHelper.getDistrcName("");
        firmId = mPreferenceHelper.getAgentId(0);
        outletId = mPreferenceHelper.getOutletId(0);
        distrctId = mPreferenceHelper.getDistrcId(0);
        // The default firm placeholder text counts as no firm and is shown as empty. This relies
        // on getAgentName returning a non-null value.
        if (firm.equals(getResources().getString(R.string.personal_company_default))) {
            firm = "";
        }
        LogUtils.d("debug", "personPath:" + iconPath + ";firmId:" + firmId + ";outletId:" + outletId +
                ";distrctId:" + distrctId);
        String personUri = iconPath;
        if (ImageDownloader.Scheme.ofUri(personUri) != ImageDownloader.Scheme.HTTP && ImageDownloader.Scheme.ofUri(personUri) != ImageDownloader.Scheme.HTTPS) {
            personUri = ImageDownloader.Scheme.FILE.wrap(personUri);
        }

        // Shown rounded to the photo_auto_add_size dimension, with the default avatar resource
        // passed to the options builder.
        mImageLoader.displayImage(personUri,
                iconIv, ImageLoaderHelper.
                        buildDisplayImageOptionsRoundDefaultRes(
                                getResources().getDimensionPixelSize(R.dimen.photo_auto_add_size),
                                R.drawable.personal_center_avatar_default));
        mNameTv.setText(trueName);
        mPhoneTv.setText(phone);
        mCityTv.setText(city);
        mFirmTv.setText(firm);
        mOutletTv.setText("" + outlet);
        mAreaTv.setText(distrctName);

        String experence = mPreferenceHelper.getExperience("");
        mExperienceEv.setText("" + experence);
        // Puts the cursor at the end of the experience text so typing continues after it.
        mExperienceEv.setSelection(mExperienceEv.getText().toString().length());

        mPreferenceHelper.getVerify();

        // addData runs twice (from initView and from the server callback). Both rows are made
        // clickable again here, so a row disabled in the first pass is enabled again if the status
        // has changed.
        mAuthRl.setClickable(true);
        mFirmAuthRl.setClickable(true);

        identityStatus = mPreferenceHelper.getIdcardStatus();
        firmStatus = mPreferenceHelper.getCompanyStatus();
        headStatus = mPreferenceHelper.getHeadIconStatus();
        //头像认证状态
        if (headStatus == 0) {
            mHeadStatusTv.setText(R.string.mine_unverify);
            mHeadRemarkTv.setVisibility(View.VISIBLE);
            mHeadRemarkTv.setText(R.string.mine_unverify_hint);
        } else if (headStatus == 1) {//头像认证中
            mHeadStatusTv.setText(R.string.mine_verify_waiting);
            mHeadRemarkTv.setVisibility(View.GONE);
        } else if (headStatus == 2) {//头像认证失败

            mHeadStatusTv.setText(R.string.mine_verify_failed);
            mHeadRemarkTv.setVisibility(View.VISIBLE);
            if (bean != null) {
                mHeadRemarkTv.setText("" + bean.getPersonInfoFailedInfo());
            }
        } else if (headStatus == 3) {
            mHeadStatusTv.setText(R.string.mine_verified);
            mHeadRemarkTv.setVisibility(View.GONE);
        } else {
            mHeadStatusTv.setText(R.string.mine_unverify);
            mHeadRemarkTv.setText(R.string.mine_unverify_hint);
        }

        //身份认证状态
        if (identityStatus == 0) {//身份未认证
            mStatusTv.setText(R.string.mine_unverify);
        } else if (identityStatus == 1) {//身份认证中
            mStatusTv.setText(R.string.mine_verify_waiting);
            mAuthRl.setClickable(false);
        } else if (identityStatus == 2) {//身份认证失败
            mStatusTv.setText(mPreferenceHelper.getIdcardFaildReason());
        } else if (identityStatus == 3) {//身份认证成功
            mStatusTv.setText(R.string.mine_verified);
            mStatusTv.setTextColor(getResources().getColor(R.color.rule_text_greeen));
            mAuthRl.setClickable(false);
            findViewById(R.id.iv_mine_auth_go).setVisibility(View.INVISIBLE);
        } else {//未认证
            mStatusTv.setText(R.string.mine_unverify);
        }
        LogUtils.d("company == " + firmStatus + " id == " + identityStatus + " person = " + headStatus);
        //企业认证状态
        if (firmStatus == 0) {//未认证
            mFirmStatusTv.setText(R.string.mine_unverify);
        } else if (firmStatus == 1) {//认证中
            mFirmStatusTv.setText(R.string.mine_verify_waiting);
            mFirmAuthRl.setClickable(false);
        } else if (firmStatus == 2) {//认证失败
            mFirmStatusTv.setText(mPreferenceHelper.getCompanyFaildReason());
            mPreferenceHelper.removeFirm();
        } else if (firmStatus == 3) {//成功
            mFirmStatusTv.setText(R.string.mine_verified);
            mFirmStatusTv.setTextColor(getResources().getColor(R.color.rule_text_greeen));
        } else {//未认证
            mFirmStatusTv.setText(R.string.mine_unverify);
        }

    }

    /**
     * While the avatar check is pending (1) a toast blocks any change. In every other state the
     * photo dialog opens.
     */
    public void onHeadClick(View v) {
        if (headStatus == 1) {//头像认证中
            ToastUtils.showDefaultShort(this, R.string.personal_approve_waiting_head_changed_prompt);
        } else {
            if (mAlertDialog == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_photo, null);
                mAlertDialog = new BottomDialog(this, view, true);
                view.findViewById(R.id.btn_dialog_token).setOnClickListener(this);
                view.findViewById(R.id.btn_dialog_choose).setOnClickListener(this);
                view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
            }
            mAlertDialog.show();
        }
    }

    /**
     * Opens the area picker. Its name and id come back under REQUEST_AREA_CODE.
     */
    public void areaClick(View v) {
        Intent intent = new Intent(MyCenterActivity.this, SelectAreaActivity.class);
        startActivityForResult(intent, REQUEST_AREA_CODE);
    }

    public void firmClick(View v) {
    }

    public void outletClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left_button:
                // When the screen was not started from inside the app, MainActivity is started
                // before finish, so the main screen follows.
                if(!getIntent().getBooleanExtra("isInnerStart", false)) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                break;
            case R.id.tv_title_right_button://提交资料
                // An empty district label blocks submit with a toast. Only district id, district
                // name and experience are sent; the avatar is uploaded separately in
                // onImageChoosed.
                if (!TextUtils.isEmpty(mAreaTv.getText().toString())) {
                    mLoadingDialog = new LoadingDialog(this, false, R.string.dialog_submit);
                    mLoadingDialog.show();
                    LogUtils.d("commit", iconPath);
                    CrmHttpTask crmHttpTask = new CrmHttpTask();
                    crmHttpTask.updateBasePersonInfo("", String.valueOf(distrctId), distrctName, mExperienceEv.getText().toString(),
                            new HttpRequestBase.TaskCallBack() {
                                @Override
                                public <T> void callback(T data) {
                                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                        mLoadingDialog.dismiss();
                                    }
                                    ApproveBean bean = (ApproveBean) data;
                                    // ApproveBean's result is compared as the string "0". On
                                    // success, district and experience are saved locally,
                                    // RESULT_OK is set and the screen closes. On any other result
                                    // the dialog is dismissed and the screen stays.
                                    if (bean != null && bean.getResult().equals("0")) {
                                        ToastUtils.showDefaultMsg(MyCenterActivity.this,
                                                getResources().getString(R.string.personal_update_success), true);
                                        AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                                        helper.setDistrict(distrctName, distrctId);
                                        helper.setExperience(mExperienceEv.getText().toString());
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            });
                } else {
                    ToastUtils.showDefaultMsg(this, "请选择区域", false);
                }
                break;
            case R.id.rl_my_center_auth:
                //跳转到身份认证界面
                Intent intent = new Intent(this, IdApproveActivity.class);
                startActivityForResult(intent, REQUEST_IDSTATUS_CODE);
                break;
            case R.id.rl_my_center_firm_auth:
                //跳转到企业认证界面
                Intent firmIintent = new Intent(this, FirmApproveActivity.class);
                startActivityForResult(firmIintent, REQUEST_COMPANYSTATUS_CODE);
                break;
            case R.id.rl_my_center_signin:
                //跳转到积分记录界面
                IntegralDetailActivity.startIntegralDetailActivity(this);
                break;
            // Any non-null response marks the user signed and switches the background, even when
            // the result is not 0. Only result 0 adds INTEGRAL_ADD_COUNT points, so the total goes
            // from, say, 10 to 15.
            case R.id.tv_my_center_sign_in:
                //请求签到
                mLoadingDialog = new LoadingDialog(this, false, R.string.dialog_waiting_title);
                mLoadingDialog.show();
                CrmHttpTask lgoinHttpTask = new CrmHttpTask();
                lgoinHttpTask.signIn(0, new HttpRequestBase.TaskCallBack() {
                    @Override
                    public <T> void callback(T data) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        SignInBean bean = (SignInBean) data;
                        if (bean != null) {
                            signInBtn.setBackgroundResource(R.drawable.sign_in);
                            AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                            helper.putIsSigned(true);
                            if (bean.getResult() == 0) {
                                helper.addIntegral(INTEGRAL_ADD_COUNT);
                                integralTv.setText(helper.getIntegral());
                            }
                        }
                    }
                });
                break;
            case R.id.btn_dialog_cancel:
                // Every dialog button dismisses the dialog first. The dialog exists here, because
                // these buttons only live inside it after onHeadClick has built it.
                mAlertDialog.dismiss();
                break;
            case R.id.btn_dialog_choose:
                mAlertDialog.dismiss();
                // The in-app folder picker returns through onActivityResult under
                // REQUEST_CODE_PICK_IMAGE. That code is then handled here rather than inside the
                // helper's own pick flow.
                PhotoFolderListActivity.startSelectSingleImgActivity(this, REQUEST_CODE_PICK_IMAGE);
                break;
            case R.id.btn_dialog_token:
                mAlertDialog.dismiss();
                // The camera flow stays inside the helper. The captured and cropped file arrives
                // in onImageChoosed.
                mIntentHelper.tokephoto();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper goes first. If it consumes the result, nothing below runs, not even super.
        // Otherwise only RESULT_OK is acted on, and every other result goes straight to super.
        if (mIntentHelper == null || !mIntentHelper.onActivityResult(requestCode, resultCode, data)) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_AREA_CODE:
                        // The district name and id come from the picker's extras; the id defaults
                        // to 0. They are kept in fields and saved only after a successful submit.
                        distrctName = data.getStringExtra("area");
                        mAreaTv.setText(distrctName);
                        distrctId = data.getIntExtra("areaId", 0);
                        break;
                    case REQUEST_FIRM_CODE:
                        firm = data.getStringExtra("compangName");
                        mFirmTv.setText(firm);
                        firmId = data.getIntExtra("compangId", 0);
                        // Picking a firm blanks the outlet label, while the outlet fields keep
                        // their values.
                        mOutletTv.setText("");
                        break;
                    case REQUEST_OUTLET_CODE:
                        outlet = data.getStringExtra("outlet");
                        mOutletTv.setText(outlet);
                        outletId = data.getIntExtra("outletId", 0);
                        break;
                    case REQUEST_IDSTATUS_CODE:
                        // A RESULT_OK from the identity screen is taken as a submission. The
                        // screen shows waiting and disables the row locally without asking the
                        // server, and this status is not written to preferences.
                        mStatusTv.setText(R.string.mine_verify_waiting);
                        identityStatus = 1;
                        mAuthRl.setClickable(false);
                        break;
                    case REQUEST_COMPANYSTATUS_CODE:
                        mFirmStatusTv.setText(R.string.mine_verify_waiting);
                        firmStatus = 1;
                        // Unlike identity, the firm's pending status is also saved, so the next
                        // addData shows it even before the server confirms.
                        AccountPreferenceHelper.newInstance().putCompanyStatus(1);
                        mFirmAuthRl.setClickable(false);
                        break;
                    case REQUEST_CODE_PICK_IMAGE:
                        // The picker returns its paths under "list_data". Only the first one is
                        // cropped, and the crop option is set again first. The crop result comes
                        // back through the helper and ends in onImageChoosed.
                        ArrayList<String> photo = data.getStringArrayListExtra("list_data");
                        if (!photo.isEmpty()) {
                            mIntentHelper.mChooserOptions.setCropForAvatar(REQUEST_CODE_CROP_IMAGE);
                            mIntentHelper.cropImage(Uri.fromFile(new File(photo.get(0))));
                        }
                        break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //图片选择回调
    @Override
    public void onImageChoosed(ImageIntentHelper helper, File imageFile) {
        // The new image is shown at once from the file, then its path is uploaded. On Result.OK
        // the avatar status becomes waiting (1) and the remark is cleared. On any other result the
        // preview stays but the status is unchanged.
        if (imageFile != null) {
            iconPath = imageFile.getAbsolutePath();
            mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(iconPath),
                    iconIv, ImageLoaderHelper.
                            buildDisplayImageOptionsRoundDefaultRes(getResources().
                                            getDimensionPixelSize(R.dimen.photo_auto_add_size),
                                    R.drawable.personal_center_avatar_default));
            mLoadingDialog = new LoadingDialog(this, false, R.string.dialog_submit);
            mLoadingDialog.show();
            CrmHttpTask crmHttpTask = new CrmHttpTask();
            crmHttpTask.updatePersonPath(iconPath, new HttpRequestBase.TaskCallBack() {
                @Override
                public <T> void callback(T data) {
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    HttpRequestBase.Result result = (HttpRequestBase.Result) data;
                    if (result == HttpRequestBase.Result.OK) {
                        mHeadStatusTv.setText(getString(R.string.mine_verify_waiting));
                        headStatus = 1;
                        mHeadRemarkTv.setText("");
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title's back arrow: outside launches open MainActivity before the
        // normal back handling finishes this screen.
        if(!getIntent().getBooleanExtra("isInnerStart", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }
}
