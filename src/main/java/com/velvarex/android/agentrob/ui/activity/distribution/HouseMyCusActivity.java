/*
 * Lists customers for one project, identified by the "fid" extra, with pull-to-refresh and paging.
 * Users can filter by status from a popup on the title or start adding a customer. requestData
 * fetches one page through CrmHttpTask using the current mCusStatus. Its callback clears the list
 * on refresh, appends the results, and decides whether the empty view shows and whether more pages
 * remain. reloadCustomer is the common restart path after a status change, an add or edit result,
 * or a logout notification from LoginOutObservalbe. Pages hold ten customers, and the next page
 * number is derived from how many are already loaded.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.CustomerBean;
import com.velvarex.android.agentrob.bean.customer.CustomerListBean;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomDetailActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomerStatusPopupWindow;
import com.velvarex.android.agentrob.ui.adapter.customer.CustomerAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MListViewLoadUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Handler;

public class HouseMyCusActivity extends BaseActivity implements MyListView.IListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener, Observer {

    /**
     * These request codes are matched in onActivityResult: a search result replays the slide
     * animation, and an add or edit result reloads the list.
     */
    public static final int SEARCH_CUS_REQUEST_CODE = 0xcb;

    public static final int ADD_CUSTOMER_REQUEST_CODE = 0x196;
    public static final int EDIT_CUSTOMER_BUILD_REQUEST_CODE = 0x1e9;

    /**
     * Status filter sent with every request; it is changed only through reloadCustomer, and set to
     * 0 on logout.
     */
    private int mCusStatus;

    /**
     * Empty-view visibility, recomputed on each response and forced to VISIBLE when reloading.
     */
    private int mEmptyViewVisiable = View.VISIBLE;
    private MyListView customerListView;
    private CustomerAdapter customerAdapter;
    private List<CustomerBean> customerList;
    /**
     * Start time of the latest request, passed to MListViewLoadUtils.listViewDelays together with
     * the list when the response arrives.
     */
    private long mStartLoadDataTime;
    private EmptyView emptyTv;
    private Handler mHandler = null;
    /**
     * Index last picked in the status popup; 0 means the default tab title is shown instead of an
     * entry from custom_type.
     */
    private int customerStatusIndex;
    public TitleView mTitleView;
    /**
     * resetAnimation acts only while this is true and sets it back to false when its animation
     * ends.
     */
    public boolean hasSearch = false;

    /**
     * fid is used for requests and for adding a customer; project, filingpattern and cityId are
     * only forwarded to AddCustomerActivity.
     */
    public static void startHouseMyCusActivity(Activity activity, int fid, String project, int filingpattern,
                                               int cityId) {
        Intent intent = new Intent(activity, HouseMyCusActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("project", project);
        intent.putExtra("filingpattern", filingpattern);
        intent.putExtra("cityId", cityId);

        activity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_mycus);
        // Lets update() react to the logout notification.
        LoginOutObservalbe.instance().addObserver(this);
        customerList = new ArrayList<CustomerBean>();
        customerAdapter = new CustomerAdapter(this, customerList, null);
        // Runs before initView, while customerListView is still null; the null check in
        // requestData skips startRefresh for this first call.
        requestData(true);
        initView();

        View rootView = findViewById(R.id.rl_customer_container);
        rootView.clearAnimation();
    }

    /**
     * @param refresh 为true时刷新列表，为false时加载更多列表
     */
    private void requestData(final boolean refresh) {
        mStartLoadDataTime = System.currentTimeMillis();
        // For load more, the page comes from the rows already held. For example, 20 loaded rows
        // request page 3, and so do 25.
        int page = 1; // 默认加载第一页数据
        if (refresh) {
            if (customerListView != null) customerListView.startRefresh();
        } else {
            int size = customerList.size();
            page = size / 10 + 1;// 在现有基础上加载更多（每次只加载一页）
        }
        // Sends 0, the page, mCusStatus, an empty string and fid, which defaults to -1 when the
        // extra is missing.
        new CrmHttpTask().getCustomerList(new HttpRequestBase.TaskCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void callback(T response) {

                boolean allHasLoaded = false;
                if (refresh) {
                    // The old rows are cleared only when the response arrives, so they stay
                    // visible while a refresh is loading.
                    customerList.clear();
                    customerAdapter.notifyDataSetChanged();
                }
                CustomerListBean cList = (CustomerListBean) response;

                if (!cList.Cusment.isEmpty()) {
                    for (int i = 0; i < cList.Cusment.size(); i++) {
                        // Every newly received customer starts with isDisplay set to false.
                        cList.Cusment.get(i).isDisplay = false;
                    }
                }

                customerList.addAll(cList.Cusment);

                customerAdapter.notifyDataSetChanged();

                if (customerList.isEmpty()) {
                    mEmptyViewVisiable = View.VISIBLE;
                } else {
                    mEmptyViewVisiable = View.GONE;
                }

                // A page with fewer than 10 rows marks the end. A full page of exactly 10 leaves
                // loading open even if the server has nothing more.
                if (cList.Cusment.size() < 10) allHasLoaded = true;
                MListViewLoadUtils.listViewDelays(mStartLoadDataTime, customerListView, customerList,
                        allHasLoaded, true);

                emptyTv.setVisibility(mEmptyViewVisiable);

                // The prompt depends on login state, so a logged-out user sees the login hint
                // rather than the empty-list text.
                emptyTv.setPromptText(!AccountPreferenceHelper.newInstance().isUserLogined() ? R.string.unlogin_toast
                        : R.string.customer_empty);
            }
        }, 0, page, mCusStatus, "", getIntent().getIntExtra("fid", -1));
    }

    private void initView() {
        customerListView = (MyListView) findViewById(R.id.lv_customer);
        emptyTv = (EmptyView) findViewById(R.id.ev_customer_empty);
        if (!AccountPreferenceHelper.newInstance().isUserLogined()) {
            emptyTv.setPromptText(R.string.unlogin_toast);
        }
        customerListView.setListViewListener(this);
        customerListView.setPullRefreshEnable(true);
        // Load more starts disabled; reloadCustomer disables it again before each fresh load.
        customerListView.setPullLoadEnable(false);
        // Image loading pauses while the list scrolls or flings.
        customerListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        customerListView.setAdapter(customerAdapter);
        customerListView.setOnItemClickListener(this);
        mTitleView = (TitleView) findViewById(R.id.tv_customer_title);
        mTitleView.setLeftToBack(this);
        // The title text and the right button both route to onClick, which tells them apart by
        // view id.
        mTitleView.mTitleCenterTV.setOnClickListener(this);
        mTitleView.mRightButtonIV.setOnClickListener(this);

        setCenterTitle(getResources().getString(R.string.tab_customer_fragment), R.drawable.home_title_loc);
    }

    public void setUnread() {
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        requestData(true);
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        requestData(false);
    }

    /**
     * While the popup is open, the title shows the up icon and the current status name. The
     * dismiss listener restores home_title_loc whether or not a status was picked.
     */
    private void setTitleCusStatus(View target) {
        int drawable = R.drawable.home_icon_up;
        String text = (customerStatusIndex == 0 ? getResources().getString(R.string.tab_customer_fragment)
                : getResources().getStringArray(R.array.custom_type)[customerStatusIndex]);
        setCenterTitle(text, drawable);
        CustomerStatusPopupWindow window = new CustomerStatusPopupWindow(HouseMyCusActivity.this,
                new CustomerStatusPopupWindow.PopupCallBack() {

                    @Override
                    public void callBack(int index) {
                        // The popup reports the custom_type index; the last entry (index 6) is
                        // status type 8, as on the customer tabs.
                        reloadCustomer(index == 6 ? 8 : index);
                        // The index is stored after the reload starts, so the next popup opening
                        // shows this status name.
                        customerStatusIndex = index;
                        mTitleView.setTitle((customerStatusIndex == 0 ? getResources().getString(
                                R.string.tab_customer_fragment) : getResources().getStringArray(R.array.custom_type)[index]));
                        mTitleView.mTitleCenterTV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.home_title_loc, 0);
                    }
                });
        window.showPopupWindow(target);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mTitleView.mTitleCenterTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_title_loc, 0);
            }
        });

    }

    /**
     * @param title      标题
     * @param drawRescom 右边图标
     */
    private void setCenterTitle(String title, int drawRescom) {
        mTitleView.setTitle(title);
        mTitleView.mTitleCenterTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawRescom, 0);
    }

    // 已登录时左侧按钮可见性为value1，且success>0时显示success对应文字，否则显示登录
    public void setLeftText(int value1, int success) {
        if (StringUtils.isVoid(mTitleView)) return;
        boolean islogined = AccountPreferenceHelper.newInstance().isUserLogined();
        mTitleView.mLeftTitleTv.setVisibility(islogined ? value1 : View.VISIBLE);
        if (islogined && success > 0) {
            mTitleView.mLeftTitleTv.setText(getString(success));
        } else {
            mTitleView.mLeftTitleTv.setText(getString(R.string.login_btn));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                setTitleCusStatus(v);
                break;

            case R.id.iv_title_right_button: // 添加客户
                // The add screen opens only when loginIfNotLogined returns false. Missing extras
                // are forwarded as 0, while requests default fid to -1.
                if (!LoginActivity.loginIfNotLogined(HouseMyCusActivity.this, true)) {
                    AddCustomerActivity.startAddCustomerActivity(HouseMyCusActivity.this, getIntent().getIntExtra(
                            "fid", 0), getIntent().getStringExtra("project"), getIntent().getIntExtra("filingpattern",
                            0), getIntent().getIntExtra("cityId", 0));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Slides the container down from one title-bar height above its place over 100 ms. It then
     * clears the animation so the view keeps no leftover transform.
     */
    public void resetAnimation() {
        if (hasSearch) {
            int offsetY = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            final View view = findViewById(R.id.rl_customer_container);
            TranslateAnimation animation2 = new TranslateAnimation(0,
                    0, -offsetY, 0);
            animation2.setFillAfter(true);
            animation2.setDuration(100);
            animation2.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    hasSearch = false;
                }
            });

            view.startAnimation(animation2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == SEARCH_CUS_REQUEST_CODE) {
                resetAnimation();
            } else if (requestCode == ADD_CUSTOMER_REQUEST_CODE || requestCode == EDIT_CUSTOMER_BUILD_REQUEST_CODE) {
                // Reloads with the status filter already in use, so the selection is kept.
                reloadCustomer(mCusStatus);
            }


        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come before the data, so their count is subtracted. A tap on a header gives
        // a negative index and is ignored.
        int pos = position - customerListView.getHeaderViewsCount();
        if (pos < 0) return;
        // Customers with status 0 have no detail page; a toast is shown instead.
        if (customerList.get(pos).status == 0) {
            ToastUtil.showShorMsg(this, getString(R.string.customer_detail_null));
            return;
        }
        CustomDetailActivity.startCustomDetailActivityFromReceiver(this, customerList.get(pos));
    }

    /**
     * Empties the list and shows the loading prompt at once, before the new request returns.
     */
    public void reloadCustomer(int cusStatus) {
        mCusStatus = cusStatus;
        customerList.clear();
        customerAdapter.notifyDataSetChanged();
        customerListView.setPullLoadEnable(false);
        mEmptyViewVisiable = View.VISIBLE;
        emptyTv.setVisibility(mEmptyViewVisiable);
        emptyTv.setPromptText(R.string.list_loading_prompt);
        requestData(true);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Compares by reference with LoginOutObservalbe.TAG; any other notification is ignored.
        if (data == LoginOutObservalbe.TAG) {
            reloadCustomer(0);
        }
    }

}
