/*
 * Shows the detail of one customer that the agent can exchange for, and drives the single action
 * button that reports, invites or exchanges that customer. The launching Intent carries an id, two
 * CustomChangeBean objects and a CommissionItem, which initView reads before requestData fetches
 * the detail through CrmHttpTask. The fetch callback fills the top rows and the building list,
 * stores the result in the bean field, and sets the button's text, colour and listener from the
 * detail status, the stored account jid and the remaining counters in AccountPreferenceHelper.
 * onClick then dispatches on the button's text and either opens AddCustomerActivity, opens the
 * share board, or calls exchange, which moves to the success or failed screen and finishes.
 */
package com.velvarex.android.agentrob.ui.activity.change;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.exchange.CustomerObject;
import com.velvarex.android.agentrob.bean.exchange.ExchangeCusDetail;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Description:认证客户兑换详情页面
 */
public class CertifiedCustomerDetailActivty extends BaseActivity implements View.OnClickListener {
    private TitleView mTitleView;
    /**
     * Its hasHouse flag chooses between the report and invite wording on the button and in the
     * no-quota dialog; it is read without a null check.
     */
    private CommissionItem mCommissionItem;
    private ScrollView mScrollView;
    /**
     * Detail id from the Intent; stays -1 when the extra is absent, and then requestData sends
     * nothing.
     */
    private int id;
    /**
     * Its type picks the short layout (0) or the full layout, and onClick uses it to choose which
     * counter to check before exchanging.
     */
    private CustomChangeBean singleBean;
    /**
     * Read only when an exchange fails, to hand to the failed screen.
     */
    private CustomChangeBean allBean;
    private EmptyView mEmptyView;

    /**
     * The button's current text is also the state onClick dispatches on, so any text set here
     * changes what a tap does.
     */
    private Button mBaoBtn;
    private LoadingDialog mLoadingDialog;
    private AccountPreferenceHelper mAccountPreferenceHelper;
    private LinearLayout mTopLl;
    private LinearLayout mXingquLl;
    private LinearLayout mLoupanLl;
    /**
     * Made visible when the relevant counter is below 1 on an unexchanged customer; nothing in
     * this class hides it again.
     */
    private TextView mTiaoTv;

    /**
     * Packs the id, both beans and the commission item under the keys initView reads back, and
     * starts the screen without expecting a result.
     */
    public static void startCertifiedCustomerDetailActivty(Activity activity, int id, CustomChangeBean
            single, CustomChangeBean all,CommissionItem item) {
        Intent intent = new Intent(activity, CertifiedCustomerDetailActivty.class);
        intent.putExtra("id", id);
        intent.putExtra("singleBean", single);
        intent.putExtra("allBean", all);
        intent.putExtra("item",item);
        activity.startActivity(intent);
    }

    /**
     * Same extras as the plain starter plus isFromFail, which exchange reads to decide whether to
     * return RESULT_OK to the caller's requestcode.
     */
    public static void startCertifiedCustomerDetailActivtyForResult(Activity activity, int id,
                                                                    CustomChangeBean single, CustomChangeBean all,
                                                                    CommissionItem item,boolean isFromFail,int requestcode) {
        Intent intent = new Intent(activity, CertifiedCustomerDetailActivty.class);
        intent.putExtra("id", id);
        intent.putExtra("singleBean", single);
        intent.putExtra("allBean", all);
        intent.putExtra("item",item);
        intent.putExtra("isFromFail",isFromFail);
        activity.startActivityForResult(intent,requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certified_customer);
        initView();
    }

    private void initView() {
        mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
        mTitleView = (TitleView) findViewById(R.id.tv_certified_customer_title);
        mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
        mTitleView.mLeftButtonIV.setOnClickListener(this);
        mBaoBtn = (Button) findViewById(R.id.btn_certified_customer_baobei);
        mTopLl = (LinearLayout) findViewById(R.id.ll_certified_customer_top);
        mXingquLl = (LinearLayout) findViewById(R.id.ll_certified_customer_ganxingqu);
        mLoupanLl = (LinearLayout) findViewById(R.id.ll_certified_customer_loupan);
        mTiaoTv = (TextView) findViewById(R.id.tv_certified_customer_condition);
        mScrollView = (ScrollView) findViewById(R.id.sv_certified_customer);
        mEmptyView = (EmptyView) findViewById(R.id.ev_certified_custom);

        // Uses -1 as the missing marker so that requestData can skip the network call.
        id = getIntent().getIntExtra("id",-1);
        singleBean = (CustomChangeBean) getIntent().getSerializableExtra("singleBean");
        allBean = (CustomChangeBean) getIntent().getSerializableExtra("allBean");
        mCommissionItem = (CommissionItem) getIntent().getSerializableExtra("item");
        mLoadingDialog = new LoadingDialog(this,false);
        // Called last because it needs the id, the beans, the dialog and the preference helper
        // assigned above.
        requestData();
    }
    /**
     * Adds one row per cusPurpose entry with building name, area and price; concatenating with an
     * empty string turns each value into text, so a null field shows as the word null.
     */
    private void addLoupan(ExchangeCusDetail bean) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < bean.cusPurpose.size(); i++) {
            ExchangeCusDetail.ExchangeCustomIntentBean b = bean.cusPurpose.get(i);
            View v = inflater.inflate(R.layout.item_certified_customer, null);
            ((TextView) v.findViewById(R.id.tv_item_certified_customer_house)).setText(""+b.bname);
            ((TextView) v.findViewById(R.id.tv_item_certified_customer_quyu)).setText(""+b.purposeArea);
            ((TextView) v.findViewById(R.id.tv_item_certified_customer_price)).setText(""+b.purposePrice);
            // Hides the divider only under the final row, so for 3 entries only the row with i ==
            // 2 loses it.
            if(i==bean.cusPurpose.size()-1){
                v.findViewById(R.id.v_item_certified_customer_split).setVisibility(View.GONE);
            }
            mLoupanLl.addView(v);
        }
    }

    /**
     * Builds one label/value row; str is a string resource id for the label, and the value passes
     * through the same concatenation, so a null value shows as null.
     */
    private View inflateView(int str, String value) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_certified_customer_top, null);
        TextView name = (TextView) view.findViewById(R.id.tv_item_certified_customer_top_name);
        TextView value2 = (TextView) view.findViewById(R.id.tv_item_certified_customer_top_value);
        name.setText(getString(str));
        value2.setText(""+value);
        return view;
    }

    /**
     * Stays null until a detail response arrives; onClick ignores the button while it is null, and
     * exchange reads its id.
     */
    private ExchangeCusDetail bean;
    private void requestData() {
        // With no id, no dialog is shown and the layout keeps its initial state.
        if(id!=-1){
            mLoadingDialog.show();
            new CrmHttpTask().exchangeCusDetail(new HttpRequestBase.TaskCallBack() {
                @Override
                public <T> void callback(T t) {
                    // The dialog is dismissed before the response is examined; a null response
                    // leaves the screen unchanged.
                    if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                        mLoadingDialog.dismiss();
                    }
                    if(t!=null){
                        bean = (ExchangeCusDetail) t;
                        // Only result 0 fills the screen; any other value goes to the empty view
                        // at the end of this callback.
                        if(bean.result==0){
                            mEmptyView.setVisibility(View.GONE);
                            if(bean.cusPurpose.isEmpty()){
                                mXingquLl.setVisibility(View.GONE);
                            }else{
                                mXingquLl.setVisibility(View.VISIBLE);
                                addLoupan(bean);
                            }
                            LayoutInflater inflate = LayoutInflater.from(CertifiedCustomerDetailActivty.this);
                            // Replaces an empty name with a fixed placeholder, so the name check
                            // below always adds a name row.
                            if(StringUtils.isVoid(bean.name)){
                                bean.name = "示例平台客户";
                            }
                            // Type 0 shows only name and phone; the phone row closes the section
                            // by hiding its divider and showing the alternate bottom view.
                            if(singleBean.type==0){
                                if(!StringUtils.isVoid(bean.name)){
                                    View view = inflateView(R.string.certified_customer_name, bean.name);
                                    mTopLl.addView(view);
                                }
                                if(!StringUtils.isVoid(bean.mobile)){
                                    View view = inflateView(R.string.certified_customer_dianhua, bean.mobile);
                                    view.findViewById(R.id.v_item_certified_customer_top).setVisibility(View.GONE);
                                    view.findViewById(R.id.v_item_certified_customer_top_quan).setVisibility(View.VISIBLE);
                                    mTopLl.addView(view);
                                }
                            }else {
                                if(!StringUtils.isVoid(bean.name)){
                                    View view = inflateView(R.string.certified_customer_name, bean.name);
                                    mTopLl.addView(view);
                                }
                                if(!StringUtils.isVoid(bean.mobile)){
                                    View view = inflateView(R.string.certified_customer_dianhua, bean.mobile);
                                    mTopLl.addView(view);
                                }
                                if(!StringUtils.isVoid(bean.cityname)){
                                    View view = inflateView(R.string.certified_customer_local, bean.cityname);
                                    mTopLl.addView(view);
                                }
                                // The sex row is built inline rather than through inflateView; a
                                // sex of 1 shows 女 and any other value, including 0, shows 男.
                                View view_ = inflate.inflate(R.layout.item_certified_customer_top, null);
                                TextView name_ = (TextView) view_.findViewById(R.id.tv_item_certified_customer_top_name);
                                TextView value_ = (TextView) view_.findViewById(R.id.tv_item_certified_customer_top_value);
                                name_.setText(getString(R.string.certified_customer_sex));
                                value_.setText(bean.sex==1?"女":"男");
                                // Rows after sex follow a fixed order: area, price, building,
                                // time, house type, other. Each row checks whether every later
                                // field is empty; if so it is the last row and swaps its divider
                                // for the closing view. Example: with only price and time set, the
                                // sex and price rows keep dividers and the time row closes the
                                // section.
                                if(StringUtils.isVoid(bean.otherpurpose)
                                        &&StringUtils.isVoid(bean.purposehousetype)
                                        &&StringUtils.isVoid(bean.purposetime)
                                        &&StringUtils.isVoid(bean.purposebuild)
                                        &&StringUtils.isVoid(bean.purposeprice)
                                        &&StringUtils.isVoid(bean.purposearea)){
                                    view_.findViewById(R.id.v_item_certified_customer_top).setVisibility(View.GONE);
                                    view_.findViewById(R.id.v_item_certified_customer_top_quan).setVisibility(View.VISIBLE);
                                }
                                mTopLl.addView(view_);
                                if(!StringUtils.isVoid(bean.purposearea)){
                                    View view = inflateView(R.string.certified_customer_want, bean.purposearea);
                                    if(StringUtils.isVoid(bean.otherpurpose)
                                            &&StringUtils.isVoid(bean.purposehousetype)
                                            &&StringUtils.isVoid(bean.purposetime)
                                            &&StringUtils.isVoid(bean.purposebuild)
                                            &&StringUtils.isVoid(bean.purposeprice)){
                                        view.findViewById(R.id.v_item_certified_customer_top).setVisibility(View.GONE);
                                        view.findViewById(R.id.v_item_certified_customer_top_quan).setVisibility(View.VISIBLE);
                                    }
                                    mTopLl.addView(view);
                                }
                                if(!StringUtils.isVoid(bean.purposeprice)){
                                    View view = inflateView(R.string.certified_customer_price, bean.purposeprice);
                                    if(StringUtils.isVoid(bean.otherpurpose)
                                            &&StringUtils.isVoid(bean.purposehousetype)
                                            &&StringUtils.isVoid(bean.purposetime)
                                            &&StringUtils.isVoid(bean.purposebuild)){
                                        view.findViewById(R.id.v_item_certified_customer_top).setVisibility(View.GONE);
                                        view.findViewById(R.id.v_item_certified_customer_top_quan).setVisibility(View.VISIBLE);
                                    }
                                    mTopLl.addView(view);
                                }
                                if(!StringUtils.isVoid(bean.purposebuild)){
                                    View view = inflateView(R.string.certified_customer_house, bean.purposebuild);
                                    if(StringUtils.isVoid(bean.otherpurpose)
                                            &&StringUtils.isVoid(bean.purposehousetype)
                                            &&StringUtils.isVoid(bean.purposetime)){
                                        view.findViewById(R.id.v_item_certified_customer_top).setVisibility(View.GONE);
                                        view.findViewById(R.id.v_item_certified_customer_top_quan).setVisibility(View.VISIBLE);
                                    }
                                    mTopLl.addView(view);
                                }
                                if(!StringUtils.isVoid(bean.purposetime)){
                                    View view = inflateView(R.string.certified_customer_time, bean.purposetime);
                                    if(StringUtils.isVoid(bean.otherpurpose)
                                            &&StringUtils.isVoid(bean.purposehousetype)){
                                        view.findViewById(R.id.v_item_certified_customer_top).setVisibility(View.GONE);
                                        view.findViewById(R.id.v_item_certified_customer_top_quan).setVisibility(View.VISIBLE);
                                    }
                                    mTopLl.addView(view);
                                }
                                if(!StringUtils.isVoid(bean.purposehousetype)){
                                    View view = inflateView(R.string.certified_customer_type, bean.purposehousetype);
                                    if(StringUtils.isVoid(bean.otherpurpose)){
                                        view.findViewById(R.id.v_item_certified_customer_top).setVisibility(View.GONE);
                                        view.findViewById(R.id.v_item_certified_customer_top_quan).setVisibility(View.VISIBLE);
                                    }
                                    mTopLl.addView(view);
                                }
                                // Other purpose is always last in the order, so its row closes the
                                // section unconditionally.
                                if(!StringUtils.isVoid(bean.otherpurpose)){
                                    View view = inflateView(R.string.certified_customer_other, bean.otherpurpose);
                                    view.findViewById(R.id.v_item_certified_customer_top).setVisibility(View.GONE);
                                    view.findViewById(R.id.v_item_certified_customer_top_quan).setVisibility(View.VISIBLE);
                                    mTopLl.addView(view);
                                }
                            }
                            // The button is shown before its state is decided; the status branches
                            // below may still make it invisible.
                            mBaoBtn.setVisibility(View.VISIBLE);
                            // Status 0 is an unexchanged customer; here bean.type from the
                            // response chooses between getExpendNumberRen and getExpendNumber, and
                            // a counter below 1 greys the button, removes its listener and shows
                            // the condition text.
                            if(bean.status==0){
                                mBaoBtn.setText(getString(R.string.certified_customer_exchange));
                                if(bean.type==1){
                                    if(mAccountPreferenceHelper.getExpendNumberRen(0)<1){
                                        mBaoBtn.setBackgroundResource(R.drawable.background_999999);
                                        mBaoBtn.setOnClickListener(null);
                                        mTiaoTv.setVisibility(View.VISIBLE);
                                    }else{
                                        mBaoBtn.setBackgroundResource(R.drawable.background_ff924c);
                                        mBaoBtn.setOnClickListener(CertifiedCustomerDetailActivty.this);
                                    }
                                }else{
                                    if(mAccountPreferenceHelper.getExpendNumber(0)<1){
                                        mBaoBtn.setBackgroundResource(R.drawable.background_999999);
                                        mBaoBtn.setOnClickListener(null);
                                        mTiaoTv.setVisibility(View.VISIBLE);
                                    }else{
                                        mBaoBtn.setBackgroundResource(R.drawable.background_ff924c);
                                        mBaoBtn.setOnClickListener(CertifiedCustomerDetailActivty.this);
                                    }
                                }
                                // Applied after the type branch, this can replace the exchange
                                // setup with report or invite. Example: type 1 with
                                // getExpendNumberRen 2 and getExpendNumber 0 first gets an active
                                // exchange button, then becomes 立即邀约 when hasHouse is false, so a
                                // tap opens sharing instead.
                                if(mAccountPreferenceHelper.getExpendNumber(0)<1){
                                    mBaoBtn.setText(mCommissionItem.hasHouse?"立即报备":"立即邀约");
                                    mBaoBtn.setBackgroundResource(R.drawable.background_ff924c);
                                    mBaoBtn.setOnClickListener(CertifiedCustomerDetailActivty.this);
                                }
                            }else if(bean.status==1){
                                if(mAccountPreferenceHelper.getJid(-1)!=bean.jid) {
                                    mBaoBtn.setText(getString(R.string.certified_customer_exchange));
                                    mBaoBtn.setBackgroundResource(R.drawable.background_999999);
                                    mBaoBtn.setOnClickListener(null);
                                    mBaoBtn.setVisibility(View.INVISIBLE);
                                }else{
                                    mBaoBtn.setBackgroundResource(R.drawable.background_ff924c);
                                    mBaoBtn.setOnClickListener(CertifiedCustomerDetailActivty.this);
                                }
                                // The owning account with getExpendNumber below 1 gets the same
                                // report or invite override as status 0.
                                if(mAccountPreferenceHelper.getJid(-1)==bean.jid){
                                    if(mAccountPreferenceHelper.getExpendNumber(0)<1){
                                        mBaoBtn.setText(mCommissionItem.hasHouse?"立即报备":"立即邀约");
                                        mBaoBtn.setBackgroundResource(R.drawable.background_ff924c);
                                        mBaoBtn.setOnClickListener(CertifiedCustomerDetailActivty.this);
                                    }
                                }
                            }else{
                                if(mAccountPreferenceHelper.getJid(-1)!=bean.jid){
                                    mBaoBtn.setText(getString(R.string.certified_customer_exchange));
                                    mBaoBtn.setBackgroundResource(R.drawable.background_999999);
                                    mBaoBtn.setOnClickListener(null);
                                    mBaoBtn.setVisibility(View.INVISIBLE);
                                }else{
                                    mBaoBtn.setBackgroundResource(R.drawable.background_999999);
                                    mBaoBtn.setOnClickListener(null);
                                    mBaoBtn.setVisibility(View.INVISIBLE);
                                }
                            }
                        }else{
                            // A non-zero result hides the whole scrollable content and shows the
                            // empty view.
                            mScrollView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            },String.valueOf(id));
        }
    }

    /**
     * Handles both the action button and the title's back button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_certified_customer_baobei:
                if(bean!=null){
                    String text = mBaoBtn.getText().toString();
                    // The branch is chosen by comparing the button text with the literal strings
                    // set in requestData, so the texts here and there must stay identical.
                    if("立即报备".equals(text)){
                        // Proceeds only when loginIfNotLogined returns false; the activity
                        // finishes after opening AddCustomerActivity.
                        if(!LoginActivity.loginIfNotLogined(this, true)){
                            // A jid matching bean.jid pre-fills mobile, name, sex and id; the
                            // default here is -5, unlike the -1 used in requestData.
                            if(mAccountPreferenceHelper.getJid(-5)==bean.jid){
                                AddCustomerActivity.startAddCustomerActivityFromExchange(CertifiedCustomerDetailActivty.this,
                                        bean.mobile,bean.name,bean.sex,bean.id);
                            }else{
                                AddCustomerActivity.startAddCustomerActivityFromExchange(CertifiedCustomerDetailActivty.this);
                            }
                            finish();
                        }

                    }else if("立即邀约".equals(text)){
                        // Inviting opens the share board without a login check.
                        showShare();
                    }else{
                        // Any other text is the exchange action; the counter is checked again
                        // here, so a counter that changed since loading opens the no-quota dialog
                        // instead of exchanging.
                        if(!LoginActivity.loginIfNotLogined(this, true)){
                            // Only status 0 can be exchanged from here, and a singleBean type
                            // other than 0 or 1 does nothing.
                            if(bean.status==0){
                                if(singleBean.type==1){
                                    if(mAccountPreferenceHelper.getExpendNumberRen(0)<1){
                                        hasNoCommit(mCommissionItem.hasHouse);
                                    }else{
                                        exchange();
                                    }
                                }else if(singleBean.type==0){
                                    if(mAccountPreferenceHelper.getExpendNumber(0)<1){
                                        hasNoCommit(mCommissionItem.hasHouse);
                                    }else{
                                        exchange();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.iv_title_left_button:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Sends bean.id, not the id field, so it must run only after the detail has loaded.
     */
    private void exchange() {
        mLoadingDialog.show();
        new CrmHttpTask().exchangeCustomer(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                // A null response only closes the loading dialog and keeps this screen open.
                if(t!=null){
                    CustomerObject obj = (CustomerObject) t;
                    // Result 0 opens the success screen with singleBean; any other result opens
                    // the failed screen with allBean and the detail id.
                    if(obj.result==0){
                        ExchangeSuccessActivity.startExchangeSuccessActivity(CertifiedCustomerDetailActivty.this,singleBean,mCommissionItem,obj);
                    }else{
                        ExchangeFailedActivity.startExchangeFailedActivity(CertifiedCustomerDetailActivty.this,allBean,mCommissionItem,
                                obj,bean.id);
                    }
                    // Only a start through the ForResult starter with isFromFail true reports
                    // RESULT_OK; the activity finishes after either outcome.
                    if(getIntent().getBooleanExtra("isFromFail",false)){
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }
        },String.valueOf(bean.id));
    }

    /**
     * The dialog layout holds the report wording by default; when hasHouse is false, four texts
     * are swapped for the invite wording.
     */
    private void hasNoCommit(boolean hasHouse) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_exchange_notcommit, null);
        if(!hasHouse){
            ((TextView)v.findViewById(R.id.tv_dialog_exchange_duo)).setText(getString(R.string.dialog_exchange_yaopeng));
            ((TextView)v.findViewById(R.id.tv_dialog_exchange_yong)).setText(getString(R.string.dialog_exchange_guangyao));
            ((TextView)v.findViewById(R.id.tv_dialog_exchange_ganjin)).setText(getString(R.string.dialog_exchange_yaoyue));
            ((Button)v.findViewById(R.id.btn_dialog_exchange_bao)).setText(getString(R.string.dialog_exchange_woyaoyaoyue));
        }
        build.setView(v);
        final AlertDialog dia = build.create();
        dia.show();
        // The listener is attached after show, on the inflated view passed to setView.
        v.findViewById(R.id.btn_dialog_exchange_bao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a house, AddCustomerActivity is started for result with request code 0;
                // otherwise sharing is posted to run 100 ms later, and the dialog is dismissed
                // right after either choice.
                if(hasHouse){
                    AddCustomerActivity.startAddCustomerActivityForResult(CertifiedCustomerDetailActivty.this,0);
                }else{
                    mHandler.postDelayed(r,100);
                }
                dia.dismiss();
            }
        });
    }

    /**
     * Created with the activity on the thread that constructs it, so the posted runnable runs on
     * that thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Only opens the share board; hasNoCommit posts it with a delay instead of calling showShare
     * directly.
     */
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            showShare();
        }
    };
    /**
     * Closes any open share board when the screen leaves the foreground, so it does not remain
     * over other screens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ConfigSso.instance().mController.dismissShareBoard();
    }
    /**
     * 打开分享面板
     */
    public void showShare() {
        ConfigSso configSso = ConfigSso.instance();
        configSso.configSso(this, getString(R.string.share_exchange_custom_title),
                getString(R.string.share_exchange_custom_content),
                "", "http://app.example/app.html",
                "exchangeCustomShare");
        configSso.mController.openShare(this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = ConfigSso.instance().getController().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
