/*
 * Builds the shop tab: a title bar with a preview button, a red-packet icon, three action buttons,
 * and a ViewPager of three ChartFragment pages linked to a SmartTabLayout. onClick sends each
 * button to an analytics event and then to a dialog or activity; some of these are gated on the
 * login check, on verification or on the ID-card status. Sharing runs in steps: the share dialog
 * calls onShare, the share listener's onStart sets isShareing, and the next onActivityResult
 * clears the flag and calls submitShareMoney, which reports the share and may show the reward. An
 * int delivered to updateHongbaoIcon shows or hides the red-packet icon.
 */
package com.velvarex.android.agentrob.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.ShareRedBean;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.HouseManagerActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.WeShopPreviewActivity;
import com.velvarex.android.agentrob.ui.activity.weshop.WeShopSettingActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.MFragmentAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.PubHouseDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.SharePaketDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.WeshopDialog;
import com.velvarex.android.agentrob.ui.widget.tab.SmartTabLayout;
import com.velvarex.android.agentrob.utils.ShareToast;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.simple.eventbus.Subscriber;

public class ShopFragment extends BaseFragment implements View.OnClickListener {
    public static final String HongBaoTAG = "shop_hongbao_tag";
    private TitleView mTitleView;
    private SmartTabLayout mSmartTabLayout;
    private List<Fragment> mFragments = new ArrayList<>();
    private ViewPager mViewPager;
    private AccountPreferenceHelper mAccountHelper;
    /**
     * Holds the index of the selected chart page; OnChartPageChangeListener updates it.
     */
    public int chartIndex = 0;
    /**
     * Set when a share starts and cleared by onActivityResult, which uses it to submit the reward
     * once per share.
     */
    public boolean isShareing = false;
    private View mContainer;
    private ImageView mHongBaoShareTv;
    private SharePaketDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountHelper = AccountPreferenceHelper.newInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching the view means initView, and so the listener and adapter setup, runs only once
        // per fragment instance.
        if (mContainer == null) {
            mContainer = inflater.inflate(R.layout.fragment_shop, container, false);
            initView(mContainer);
        }
        return mContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        mTitleView = (TitleView) view.findViewById(R.id.tv_shop_title);
        mTitleView.mRightButtonIV.setOnClickListener(this);

        mHongBaoShareTv = (ImageView) view.findViewById(R.id.iv_shop_hongbao);
        mHongBaoShareTv.setOnClickListener(this);

        view.findViewById(R.id.tv_shop_send_house).setOnClickListener(this);
        view.findViewById(R.id.tv_shop_house_manager).setOnClickListener(this);
        view.findViewById(R.id.tv_shop_setting).setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.vp_shop_chart);
        // With three pages, a limit of 2 keeps every page alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin(10);
        // Clearing first keeps the list at exactly three fragments.
        mFragments.clear();
        for (int i = 0; i < 3; i++) {
            mFragments.add(ChartFragment.newInstance(i));
        }
        String[] titles = getResources().getStringArray(R.array.shop_chart_tabnames);
        mViewPager.setAdapter(new MFragmentAdapter(getChildFragmentManager(), mFragments, titles));
        mSmartTabLayout = (SmartTabLayout) view.findViewById(R.id.tab_shop_chart);
        mSmartTabLayout.setViewPager(mViewPager);
        mSmartTabLayout.setOnPageChangeListener(new OnChartPageChangeListener());
        mSmartTabLayout.setCurrentTabTextcolor(chartIndex);
        // With the starting chartIndex of 0, the tab text colour goes to tab 0 and the pager opens
        // on page 1.
        mViewPager.setCurrentItem(chartIndex + 1);
    }

    @Subscriber(tag = HongBaoTAG)
    protected void updateHongbaoIcon(int isshareRed) {
        // A positive value shows the icon; zero or a negative value hides it.
        if (isshareRed > 0) {
            mHongBaoShareTv.setVisibility(View.VISIBLE);
        } else
            mHongBaoShareTv.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_shop_send_house://发布房源
                MobclickAgent.onEvent(getActivity(), "weshop_pub");
                PubHouseDialog dialog = new PubHouseDialog(getActivity());
                dialog.show();
                break;
            case R.id.tv_shop_house_manager://房源管理
                MobclickAgent.onEvent(getActivity(), "weshop_manager");
                // HouseManagerActivity opens only when loginIfNotLogined returns false and
                // isVerifyPassed returns true.
                if (!LoginActivity.loginIfNotLogined(getActivity(), true))
                    if (VerifyDialog.isVerifyPassed(getActivity()))
                        HouseManagerActivity.startHouseManageractivity(getActivity());
                break;
            case R.id.tv_shop_setting://微店设置
                // Only an ID-card status of 3 opens the settings screen, with request code 1001;
                // any other status shows a toast. The analytics event is logged in both cases.
                if (mAccountHelper.getIdcardStatus() == 3)
                    WeShopSettingActivity.startWeShopSettingActivity(getActivity(), 1001);
                else
                    ToastUtil.showShorMsg(getActivity(), getString(R.string.weshop_set_prove));
                MobclickAgent.onEvent(getActivity(), "weshop_setting");
                break;
            case R.id.iv_shop_hongbao://红包
                // getFynum returns 0 by default here, and 0 shows WeshopDialog. Any other count
                // offers the share dialog.
                if (mAccountHelper.getFynum(0) == 0) { //没有红包
                    WeshopDialog weshopDialog = new WeshopDialog(getActivity());
                    weshopDialog.show();
                } else {
                    shareDialog = new SharePaketDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The share starts before the dialog is dismissed.
                            onShare();
                            shareDialog.dismiss();
                        }
                    });
                    shareDialog.show();

                }

                break;
            case R.id.iv_title_right_button://右上角预览
                // The preview opens only when loginIfNotLogined returns false. The URL falls back
                // to "" if none is stored.
                if (!LoginActivity.loginIfNotLogined(getActivity(), true)) {
                    String webUrl = mAccountHelper.getSmallShopInnerUrl("");
                    WeShopPreviewActivity.startWeShopPreviewActivity(
                            getActivity(), webUrl, getResources().getString(R.string.we_shop_title));
                    MobclickAgent.onEvent(getActivity(), "weshop_preview");
                }
                break;
        }
    }

    private void onShare() {
        //小店首页分享
        ConfigSso configSso = ConfigSso.instance();
        // Loads the share title, content (formatted with the account's true name), image path and
        // share URL into the ConfigSso singleton under the "shopShare" key. openShare below uses
        // the controller of that same instance.
        configSso.configSso(getActivity(), getResources().getString(R.string.weshop_share_title),
                getResources().getString(R.string.weshop_share_content, mAccountHelper.getTrueName("")),
                mAccountHelper.getPersonPath(""), mAccountHelper.getSmallShopShareUrl(""), "shopShare");
        ConfigSso.instance().mController.openShare(getActivity(), new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                // onComplete does nothing; the reward is requested later from onActivityResult,
                // using this flag.
                isShareing = true;
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
            }
        });
    }

    private void submitShareMoney() {
        CrmHttpTask crmhttp = new CrmHttpTask();
        // Reports the shop share URL. A reward toast appears only when the entity is non-null,
        // result is 0 and randomMoney is not zero.
        crmhttp.shareRed(2, 0, mAccountHelper.getSmallShopShareUrl(""), new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T entity) {
                if (entity != null) {
                    ShareRedBean shareBean = (ShareRedBean) entity;
                    if (shareBean.result == 0) {
                        Double shareMoney = shareBean.randomMoney;
                        if (shareMoney != 0) {
                            // The application's resources, since the fragment may be detached by now.
                            ShareToast.showToast(AgentrobApplicaion.getInstance().getString(
                                    R.string.share_success_score, String.valueOf(shareMoney)), false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An activity result while no share is pending does nothing. A pending share is submitted
        // once, and the flag is cleared first.
        if (isShareing) {
            isShareing = false;
            submitShareMoney();
        }
    }

    /**
     * Keeps the tab text colour and chartIndex in step with the pager, and logs an analytics event
     * for each page selection.
     */
    class OnChartPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mSmartTabLayout.setCurrentTabTextcolor(position);
            chartIndex = position;
            MobclickAgent.onEvent(getActivity(), "weshop_click_time");
        }
    }
}
