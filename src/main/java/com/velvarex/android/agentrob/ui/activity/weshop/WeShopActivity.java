/*
 * Shows an agent's shop screen: a header with profile details read from account preferences, and
 * one list that shows one of three house collections (boutique, new, old) picked by tab. onCreate
 * builds the three backing lists, the views and the adapter, then starts one boutique request and
 * first-page new and old requests. Each callback fills its own collection and calls
 * resetListDataAndEmptyView, which copies the selected collection into the shared mAdapterList
 * that the adapter reads. Paging uses ten items per page, and a response shorter than ten marks
 * that collection as fully loaded. Sharing goes through ConfigSso, and onActivityResult handles
 * settings, boutique selection, reward toasts and SSO callbacks.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.ShareRedBean;
import com.velvarex.android.agentrob.bean.weshop.WeShopHouse;
import com.velvarex.android.agentrob.bean.weshop.WeShopPacket;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.adapter.weshop.WeShopGuideAdapter;
import com.velvarex.android.agentrob.ui.adapter.weshop.WeiShopAdapter;
import com.velvarex.android.agentrob.ui.adapter.weshop.WeiShopGridAdapter;
import com.velvarex.android.agentrob.ui.adapter.weshop.WeiShopListAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.SharePaketDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.WeshopDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.ShareToast;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.core.ImageLoaderHelper;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 我的微店
 */
public class WeShopActivity extends BaseActivity implements View.OnClickListener, MyListView.IListViewListener {

    /**
     * The ordinal of each constant indexes mIsLoadEnded (NEW=0, OLD=1, BOUTIQUE=2), so the order
     * here and that array's length of three must stay matched.
     */
    public static enum WeiShopHouseType {
        NEW, OLD, BOUTIQUE;
    }

    public static final String[] sTopHeadBgURL = {"http://t.shop.example/newimages/wdbackground/wdbg1.png",
            "http://t.shop.example/newimages/wdbackground/wdbg2.png",
            "http://t.shop.example/newimages/wdbackground/wdbg3.png",
            "http://t.shop.example/newimages/wdbackground/wdbg4.png",
            "http://t.shop.example/newimages/wdbackground/wdbgvip.png"};

    /**
     * Passed to the started activities and matched in onActivityResult, so these must not equal
     * the other request codes handled there.
     */
    private final int REQUEST_CODE_SETTING = 100; // 个性设置
    private final int REQUEST_CODE_BOUTIQUE_SELECT = 101; // 精品房源选择

    /**
     * resetAdapter compares the saved template only with index 0 (value 0) to pick the grid; any
     * other value, including 1, picks the list.
     */
    private final int[] mListShowType = {0, 1}; // 列表样式 : gridview 、listview

    /**
     * This is the only list the adapter is bound to. It is refilled in place, so switching tabs
     * never needs a new adapter.
     */
    private List<WeShopHouse> mAdapterList;
    private WeiShopAdapter<?> mWeiShopAdapter;
    /**
     * Replaced whole on each boutique response, while the new and old lists grow by appending
     * pages.
     */
    private ArrayList<WeShopHouse> mBoutiqueHouseList; // 精品房源
    private List<WeShopHouse> mNewHouseList;
    private List<WeShopHouse> mOldHouseList;

    /**
     * The selected tab starts on BOUTIQUE, so the first resetListDataAndEmptyView shows the
     * boutique collection and its empty view.
     */
    private WeiShopHouseType mCurWeShopTye = WeiShopHouseType.BOUTIQUE;
    /**
     * An entry becomes true once a response for that type returned fewer than ten items.
     */
    private boolean[] mIsLoadEnded = {false, false, false}; // 3 种列表数据的加载状态

    private long mStartLoadDataTime;
    private TitleView mTitleView;
    private MyListView mListView;
    private LinearLayout mHouseTopBarLl;
    private TextView mBoutiqueHouseTopTv;
    private TextView mNewHouseTopTv;
    private TextView mOldHouseTopTv;

    private View mHeadView;
    private ImageView mWeShopInfoBgIV;
    private ImageView mIsVipIv;
    private ImageView mVipAuthIv;
    private ImageView mAvatarIv;
    private TextView mWeiShopNameTv;
    private ImageView mCompanyAuthIv;
    private ImageView mPersonalAuthIv;
    private TextView mWorkYearsTv;
    private TextView mCompanyOutletNameTv;
    private TextView mdistrictTv;
    private TextView mBoutiqueHouseTv;
    private TextView mNewHouseTv;
    private TextView mOldHouseTv;
    private TextView mBoutiqueSelectTv;
    private LinearLayout mHouseBarLl;

    private LoadingDialog mLoadDialog;

    private AccountPreferenceHelper mAccountHelper;
    private ConfigSso mConfigSso;

    /**
     * Set from the WeShopPacket response. Only the value 1 makes shareSuccess request a share
     * reward, and it stays 0 until that response arrives.
     */
    private int isShareRed = 0;
    /**
     * Stays null until a shareRed response with result 0 arrives. It is never reset here, so later
     * toasts use the last amount received.
     */
    private Double shareMoney;
    private ImageButton mPacketIb;
    /**
     * A new dialog is built on each packet-button click, and its click listener dismisses
     * whichever one is current.
     */
    private SharePaketDialog shareDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.we_shop_main);
        mAccountHelper = AccountPreferenceHelper.newInstance();
        // Order matters: initAdapter and initView must run before resetAdapter, which needs both
        // mAdapterList and mListView. resetListDataAndEmptyView must follow resetAdapter because
        // it notifies mWeiShopAdapter.
        initAdapter();
        initView();
        resetAdapter(mAccountHelper.getWeShopTemplate());
        resetListDataAndEmptyView();
        guideView();
        requestBoutiqueHosue();
        requestNewOldHosueList(WeiShopHouseType.NEW);
        requestNewOldHosueList(WeiShopHouseType.OLD);

        // Assigned after the requests have started, but it is read only from clicks,
        // onActivityResult and onPause, which come later.
        mConfigSso = ConfigSso.instance();
        
        isSharedRed();
    }

    /**
     * 微店分享，是否参加分享红包
     * */
    private void isSharedRed() {
        // A result of 0 means success. isshareRed 0 hides the packet button and any other value
        // shows it; the button starts hidden in initView.
        new CrmHttpTask().WeShopPacket(new HttpRequestBase.TaskCallBack() {

            @Override
            public <T> void callback(T bean) {
                if (bean != null) {
                    WeShopPacket mWeShopPacket = (WeShopPacket) bean;
                    if (mWeShopPacket.result == 0) {
                        isShareRed = mWeShopPacket.isshareRed;
                        if (mWeShopPacket.isshareRed == 0) {
                            mPacketIb.setVisibility(View.GONE);
                        } else {
                            mPacketIb.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void requestBoutiqueHosue() {
        // The dialog is created once and reused. Both the boutique and the new/old callbacks
        // dismiss it, so the first response to arrive closes it even while the others are still
        // loading.
        if (mLoadDialog == null)
            mLoadDialog = new LoadingDialog(this, false);
        mLoadDialog.show();

        new CrmHttpTask().getBoutiqueHouseList(new HttpRequestBase.TaskCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void callback(T bean) {
                List<WeShopHouse> tempList = (List<WeShopHouse>) bean;
                // No page is sent for boutique houses, so each call fetches the whole list and it
                // replaces the old contents instead of being appended.
                mBoutiqueHouseList.clear();
                mBoutiqueHouseList.addAll(tempList);

                resetListDataAndEmptyView();

                // Fewer than ten items means nothing more to load: for example 7 items gives true,
                // while exactly 10 gives false and leaves load-more open.
                mIsLoadEnded[WeiShopHouseType.BOUTIQUE.ordinal()] = tempList.size() < 10;
                // The flag passed belongs to the tab on screen, which need not be the boutique
                // tab.
                MyListViewLoadUtils.listViewDelays(mListView, mAdapterList, mIsLoadEnded[mCurWeShopTye.ordinal()], true);

                if (mLoadDialog != null && mLoadDialog.isShowing()) {
                    mLoadDialog.dismiss();
                }
            }
        });
    }

    private void requestNewOldHosueList(final WeiShopHouseType type) {
        // The next page is derived from the items already held: 0 items gives page 1, 10 gives
        // 10/10+1 = 2, and 25 gives 25/10+1 = 3.
        int tempSize = type == WeiShopHouseType.NEW ? mNewHouseList.size() : mOldHouseList.size();
        int page = tempSize / 10 + 1;

        new CrmHttpTask().getWeShopHouseList(type, page, new HttpRequestBase.TaskCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void callback(T bean) {
                List<WeShopHouse> tempList = (List<WeShopHouse>) bean;
                List<WeShopHouse> toutalList = new ArrayList<WeShopHouse>();

                // NEW and OLD append the page to their own list. This class never passes BOUTIQUE
                // here, because onLoadMore sends boutique to requestBoutiqueHosue.
                switch (type) {
                    case NEW:
                        mNewHouseList.addAll(tempList);
                        toutalList.addAll(mNewHouseList);
                        mIsLoadEnded[WeiShopHouseType.NEW.ordinal()] = tempList.size() < 10;
                        break;
                    case OLD:
                        mOldHouseList.addAll(tempList);
                        toutalList.addAll(mOldHouseList);
                        mIsLoadEnded[WeiShopHouseType.OLD.ordinal()] = tempList.size() < 10;
                        break;
                    default:
                        break;
                }
                // The displayed list mirrors only the selected collection, so it is rebuilt
                // whichever type just loaded.
                resetListDataAndEmptyView();
                // The load-end flag of the tab on screen is used here, which may not be the type
                // that just loaded.
                MyListViewLoadUtils.listViewDelays(mListView, mAdapterList, mIsLoadEnded[mCurWeShopTye.ordinal()], true);
                if (mLoadDialog != null && mLoadDialog.isShowing()) {
                    mLoadDialog.dismiss();
                }
            }
        });
    }

    private void guideView() {
        SysPreferenceHelper sysPreferenceHelper = SysPreferenceHelper.newInstance();
        // The flag is cleared before the guide is shown, so the guide appears on one launch only.
        if (sysPreferenceHelper.getWeShopGuide()) {
            sysPreferenceHelper.putWeShopGuide(false);
            findViewById(R.id.rl_we_shop_guide).setVisibility(View.VISIBLE);
            ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
            viewFlow.setAdapter(new WeShopGuideAdapter(this), 0);
            CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
            viewFlow.setFlowIndicator(indic);
        }
    }

    /**
     * Hides the guide overlay that guideView made visible; it is public so code outside this class
     * can end the guide.
     */
    public void weShopGuideDone() {
        findViewById(R.id.rl_we_shop_guide).setVisibility(View.GONE);
    }

    private void initAdapter() {
        mAdapterList = new ArrayList<WeShopHouse>();
        mBoutiqueHouseList = new ArrayList<WeShopHouse>();
        mNewHouseList = new ArrayList<WeShopHouse>();
        mOldHouseList = new ArrayList<WeShopHouse>();
    }

    /**
     * A new adapter is built over the same mAdapterList, so changing the template after settings
     * keeps the data already loaded. The grid drops dividers, and the list uses a one-pixel
     * colored divider.
     */
    private void resetAdapter(int type) {
        if (type == mListShowType[0]) {
            // 表格类型
            mWeiShopAdapter = new WeiShopGridAdapter(this, mAdapterList);
            mListView.setDivider(null);
        } else {
            // 列表形式
            mWeiShopAdapter = new WeiShopListAdapter(this, mAdapterList);
            mListView.setDivider(getResources().getDrawable(R.color.divider_line_d));
            mListView.setDividerHeight(1);
        }

        // The new adapter must be set on the list, or the view would keep drawing through the
        // previous one.
        mListView.setAdapter(mWeiShopAdapter);
        mWeiShopAdapter.notifyDataSetChanged();
    }

    /**
     * The header is inflated without a parent, which the lint suppression covers, and is added as
     * a list header. Each tab exists twice, in the header bar and in a fixed top bar that the
     * scroll listener shows. Both sets route to onClick.
     */
    @SuppressLint("InflateParams")
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_we_shop);
        mTitleView.mRightButtonTV.setOnClickListener(this);
        mTitleView.setLeftToBack(this);
        mListView = (MyListView) findViewById(R.id.lv_wei_shop);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setListViewListener(this);

        mHouseTopBarLl = (LinearLayout) findViewById(R.id.rl_we_shop_house_top_bar);
        mBoutiqueHouseTopTv = (TextView) findViewById(R.id.tv_we_shop_house_boutique_top);
        mNewHouseTopTv = (TextView) findViewById(R.id.tv_we_shop_house_new_top);
        mOldHouseTopTv = (TextView) findViewById(R.id.tv_we_shop_house_old_top);

        mHeadView = LayoutInflater.from(this).inflate(R.layout.we_shop_main_head, null);
        mWeShopInfoBgIV = (ImageView) mHeadView.findViewById(R.id.iv_we_shop_bg);
        mIsVipIv = (ImageView) mHeadView.findViewById(R.id.iv_we_shop_vip_icon);
        mVipAuthIv = (ImageView) mHeadView.findViewById(R.id.iv_we_shop_vip);
        mAvatarIv = (ImageView) mHeadView.findViewById(R.id.iv_we_shop_avatar);
        mWeiShopNameTv = (TextView) mHeadView.findViewById(R.id.tv_we_shop_name);
        mCompanyAuthIv = (ImageView) mHeadView.findViewById(R.id.iv_we_shop_company_auth);
        mPersonalAuthIv = (ImageView) mHeadView.findViewById(R.id.iv_we_shop_personal_auth);
        mWorkYearsTv = (TextView) mHeadView.findViewById(R.id.tv_we_shop_years);
        mCompanyOutletNameTv = (TextView) mHeadView.findViewById(R.id.tv_we_shop_company_outlet);
        mdistrictTv = (TextView) mHeadView.findViewById(R.id.tv_we_shop_district);
        mBoutiqueHouseTv = (TextView) mHeadView.findViewById(R.id.tv_we_shop_house_boutique);
        mNewHouseTv = (TextView) mHeadView.findViewById(R.id.tv_we_shop_house_new);
        mOldHouseTv = (TextView) mHeadView.findViewById(R.id.tv_we_shop_house_old);
        mBoutiqueSelectTv = (TextView) mHeadView.findViewById(R.id.tv_we_shop_boutique_select);
        mHouseBarLl = (LinearLayout) mHeadView.findViewById(R.id.ll_we_shop_house_bar);
        // Fires on any scroll in the window, including the list's, which is what lets the fixed
        // top bar follow the header bar's position.
        mHouseBarLl.getViewTreeObserver().addOnScrollChangedListener(mTabScrollChangedListener);
        mListView.addHeaderView(mHeadView);
        mPacketIb = (ImageButton) findViewById(R.id.ib_we_shop_packet);
        mPacketIb.setVisibility(View.GONE);
        mPacketIb.setOnClickListener(this);

        // Needs the tab views found above, and initHeadViewData needs the header views.
        setHouseBarSelect();
        initHeadViewData();

        findViewById(R.id.tv_we_shop_bottom_settting).setOnClickListener(this);
        findViewById(R.id.tv_we_shop_bottom_share).setOnClickListener(this);
        mHeadView.findViewById(R.id.tv_we_shop_house_select).setOnClickListener(this);

        mBoutiqueHouseTv.setOnClickListener(this);
        mNewHouseTv.setOnClickListener(this);
        mOldHouseTv.setOnClickListener(this);
        mBoutiqueSelectTv.setOnClickListener(this);

        mBoutiqueHouseTopTv.setOnClickListener(this);
        mNewHouseTopTv.setOnClickListener(this);
        mOldHouseTopTv.setOnClickListener(this);
    }

    /**
     * All values come from account preferences. A company or id-card status of exactly 3 selects
     * the authed icon and anything else the unauth one. A ccmc status of 1 shows the VIP marks.
     * The avatar and background are loaded by ImageLoader.
     */
    private void initHeadViewData() {
        mWeiShopNameTv.setText(String.format(getResources().getString(R.string.we_shop_name),
                mAccountHelper.getTrueName("")));
        mCompanyAuthIv.setBackgroundResource(mAccountHelper.getCompanyStatus() == 3 ? R.drawable.we_shop_company_authed
                : R.drawable.we_shop_company_unauth);
        mPersonalAuthIv.setBackgroundResource(mAccountHelper.getIdcardStatus() == 3 ? R.drawable.we_shop_personal_authed
                : R.drawable.we_shop_personal_unauth);
        mCompanyOutletNameTv.setText(mAccountHelper.getAgentName("") + "-" + mAccountHelper.getOutlet(""));
        // An empty district name leaves the line blank instead of formatting an empty value into
        // the template.
        mdistrictTv.setText(StringUtils.isVoid(mAccountHelper.getDistrcName("")) ? "" : String.format(getResources()
                .getString(R.string.we_shop_district), mAccountHelper.getDistrcName("")));
        mWorkYearsTv.setText(String.format(getResources().getString(R.string.we_shop_years),
                mAccountHelper.getExperience("0")));
        mIsVipIv.setVisibility(mAccountHelper.getCcmcStatus(0) == 1 ? View.VISIBLE : View.GONE);
        mVipAuthIv.setBackgroundResource(mAccountHelper.getCcmcStatus(0) == 1 ? R.drawable.we_shop_vip
                : R.drawable.we_shop_unvip);
        ImageLoader.getInstance().displayImage(
                mAccountHelper.getPersonPath(""),
                mAvatarIv,
                ImageLoaderHelper.buildDisplayImageOptions(this,
                        R.dimen.we_shop_avatar_size));
        ImageLoader.getInstance().displayImage(
                mAccountHelper.getWeShopBg(),
                mWeShopInfoBgIV,
                ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.we_shop_defualt_bg));
    }

    /**
     * Both the header tabs and the fixed top tabs are updated, so the two bars always show the
     * same selection.
     */
    private void setHouseBarSelect() {
        mBoutiqueHouseTv.setSelected(mCurWeShopTye == WeiShopHouseType.BOUTIQUE);
        mBoutiqueHouseTopTv.setSelected(mCurWeShopTye == WeiShopHouseType.BOUTIQUE);
        mNewHouseTv.setSelected(mCurWeShopTye == WeiShopHouseType.NEW);
        mNewHouseTopTv.setSelected(mCurWeShopTye == WeiShopHouseType.NEW);
        mOldHouseTv.setSelected(mCurWeShopTye == WeiShopHouseType.OLD);
        mOldHouseTopTv.setSelected(mCurWeShopTye == WeiShopHouseType.OLD);
    }

    /***
     * 获取当前类型下的列表数据,并加载
     * */
    private void resetListDataAndEmptyView() {
        // Clears the list and notifies at once, so the adapter never holds items from the tab that
        // was shown before.
        mAdapterList.clear();
        mWeiShopAdapter.notifyDataSetChanged();

        // Both empty views are hidden first. Then only the current tab's one may show: boutique
        // has its own empty layout, while new and old share tv_we_shop_empty_house.
        mHeadView.findViewById(R.id.ll_we_shop_empty_boutique).setVisibility(View.GONE);
        mHeadView.findViewById(R.id.tv_we_shop_empty_house).setVisibility(View.GONE);

        switch (mCurWeShopTye) {
            case NEW:
                mAdapterList.addAll(mNewHouseList);
                mWeiShopAdapter.notifyDataSetChanged();
                mHeadView.findViewById(R.id.tv_we_shop_empty_house).setVisibility(
                        mAdapterList.isEmpty() ? View.VISIBLE : View.GONE);

                break;
            case OLD:
                mAdapterList.addAll(mOldHouseList);
                mWeiShopAdapter.notifyDataSetChanged();

                mHeadView.findViewById(R.id.tv_we_shop_empty_house).setVisibility(
                        mAdapterList.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case BOUTIQUE:
                mAdapterList.addAll(mBoutiqueHouseList);
                mWeiShopAdapter.notifyDataSetChanged();

                mHeadView.findViewById(R.id.ll_we_shop_empty_boutique).setVisibility(
                        mAdapterList.isEmpty() ? View.VISIBLE : View.GONE);

                break;

            default:
                break;
        }

        // Runs after every refill, so the list's load-more state always matches the tab now on
        // screen.
        MyListViewLoadUtils.listViewDelays(mListView, mAdapterList, mIsLoadEnded[mCurWeShopTye.ordinal()], true);
    }

    @Override
    public void onClick(View view) {
        // Tab ids from the header bar and the fixed top bar share cases, so either bar switches
        // the tab the same way.
        switch (view.getId()) {
            case R.id.tv_title_right_button:
                // Opens the shop's share URL in a WebView as a preview.
                String webUrl = mAccountHelper.getSmallShopShareUrl("");
                WebViewActivity.startWebViewActivity(this, webUrl, getResources().getString(R.string.we_shop_title),
                        false);
                MobclickAgent.onEvent(this, "weshop_preview");
                break;
            case R.id.tv_we_shop_house_new_top:
            case R.id.tv_we_shop_house_new:
                mCurWeShopTye = WeiShopHouseType.NEW;
                setHouseBarSelect();
                resetListDataAndEmptyView();

                MobclickAgent.onEvent(this, "weshop_newhouse");
                break;
            case R.id.tv_we_shop_house_old_top:
            case R.id.tv_we_shop_house_old:
                mCurWeShopTye = WeiShopHouseType.OLD;
                setHouseBarSelect();
                resetListDataAndEmptyView();

                MobclickAgent.onEvent(this, "weshop_oldhouse");
                break;
            case R.id.tv_we_shop_bottom_settting:
                WeShopSettingActivity.startWeShopSettingActivity(this, REQUEST_CODE_SETTING);
                MobclickAgent.onEvent(this, "weshop_set");
                break;
            case R.id.tv_we_shop_bottom_share:
                LogUtils.d("getSmallShopShareUrl==" + mAccountHelper.getSmallShopInnerUrl(""));
                // Sharing needs at least one new or old house, otherwise WeshopDialog is shown
                // instead; boutique houses are not counted.
                if (mNewHouseList.size() == 0 && mOldHouseList.size() == 0) {
                    WeshopDialog dialog = new WeshopDialog(this);
                    dialog.show();
                } else {
                    shareSuccess();
                }
                MobclickAgent.onEvent(this, "weshop_set_invite");
                break;
            case R.id.tv_we_shop_house_boutique_top:
            case R.id.tv_we_shop_house_boutique:
                mCurWeShopTye = WeiShopHouseType.BOUTIQUE;
                setHouseBarSelect();
                resetListDataAndEmptyView();

                MobclickAgent.onEvent(this, "weshop_boutique");
                break;
            case R.id.ib_we_shop_packet:
                LogUtils.d("getSmallShopShareUrl==" + mAccountHelper.getSmallShopInnerUrl(""));
                if (mNewHouseList.size() == 0 && mOldHouseList.size() == 0) {
                    WeshopDialog dialog = new WeshopDialog(this);
                    dialog.show();
                } else {
                    // The packet button first shows SharePaketDialog, and only its click dismisses
                    // it and starts the share.
                    View.OnClickListener shareClick = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            shareDialog.dismiss();
                            shareSuccess();
                        }
                    };
                    shareDialog = new SharePaketDialog(this, shareClick);
                    shareDialog.show();
                }
                break;

            case R.id.tv_we_shop_boutique_select:
                // 统计后继续进入精品房源选择
                MobclickAgent.onEvent(this, "weshop_boutique_set");
            case R.id.tv_we_shop_house_select:
                // Passes the current boutique count. A RESULT_OK return comes back under
                // REQUEST_CODE_BOUTIQUE_SELECT and re-fetches the boutique list.
                BoutiqueHouseSelectActivity.startBoutiqueHouseSelectActivity(this, mBoutiqueHouseList.size(),
                        REQUEST_CODE_BOUTIQUE_SELECT);

                MobclickAgent.onEvent(this, "weshop_boutique_choice");
                break;

            default:
                break;
        }
    }

    private void shareSuccess() {
        // Sets the share content: the title is the agent's name plus a suffix, then a fixed text,
        // an empty string, the shop's inner URL and the "shopShare" key. openShare then shows the
        // share board.
        mConfigSso.configSso(
                WeShopActivity.this,
                mAccountHelper.getTrueName("") + getResources().getString(R.string.share_my_house_suffix),
                getResources().getString(R.string.share_my_house_new_old), "",
                mAccountHelper.getSmallShopInnerUrl(""), "shopShare");

        mConfigSso.mController.openShare(WeShopActivity.this, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                LogUtils.d("is start");
                // The reward is requested when sharing starts and only when isShareRed is 1. The
                // amount is only stored here, and onActivityResult shows the toast when control
                // returns.
                if (isShareRed == 1) {
                    /* 分享红包的随机金额 */

                    new CrmHttpTask().shareRed(2, 0,
                            mAccountHelper.getSmallShopInnerUrl(""), new HttpRequestBase.TaskCallBack() {

                                @Override
                                public <T> void callback(T bean) {
                                    if (bean != null) {
                                        ShareRedBean mRedBean = (ShareRedBean) bean;
                                        if (mRedBean.result == 0) {
                                            LogUtils.d("show dialog");
                                            shareMoney = mRedBean.randomMoney;
                                        }
                                    }
                                }
                            });
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                LogUtils.d("is onComplete");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the switch; the SSO handler below runs for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SETTING:
                    // Settings may change both the background and the list template, so the
                    // background is reloaded and the adapter rebuilt.
                    ImageLoader.getInstance().displayImage(mAccountHelper.getWeShopBg(), mWeShopInfoBgIV,
                            ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.we_shop_defualt_bg));
                    resetAdapter(mAccountHelper.getWeShopTemplate());

                    break;
                case REQUEST_CODE_BOUTIQUE_SELECT:
                    requestBoutiqueHosue();
                    break;
                // For these request codes a toast shows the stored reward only when it is non-null
                // and non-zero; null or 0.0 shows nothing.
                case 5668:
                case 10085:
                    if (shareMoney != null && shareMoney.doubleValue() != 0.0)
                        ShareToast.showToast(getString(R.string.share_success_score, String.valueOf(shareMoney)), false);
                    break;
                case 0:
                    if (shareMoney != null && shareMoney.doubleValue() != 0.0)
                        ShareToast.showToast(getString(R.string.share_success_score, String.valueOf(shareMoney)), false);
                    break;
                case 10086:
                    if (shareMoney != null && shareMoney.doubleValue() != 0.0)
                        ShareToast.showToast(getString(R.string.share_success_score, String.valueOf(shareMoney)), false);
                    break;
                default:
                    break;
            }
        }

        // The handler is looked up by request code. A null result means the code belongs to no SSO
        // handler, and nothing more is done.
        UMSsoHandler ssoHandler = mConfigSso.mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Pull-to-refresh is turned off in initView, so this is not expected to be called.
     */
    @Override
    public void onRefresh() {
        // do nothing
    }

    @Override
    public void onLoadMore() {
        // The boutique tab re-fetches its whole list, while new and old fetch the next page
        // computed from their current size.
        if (mCurWeShopTye == WeiShopHouseType.BOUTIQUE) {
            requestBoutiqueHosue();
            return;
        }
        requestNewOldHosueList(mCurWeShopTye);
    }

    /**
     * Uses the top of the window's visible frame as the status bar height; it is 0 when nothing
     * sits above the window.
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    private ViewTreeObserver.OnScrollChangedListener mTabScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            int[] location = new int[2];
            mHouseBarLl.getLocationOnScreen(location);
            // The header bar's top is measured relative to the bottom of the title bar. For
            // example, bar at screen y 200, title 120 and status bar 75 gives 5, so the fixed bar
            // hides. Scrolled to y 150 it gives -45, so the fixed bar shows.
            int y = location[1] - mTitleView.getMeasuredHeight() - getStatusBarHeight();
            if (y < 0) {
                mHouseTopBarLl.setVisibility(View.VISIBLE);
            } else {
                mHouseTopBarLl.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open share board when the activity leaves the foreground.
        ConfigSso.instance().mController.dismissShareBoard();
    }

}
