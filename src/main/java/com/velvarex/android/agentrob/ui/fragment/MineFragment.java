/*
 * Shows the "mine" tab of a logged-in agent, or a login prompt when no one is logged in, and sends
 * each tapped entry to its screen. The layout is inflated once and cached, views are looked up in
 * onActivityCreated, and updatePersonalInfo fills them from AccountPreferenceHelper. The refresh
 * is run on every onResume, on a logout notification through update, and after a CHANGE_VIP event
 * has reloaded the user details from the server. Most entries in onClick first pass through
 * LoginActivity.loginIfNotLogined and go on only when it returns false, and most send an analytics
 * event after starting their screen.
 */
package com.velvarex.android.agentrob.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.agent.AgentBean;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.mine.FeedBackListActivity;
import com.velvarex.android.agentrob.ui.activity.mine.LoanActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MyCenterActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MyEvaluateActivity;
import com.velvarex.android.agentrob.ui.activity.mine.OrderListActivity;
import com.velvarex.android.agentrob.ui.activity.mine.OutletListActivity;
import com.velvarex.android.agentrob.ui.activity.mine.RankingListActivity;
import com.velvarex.android.agentrob.ui.activity.mine.SettingActivity;
import com.velvarex.android.agentrob.ui.activity.more.IntegralShopActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.DraftHousesActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.GesturePasswordActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.version4_4.WalletPageActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.WarningDialog;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Observable;

import org.simple.eventbus.Subscriber;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private TitleView mTitleView;
    private View mContainer;
    private ImageView mRenzheng;
    private ImageView mRealName;
    private TextView mAentmnameTv;
    private LinearLayout mStatus;

    private TextView mVip;


    /**
     * 贷款用户须知提示Dialog
     */
    private WarningDialog warningDialog;

    private LinearLayout mOutletLL;

    private TextView mOutlet;
    private TextView mGradeTv;

    private LinearLayout mOutLetVLl;

    private TextView userNameTv;

    private TextView userPhoneTv;

    private TextView mUnLogin;

    private TextView linkText;

    private LinearLayout mNameLL;

    /**
     * Keeps updatePersonalInfo from doing anything until the first onResume has run, so calls that
     * come earlier through the event bus or the observer are ignored.
     */
    private boolean  isFirst = true;

    /**
     * Stores the tab position in the arguments bundle under the key "position".
     */
    public static Fragment newInstance(int position) {
        MineFragment f = new MineFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again when the view is recreated, so
        // the layout is inflated only once per fragment instance.
        if (mContainer == null) {
            mContainer = inflater.inflate(R.layout.mine_fragment, container, false);
        }
        return mContainer;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Looks views up through getActivity().findViewById, which searches the whole activity
     * hierarchy, so it needs the fragment view to be attached first; onActivityCreated is where
     * this holds. Every click target here routes to this fragment's onClick.
     */
    private void initView() {
        mTitleView = (TitleView) getActivity().findViewById(R.id.tv_mine_title);
        //初始化设置按钮
        mTitleView.mRightButtonIV.setOnClickListener(this);



        userNameTv = (TextView) getActivity().findViewById(R.id.tv_mine_user_name);
        userPhoneTv = (TextView) getActivity().findViewById(R.id.tv_mine_user_phone);
        mGradeTv = (TextView) getActivity().findViewById(R.id.tv_mine_grade);
        getActivity().findViewById(R.id.tv_mine_evaluate).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_mine_top).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_mine_new_house).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_mine_used_house).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_mine_setting).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_mine_contact_us).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_mine_feed_back).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_mine_info).setOnClickListener(this);
        getActivity().findViewById(R.id.iv_mine_icon).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_mine_wallet).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_mine_integral).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_mine_youxuan).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_mine_loan).setOnClickListener(this);

        mStatus = (LinearLayout) getActivity().findViewById(R.id.three_statu);

        mRenzheng = (ImageView) mStatus.findViewById(R.id.tv_icon_zheng);
        mRealName = (ImageView) mStatus.findViewById(R.id.tv_icon_shi);
        mVip = (TextView) mStatus.findViewById(R.id.tv_icon_V);
        mAentmnameTv = (TextView) getActivity().findViewById(R.id.tv_mine_agentmname);
        mOutletLL = (LinearLayout) getActivity().findViewById(R.id.ic_mine_outlet);

        mOutLetVLl = (LinearLayout) getActivity().findViewById(R.id.ll_mine_outlet);

        mOutletLL.setOnClickListener(this);
        mOutlet = (TextView) mOutletLL.findViewById(R.id.tv_mine_base_name);

        mUnLogin = (TextView) getActivity().findViewById(R.id.tv_mine_unlogin);
        mUnLogin.setOnClickListener(this);
        mNameLL = (LinearLayout) getActivity().findViewById(R.id.ll_mine_name);

        linkText = (TextView) getActivity().findViewById(R.id.tv_mine_link_phone);

    }

    /**
     * Picks the URI to load for the avatar into iv_mine_icon, with round display options built
     * from photo_auto_add_size and personal_center_avatar_default.
     */
    private void setAvator(String headStr) {

        String personUri = headStr;

        // 非网络地址按本地文件处理
        if ((ImageDownloader.Scheme.ofUri(personUri) != ImageDownloader.Scheme.HTTP
                && ImageDownloader.Scheme.ofUri(personUri) != ImageDownloader.Scheme.HTTPS)) {
            personUri = ImageDownloader.Scheme.FILE.wrap(personUri);
        }


        ImageLoader.getInstance().displayImage(personUri, (ImageView) getActivity().findViewById(R.id.iv_mine_icon),
                ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(getResources().getDimensionPixelSize(R.dimen.photo_auto_add_size),R.drawable.personal_center_avatar_default));
    }


    /**
     * Switches the header between its logged-out and logged-in layouts, reading every value from
     * AccountPreferenceHelper with "" or 0 as the default.
     */
    public void updatePersonalInfo() {
        if(!isFirst) {
            AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
            // Logged out: hides the outlet rows, the name row, the phone and the grade, shows the
            // login entry and the privilege text, and puts the service phone in the contact line.
            if (!helper.isUserLogined()) {
                mOutletLL.setVisibility(View.GONE);
                mOutLetVLl.setVisibility(View.GONE);
                mUnLogin.setVisibility(View.VISIBLE);
                mNameLL.setVisibility(View.GONE);
                userPhoneTv.setVisibility(View.GONE);
                mAentmnameTv.setVisibility(View.VISIBLE);
                mAentmnameTv.setText(getString(R.string.mine_login_privilege));
                mGradeTv.setVisibility(View.GONE);
                setAvator("a");
                linkText.setText(getResources().getString(R.string.service_phone));
            }else {
                mUnLogin.setVisibility(View.GONE);
                mNameLL.setVisibility(View.VISIBLE);
                userPhoneTv.setVisibility(View.GONE);
                mAentmnameTv.setVisibility(View.VISIBLE);
                mGradeTv.setVisibility(View.VISIBLE);
                // Outlet rows show only for tag type 1, with the stored outlet name; any other tag
                // type hides them.
                if(helper.getTagType() == 1) {
                    mOutletLL.setVisibility(View.VISIBLE);
                    mOutLetVLl.setVisibility(View.VISIBLE);
                    mOutlet.setText(helper.getOutlet(""));
                }else {
                    mOutletLL.setVisibility(View.GONE);
                    mOutLetVLl.setVisibility(View.GONE);
                }
                String headStr = helper.getPersonPath("");

                LogUtils.d("mydebug---","个人头像 ： "+helper.getPersonPath(""));
                setAvator(headStr);
                userNameTv.setText(helper.getTrueName(""));
                userPhoneTv.setText(helper.getUserName(""));

                // The contact line prefers the link name over the link mobile and falls back to
                // the service phone string only when no link mobile is stored; for example, an
                // empty name with mobile 123 shows 123.
                if (StringUtils.isVoid(helper.getLinkMobile(""))) {
                    linkText.setText(getResources().getString(R.string.service_phone));
                } else {
                    linkText.setText(StringUtils.isVoid(helper.getLinkName("")) ? helper.getLinkMobile("") : helper.getLinkName(""));
                }

                LogUtils.d(getTag(),"link mobile:"+helper.getCompanyStatus());
                // Status 3 means approved for both the ID card and the company, choosing the
                // passed badge; any other value shows the failed badge.
                mRealName.setBackgroundResource(helper.getIdcardStatus() == 3 ? R.drawable.name_auth : R.drawable.name_auth_fali);
                mRenzheng.setBackgroundResource(helper.getCompanyStatus() == 3 ? R.drawable.firm_auth : R.drawable.firm_auth_fali);
                // CCMC status 0 hides the member badge, and 101, 102 and 103 pick member_1 to
                // member_3; any other nonzero value shows the badge with whatever background it
                // had before.
                mVip.setVisibility(helper.getCcmcStatus(0) == 0 ? View.GONE : View.VISIBLE);
                if(helper.getCcmcStatus(0) == 101){
                    mVip.setBackgroundResource(R.drawable.member_1);
                }else if(helper.getCcmcStatus(0) == 102){
                    mVip.setBackgroundResource(R.drawable.member_2);
                }else if(helper.getCcmcStatus(0) == 103){
                    mVip.setBackgroundResource(R.drawable.member_3);
                }
                // The agent line shows the outlet name when the company status is 3, an
                // approval-in-progress text for 1, and an unapproved text for anything else.
                if (helper.getCompanyStatus() == 3) {
                    mAentmnameTv.setText(helper.getOutlet(""));
                } else if (helper.getCompanyStatus() == 1) {
                    mAentmnameTv.setText(R.string.personal_firm_approve_ing);
                } else {
                    mAentmnameTv.setText(R.string.personal_firm_unapprove);
                }
                // The grade is formatted into the mine_grade string resource.
                mGradeTv.setText(getString(R.string.mine_grade, helper.getEvaluateGrade("")));
            }
        }

    }

    /**
     * Clearing isFirst before the refresh is what lets updatePersonalInfo run at all, and from
     * then on it also runs for event-bus and observer calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFirst = false;
        updatePersonalInfo();

    }

    /**
     * Event-bus handler for the CHANGE_VIP tag. It fetches the user details again, saves them with
     * putUserInfo, and refreshes the header only while the fragment is added, since the callback
     * can come back after the fragment has left its activity and getString or getResources would
     * then fail.
     */
    @Subscriber(tag = CHANGE_VIP)
    private void setChangeVip(int type) {
        new CrmHttpTask().getUserDetail(new HttpRequestBase.TaskCallBack() {

            @Override
            public <T>  void callback(T t) {
                AgentBean loginBean = (AgentBean)t;
                // Only a non-null bean with result 0 is stored; any other response leaves the
                // saved account and the header as they were.
                if(null != loginBean && null != loginBean && loginBean.result == 0){
                    AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();

                    helper.putUserInfo(loginBean);

                    if (isAdded()) {
                        updatePersonalInfo();
                    }
                }

            }
        });

    }

    /**
     * Tag that setChangeVip listens for on the event bus.
     */
    public static final String CHANGE_VIP = "change_vip_type";
    /**
     * Dispatches on the id of the tapped view.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // The avatar and the name row both open the personal center.
            case R.id.iv_mine_icon://头像
                if (!LoginActivity.loginIfNotLogined(getActivity(), true))
                    MyCenterActivity.startMyCenterActivity(getActivity(), true);
                break;
            case R.id.rl_mine_info://姓名
                if (!LoginActivity.loginIfNotLogined(getActivity(), true))
                    MyCenterActivity.startMyCenterActivity(getActivity(), true);
                break;
            case R.id.tv_mine_unlogin://登陆
                // Only the login check runs here, so tapping the login entry does nothing beyond
                // what loginIfNotLogined does.
                if(LoginActivity.loginIfNotLogined(getActivity(),true)){

                }
                break;
            case R.id.tv_mine_wallet://钱包


                // Wallet settings are read from a DynamicAccountPreferenceHelper bound to the
                // current user name. The gesture-input flag and the find-pay-password state are
                // reset before each entry.
                if (!LoginActivity.loginIfNotLogined(getActivity(), true)) {
                    DynamicAccountPreferenceHelper mDynamicAccountPreferenceHelper = DynamicAccountPreferenceHelper.newInstance(AccountPreferenceHelper.newInstance().getUserName("132"));
                    mDynamicAccountPreferenceHelper.putIsInGestureInput(false);
                    mDynamicAccountPreferenceHelper.removeFindPayPassInUnbind();
                    // With no stored gesture password, or with the gesture switch off, the wallet
                    // opens directly with no gesture step.
                    if (com.velvarex.android.agentrob.utils.StringUtils.isVoid(mDynamicAccountPreferenceHelper.getGesturePassword("")) || !mDynamicAccountPreferenceHelper.getSwitchGesture(false)) {
                        WalletPageActivity.startWalletPageActivity(getActivity());
                    } else {
                        if (mDynamicAccountPreferenceHelper.getGestureIsLock(false)) {
                            // 手势锁定30分钟内直接进入错误提示
                            if (!com.velvarex.android.agentrob.utils.StringUtils.isVoid(mDynamicAccountPreferenceHelper.getGestureLockTime("")) && (new Date().getTime() - Long.valueOf(mDynamicAccountPreferenceHelper.getGestureLockTime(""))) < 30 * 60 * 1000) {
                                GesturePasswordActivity.startGesturePasswordActivity(getActivity(), "input_error");
                            } else {
                                mDynamicAccountPreferenceHelper.putGestureIsLock(false);
                                GesturePasswordActivity.startGesturePasswordActivity(getActivity(), "input");
                            }
                        } else {
                            mDynamicAccountPreferenceHelper.putGestureIsLock(false);
                            GesturePasswordActivity.startGesturePasswordActivity(getActivity(), "input");
                        }
                    }
                    // The wallet event is sent whether the wallet or a gesture screen was opened.
                    MobclickAgent.onEvent(getActivity(), "home_wallet");
                }

                break;
            case R.id.tv_mine_integral://积分
                // The points shop and the outlet list open without any login check.
                IntegralShopActivity.startIntegralShopActivity(getActivity(), false);
                MobclickAgent.onEvent(getActivity(), "home_integral_market");
                break;
            case R.id.ic_mine_outlet://门店
                OutletListActivity.startOutletListActivity(getActivity());
                MobclickAgent.onEvent(getActivity(), "mine_my_shop");
                break;
            case R.id.tv_mine_youxuan://我的优选订单
                // Orders, evaluations and the ranking each need a logged-in user before they open.
                if(!LoginActivity.loginIfNotLogined(getActivity(),true)) {
                    OrderListActivity.startOrderListActivity(getActivity());
                    MobclickAgent.onEvent(getActivity(), "mine_order_list");
                }
                break;
            case R.id.tv_mine_evaluate://我的评价
                if(!LoginActivity.loginIfNotLogined(getActivity(),true)) {
                    MyEvaluateActivity.startMyEvaluateActivity(getActivity());
                    MobclickAgent.onEvent(getActivity(), "mine_evaluate");
                }
                break;
            case R.id.tv_mine_top://排名
                if(!LoginActivity.loginIfNotLogined(getActivity(),true)) {
                    RankingListActivity.startRankingListActivity(getActivity());
                    MobclickAgent.onEvent(getActivity(), "mine_rank");
                }
                break;
            case R.id.tv_mine_new_house://新房管理

                // House management also needs VerifyDialog.isVerifyPassed to return true. New and
                // used houses both open the published list of DraftHousesActivity and differ only
                // in the house type, and only new houses send an analytics event.
                if (!LoginActivity.loginIfNotLogined(getActivity(), true)) {
                    if (VerifyDialog.isVerifyPassed(getActivity())) {
                        DraftHousesActivity.startDraftHousesActivity(getActivity(), AgentHouse.Type.NEW,
                                ExpandCollapseAdapter.HousesType.PUBLISHED);
                        MobclickAgent.onEvent(getActivity(), "mine_newhouse");
                    }
                }
                break;
            case R.id.tv_mine_used_house://二手房管理
                if (!LoginActivity.loginIfNotLogined(getActivity(), true)) {
                    if (VerifyDialog.isVerifyPassed(getActivity())) {
                        DraftHousesActivity.startDraftHousesActivity(getActivity(), AgentHouse.Type.OLD,
                                ExpandCollapseAdapter.HousesType.PUBLISHED);
                    }
                }
                break;
            case R.id.rl_mine_loan://贷款管理
                if(!LoginActivity.loginIfNotLogined(getActivity(), true)) {

                    // The notice dialog is built once and kept in warningDialog; confirming it is
                    // what starts LoanActivity, and the isShowing check stops a second tap from
                    // showing it again while it is open.
                    if (warningDialog == null) {
                        warningDialog = new WarningDialog(getActivity(),
                                new WarningDialog.OnDialogButtonClickListener() {
                                    @Override
                                    public void dialogBtnClick() {
                                        LoanActivity.startLoanActivity(getActivity());
                                    }
                                });
                        warningDialog.initData("用户须知", "本业务为经纪人提供信用贷款，资金及技术由分期X提供，如有疑问，请咨询000-00000000",
                                "知道了");
                    }
                    if (!warningDialog.isShowing())
                        warningDialog.show();
                    // The loan event is sent when the notice is shown, before the user confirms
                    // it.
                    MobclickAgent.onEvent(getActivity(), "mine_borrow_money");
                }

                break;
            // The right button of the title view, wired in initView, opens settings.
            case R.id.iv_title_right_button://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                MobclickAgent.onEvent(getActivity(), "mine_setting");
                break;
            case R.id.tv_mine_feed_back://意见反馈
                if(!LoginActivity.loginIfNotLogined(getActivity(), true)) {
                    FeedBackListActivity.startFeedBackListActivity(getActivity());
                    MobclickAgent.onEvent(getActivity(), "feed_back_list");
                }
                break;
            case R.id.tv_mine_contact_us://联系我们

                // Dials the stored link mobile when there is one and otherwise the service phone
                // string; the DIAL action opens the dialer with the number filled in rather than
                // placing the call.
                AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                String tel = getResources().getString(R.string.service_phone);
                if(!StringUtils.isVoid(helper.getLinkMobile(""))){
                    tel = helper.getLinkMobile("");
                }
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
                startActivity(phoneIntent);
                MobclickAgent.onEvent(getActivity(), "mine_contact_serve");
                break;
        }
    }


    /**
     * Observer callback. Only a notification whose data equals LoginOutObservalbe.TAG refreshes
     * the header, and only while the fragment is added, so a logout switches it to the logged-out
     * layout.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data.equals(LoginOutObservalbe.TAG))
            if (this.isAdded()) {
                updatePersonalInfo();
            }
    }
}
