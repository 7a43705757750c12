/*
 * Shown after a house listing has been published, using the UpSuccessBean passed in for share
 * text, image, link and preview address. Each share button first configures ConfigSso with those
 * share fields, then posts to the chosen platform. The preview row opens the listing in
 * WebViewActivity, and the publish button starts another PublishHouseActivity with the same house
 * type and finishes this screen. The boutique icon toggles a boutique flag on the server through
 * CrmHttpTask, with the house id placed in the new-house or old-house slot according to the
 * AgentHouse.Type passed in.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.bean.uploadhouse.UpSuccessBean;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class PubFinishActivity extends BaseActivity implements View.OnClickListener {
    private static final String FLAG           = "flag";
    /**
     * Public extra key for the ExpandCollapseAdapter.HousesType, which is passed on unchanged when
     * the user publishes again.
     */
    public static final String HOUSE_TYPE      = "house_type";

    public TitleView            mTitleView;
    private ImageView           mBoutiqueIv;
    // 加精是否是新房还是旧房的标识符
    private AgentHouse.Type     mFlag;
    private ExpandCollapseAdapter.HousesType mHousesType;

    private UpSuccessBean       mSuccessBean;
    private ConfigSso           mConfigSso;

    private LoadingDialog       mLoadingDialog;

    /** 分享平台 **/
    private SHARE_MEDIA platform;

    /**
     * Handed to every postShare call; both callbacks are empty, so nothing happens here when a
     * share starts or completes.
     */
    SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {
                                           @Override
                                           public void onStart() {
                                           }

                                           @Override
                                           public void onComplete(
                                                   SHARE_MEDIA platform,
                                                   int stCode,
                                                   SocializeEntity entity) {
                                           }

                                       };

    /**
     * The success bean goes in through a Bundle and the two enums as serializable extras; onCreate
     * reads back all three with the same keys.
     */
    public static void startPubFinishActivity(Activity activity, UpSuccessBean successData,
            AgentHouse.Type type, ExpandCollapseAdapter.HousesType house) {
        Intent intent = new Intent(activity, PubFinishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("successbean", successData);
        intent.putExtras(bundle);
        intent.putExtra(FLAG, type);
        intent.putExtra(HOUSE_TYPE, house);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_finish);
        // All three extras are cast without checks; the share, preview and boutique actions read
        // mSuccessBean fields directly, so it must not be null.
        mSuccessBean = (UpSuccessBean) getIntent().getSerializableExtra("successbean");
        mFlag = (AgentHouse.Type) getIntent().getSerializableExtra(FLAG);
        mHousesType = (ExpandCollapseAdapter.HousesType) getIntent().getSerializableExtra(HOUSE_TYPE);
        mConfigSso = ConfigSso.instance();
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_pub_finish_title);
        mTitleView.setLeftToBack(this);
        mBoutiqueIv = (ImageView) findViewById(R.id.iv_pub_finish_boutique);
        // The icon starts unselected, so the first tap always sends an add request (0).
        mBoutiqueIv.setSelected(false);
        mBoutiqueIv.setOnClickListener(new ChangeListener());
        findViewById(R.id.tv_pub_finish_pub).setOnClickListener(this);
        findViewById(R.id.tv_pub_finish_weixin).setOnClickListener(this);
        findViewById(R.id.tv_pub_finish_qq).setOnClickListener(this);
        findViewById(R.id.tv_pub_finish_friend).setOnClickListener(this);
        findViewById(R.id.tv_pub_finish_weibo).setOnClickListener(this);
        findViewById(R.id.rl_pub_finish_preview).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_pub_finish_weixin:
            MobclickAgent.onEvent(this, "weshop_pub_suc_goon");
            // ConfigSso is reconfigured with the same share fields on every tap before posting,
            // and only the target platform differs between the four share branches.
            mConfigSso.configSso(this, mSuccessBean.shareTitle, mSuccessBean.shareContent,
                    mSuccessBean.shareImg, mSuccessBean.shareUrl);
            platform = SHARE_MEDIA.WEIXIN;
            // The platform field keeps the last chosen target; postShare is given the activity,
            // that platform and the shared listener.
            mConfigSso.mController.postShare(PubFinishActivity.this, platform, mShareListener);
            break;
        case R.id.tv_pub_finish_qq:
            MobclickAgent.onEvent(this, "weshop_pub_suc_qq");
            mConfigSso.configSso(this, mSuccessBean.shareTitle, mSuccessBean.shareContent,
                    mSuccessBean.shareImg, mSuccessBean.shareUrl);
            platform = SHARE_MEDIA.QQ;
            mConfigSso.mController.postShare(PubFinishActivity.this, platform, mShareListener);
            break;
        case R.id.tv_pub_finish_friend:
            MobclickAgent.onEvent(this, "weshop_pub_suc_circle");
            mConfigSso.configSso(this, mSuccessBean.shareTitle, mSuccessBean.shareContent,
                    mSuccessBean.shareImg, mSuccessBean.shareUrl);
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            mConfigSso.mController.postShare(PubFinishActivity.this, platform, mShareListener);
            break;
        case R.id.tv_pub_finish_weibo:
            MobclickAgent.onEvent(this, "weshop_pub_suc_sina");
            mConfigSso.configSso(this, mSuccessBean.shareTitle, mSuccessBean.shareContent,
                    mSuccessBean.shareImg, mSuccessBean.shareUrl);
            platform = SHARE_MEDIA.SINA;
            mConfigSso.mController.postShare(PubFinishActivity.this, platform, mShareListener);
            break;
        case R.id.rl_pub_finish_preview:
            MobclickAgent.onEvent(this, "weshop_pub_suc_preview");
            // The last argument passed to startWebViewActivity is false.
            WebViewActivity.startWebViewActivity(this, mSuccessBean.previewUrl,
                    mSuccessBean.shareTitle, false);
            break;
        case R.id.tv_pub_finish_pub:
            MobclickAgent.onEvent(this, "weshop_pub_old_draft");
            // Passes on the same house type and house category this screen was started with, then
            // finishes so this screen is not left on the back stack.
            PublishHouseActivity.startPublishHourseActivity(this, mFlag, mHousesType);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * addOrDelete is 0 to add the house to the boutique list and 1 to remove it; the toast and the
     * icon's selected state follow that value.
     */
    private void requestAddOrDeleteBoutique(final int addOrDelete) {
        // Only the slot matching mFlag gets the real id and the other stays "0"; for an OLD house
        // with houseId 42, this sends newHouseId "0" and oldHouseId "42".
        String newHouseId = "0";
        if (mFlag == AgentHouse.Type.NEW) {
            newHouseId = String.valueOf(mSuccessBean.houseId);
        }
        String oldHouseId = "0";
        if (mFlag == AgentHouse.Type.OLD) {
            oldHouseId = String.valueOf(mSuccessBean.houseId);
        }
        // The dialog is created on first use and reused for later requests.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, false);
        }
        mLoadingDialog.show();
        new CrmHttpTask().updateBoutiqueHouseList(newHouseId, oldHouseId, addOrDelete, mFlag,
                new HttpRequestBase.TaskCallBack() {
                    @Override
                    public <T> void callback(T result) {
                        // The dialog is dismissed before the result is checked, so it closes on
                        // failure too.
                        LoadingDialog.dismissDialog(mLoadingDialog);
                        HttpRequestBase.Result last = (HttpRequestBase.Result) result;
                        // On ERROR there is no toast and the icon keeps its old state, so the next
                        // tap repeats the same request.
                        if (last != HttpRequestBase.Result.ERROR) {
                            int toastResId;
                            if (addOrDelete == 0) {
                                toastResId = R.string.we_shop_boutique_add_success;
                            } else {
                                toastResId = R.string.we_shop_boutique_cancel_success;
                            }
                            ToastUtils.showDefaultMsg(toastResId);
                            if (addOrDelete == 0) {
                                mBoutiqueIv.setSelected(true);
                            } else {
                                mBoutiqueIv.setSelected(false);
                            }
                        }
                    }
                });
    }

    /**
     * The icon's selected state is the only record of the boutique flag: selected sends a remove
     * (1), unselected sends an add (0).
     */
    private class ChangeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(PubFinishActivity.this, "weshop_pub_suc_jing");
            if (mBoutiqueIv.isSelected()) {
                requestAddOrDeleteBoutique(1);
            } else {
                requestAddOrDeleteBoutique(0);
            }
        }

    }
}
