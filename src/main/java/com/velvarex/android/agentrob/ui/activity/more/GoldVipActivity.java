/*
 * Shows the gold VIP rules and the user's head-icon and ID verification statuses, and allows
 * applying only when both are verified. onCreate binds the views, then initDate reads both
 * statuses from AccountPreferenceHelper and renders the rule texts and the two status rows. Every
 * onResume calls requestUserDetail. It fetches the user detail, stores it with putUserInfo and
 * runs initDate again, so the rows follow the newest server data. onClick sends the apply button,
 * both status rows and the ad banner to other screens or toasts, and logs an analytics event for
 * each tap.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.agent.AgentBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.mine.IdApproveActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MyCenterActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class GoldVipActivity extends BaseActivity implements View.OnClickListener {

    private TitleView mTitleView;
    private TextView mRuleTv1, mRuleTv2,mRuleTv3;
    private TextView mAppRuleTv1, mAppRuleTv2;
    private TextView mPersonStatusTv, mHeadStatusTv;
    private ImageView mPersonIv, mHeadIv;
    private RelativeLayout mPersonStatusRl,mHeadStatusRl;
    /** 头像认证状态 0：未认证 1：待认证 2：认证失败 3：认证成功*/
    private int headStatus;
    /** 身份认证状态 0：未认证 1：待认证 2：认证失败 3：认证成功*/
    private int personStatus;
    private AccountPreferenceHelper mPreferenceHelper;
    private LoadingDialog mLoadingDialog;
    /**
     * Starts this screen with no extras from any Context.
     */
    public static void startGoldVipActivity(Context activity){
        Intent intent = new Intent(activity, GoldVipActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_vip);
        initView();
        // initDate first renders from cached preference values. onResume's request then refreshes
        // the screen once the server answers.
        initDate();
    }

    private void initView(){
        mTitleView = (TitleView)findViewById(R.id.tv_gold_vip_title);
        mTitleView.setLeftToBack(this);
        findViewById(R.id.btn_gold_vip_apply).setOnClickListener(this);
        findViewById(R.id.iv_gold_vip_ad).setOnClickListener(this);
        mHeadStatusTv = (TextView)findViewById(R.id.tv_gold_vip_icon);
        mHeadIv = (ImageView)findViewById(R.id.iv_gold_vip_icon);
        mHeadStatusRl = (RelativeLayout)findViewById(R.id.rl_gold_vip_icon);
        mPersonStatusTv = (TextView)findViewById(R.id.tv_gold_vip_persion);
        mPersonIv = (ImageView)findViewById(R.id.iv_gold_vip_persion);
        mPersonStatusRl = (RelativeLayout)findViewById(R.id.rl_gold_vip_persion);
        mHeadStatusRl.setOnClickListener(this);
        mPersonStatusRl.setOnClickListener(this);

        mAppRuleTv1 = (TextView) findViewById(R.id.tv_youxuan_apply_1);
        mAppRuleTv2 = (TextView) findViewById(R.id.tv_youxuan_apply_2);
        mRuleTv1 = (TextView)findViewById(R.id.tv_youxuan_rule_1);
        mRuleTv2 = (TextView)findViewById(R.id.tv_youxuan_rule_2);
        mRuleTv3 = (TextView)findViewById(R.id.tv_youxuan_rule_3);
    }

    /**
     * Can run several times: from onCreate and after each successful user-detail fetch. Each run
     * reads the statuses anew and redraws every text and icon it sets.
     */
    private void initDate(){
        mPreferenceHelper = AccountPreferenceHelper.newInstance();
        headStatus = mPreferenceHelper.getHeadIconStatus();
        personStatus = mPreferenceHelper.getIdcardStatus();
        mRuleTv1.setText(Html.fromHtml(String.format(getResources().getString(R.string.gold_vip_rule_des))));
        mRuleTv2.setText(Html.fromHtml(String.format(getResources().getString(R.string.gold_vip_rule_2))));
        mRuleTv3.setText(Html.fromHtml(String.format(getResources().getString(R.string.gold_vip_rule_3))));

        mAppRuleTv1.setText(Html.fromHtml(String.format(getResources().getString(R.string.gold_vip_rule_3_des))));
        mAppRuleTv2.setText(Html.fromHtml(String.format(getResources().getString(R.string.gold_vip_rule_4_des))));

        // Clickability is reset before the branches, so a row disabled on an earlier run becomes
        // tappable again if its status has changed. Only waiting (1) and verified (3) turn it off.
        mHeadStatusRl.setClickable(true);
        // Example: headStatus 2 shows the failed text and failure icon, and the row stays
        // clickable so the user can retry. Any value outside 0 to 3 falls to the else branch and
        // looks the same as 0.
        if(headStatus == 0){
            mHeadStatusTv.setText(R.string.mine_unverify);
            mHeadIv.setBackgroundResource(R.mipmap.auth_un);
        }else if(headStatus == 1){
            mHeadStatusTv.setText(R.string.mine_verify_waiting);
            mHeadIv.setBackgroundResource(R.mipmap.auth_ing);
            mHeadStatusRl.setClickable(false);
        }else if(headStatus == 2){
            mHeadStatusTv.setText(R.string.mine_verify_failed);
            mHeadIv.setBackgroundResource(R.mipmap.auth_failure);
        }else if(headStatus == 3){
            mHeadStatusTv.setText(R.string.mine_verified);
            mHeadStatusTv.setTextColor(getResources().getColor(R.color.rule_text_greeen));
            mHeadStatusRl.setClickable(false);
            mHeadIv.setBackgroundResource(R.mipmap.auth_suc);
        }else{
            mHeadStatusTv.setText(R.string.mine_unverify);
            mHeadIv.setBackgroundResource(R.mipmap.auth_un);
        }

        mPersonStatusRl.setClickable(true);
        if(personStatus == 0){
            mPersonStatusTv.setText(R.string.mine_unverify);
            mPersonIv.setBackgroundResource(R.mipmap.auth_un);
        }else if(personStatus == 1){
            mPersonStatusTv.setText(R.string.mine_verify_waiting);
            mPersonIv.setBackgroundResource(R.mipmap.auth_ing);
            mPersonStatusRl.setClickable(false);
        }else if(personStatus == 2){
            // Unlike the head row, a failed ID status shows the failure reason stored in
            // preferences instead of a fixed string.
            mPersonStatusTv.setText(mPreferenceHelper.getIdcardFaildReason());
            mPersonIv.setBackgroundResource(R.mipmap.auth_failure);
        }else if(personStatus == 3){
            mPersonStatusTv.setText(R.string.mine_verified);
            mPersonStatusTv.setTextColor(getResources().getColor(R.color.rule_text_greeen));
            mPersonStatusRl.setClickable(false);
            mPersonIv.setBackgroundResource(R.mipmap.auth_suc);
        }else{
            mPersonStatusTv.setText(R.string.mine_unverify);
            mPersonIv.setBackgroundResource(R.mipmap.auth_un);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_gold_vip_apply:
                LogUtils.d("headStatus == "+headStatus+" personStatus"+personStatus);
                // Both statuses at 3 open the apply screen and close this one. Otherwise a toast
                // names what is still missing. For example, headStatus 3 with personStatus 2 gives
                // gold_status_person. The four conditions cover every combination, so exactly one
                // runs.
                if(headStatus == 3 && personStatus == 3){
                    GoldVipApplyActivity.startGoldVipApplyActivity(this);
                    finish();
                }else if(headStatus != 3 && personStatus != 3){
                    ToastUtil.showShorMsg(this, getString(R.string.gold_status_com));
                }else if(headStatus != 3 && personStatus == 3){
                    ToastUtil.showShorMsg(this, getString(R.string.gold_status_head));
                }else if(headStatus == 3 && personStatus != 3){
                    ToastUtil.showShorMsg(this, getString(R.string.gold_status_person));
                }
                // The event is logged on every apply tap, whether or not the apply screen opened.
                MobclickAgent.onEvent(this,"excellent_agent_apply");
                break;
            case R.id.rl_gold_vip_icon:
                // Reachable only while the head row is clickable, that is, when the status is not
                // waiting or verified.
                MyCenterActivity.startMyCenterActivity(this,true);
                MobclickAgent.onEvent(this,"excellent_agent_icon");
                break;
            case R.id.rl_gold_vip_persion:
                // Reachable only while the ID row is clickable. On return, onResume refreshes the
                // statuses.
                Intent intent = new Intent(this, IdApproveActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(this,"excellent_agent_person");
                break;
            case R.id.iv_gold_vip_ad:
                ExcellentAdvActivity.startExcellentAdvActivity(this);
                MobclickAgent.onEvent(this,"excellent_agent_banner");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the refresh runs in onResume, coming back from MyCenterActivity or
        // IdApproveActivity updates the rows once the server responds.
        requestUserDetail();
    }

    private void requestUserDetail(){
        // A new dialog is made for every request. The callback dismisses the dialog made for its
        // own request.
        final LoadingDialog dialog = new LoadingDialog(this,true);
        // The field keeps only the latest dialog. The callback uses the captured local, so a later
        // request that replaces the field does not change which dialog an earlier callback closes.
        mLoadingDialog = dialog;
        dialog.show();
        new CrmHttpTask().getUserDetail(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T obj) {
                // The dialog is dismissed before the result is checked, so it closes on a null or
                // failed response too.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                AgentBean loginBean = (AgentBean) obj;
                // Only result == 0 saves anything. putUserInfo stores the bean before initDate
                // rereads the statuses from AccountPreferenceHelper, so the save must come first
                // for the redraw to use the new data.
                if (loginBean != null && loginBean != null && loginBean.result == 0) {
                    AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                    helper.putUserInfo(loginBean);
                    initDate();
                }
            }
        });
    }
}
