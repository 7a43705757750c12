/*
 * Shows a paged list of customers that can be exchanged, loaded ten at a time through
 * CrmHttpTask.pushCusList, with a header line giving the remaining exchange count. An exchange can
 * be reported in three ways, and each marks the row as exchanged, stores the new count and
 * redraws. The adapter can send a Handler message that gives a list position. A broadcast with
 * EXCHANGEACTION can give a customer id. A RESULT_OK return with request code 101 applies to the
 * last clicked row. Two collections are kept: mCustomChangeBean.Pushcus gathers the unfiltered
 * rows of every loaded page and goes to the adapter and the manage screen, while mList holds what
 * is shown, without type 1 rows when hasHouse is false.
 */
package com.velvarex.android.agentrob.ui.activity.change;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.CustomChangeAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换列表界面
 */
public class CustomChangeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        MyListView.IListViewListener {
    /**
     * Action string of the broadcast this screen listens for; the sender puts the new exchange
     * count in the "count" extra and the customer id in "id".
     */
    public static String EXCHANGEACTION = "CustomChangeActivity";

    private TitleView mTitleView;
    private MyListView mListView;
    private List<CustomChangeBean> mList;
    private CustomChangeAdapter mCustomChangeAdapter;
    private CommissionItem mCommissionItem;
    private TextView mHeadTv;
    private AccountPreferenceHelper mAccountPreferenceHelper;
    /**
     * Copied from the CommissionItem extra in initView; it decides both the header text and
     * whether type 1 rows stay in the visible list.
     */
    private boolean hasHouse = true;
    private int mExchangeCount = 0;
    private LoadingDialog mLoadingDialog;
    /**
     * One-based page index sent to the server; onLoadMore raises it and the request callback rolls
     * it back when that page fails.
     */
    private int page = 1;
    /**
     * Messages with what 1 carry the row's position in mList as arg1 and the new total count as
     * arg2, so arg1 must be a valid mList index.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 1) { // 兑换瞬间

                mExchangeCount = msg.arg2;
                setHeadTv();
                mAccountPreferenceHelper.putExchangeNumber(msg.arg2);
                mList.get(msg.arg1).status = 1; // 标记为已兑换
                mList.get(msg.arg1).jid = mAccountPreferenceHelper.getJid(-1);
                mCustomChangeAdapter.notifyDataSetChanged();
            }
        }
    };
    // 广播接受器
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the Handler, this path finds rows by id, so every row with a matching id is
            // marked, and none is marked if the id is missing and defaults to -1.
            if (intent != null && intent.getAction().equals(EXCHANGEACTION)) {

                // 兑换瞬间
                mExchangeCount = intent.getIntExtra("count", 0);
                setHeadTv();
                mAccountPreferenceHelper.putExchangeNumber(mExchangeCount); // 更新本地兑换次数
                int id = intent.getIntExtra("id", -1);
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).id == id) {
                        mList.get(i).status = 1; // 标记为已兑换
                        mList.get(i).jid = mAccountPreferenceHelper.getJid(-1);
                    }
                }
                mCustomChangeAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Accumulates the unfiltered rows of all loaded pages; it is cleared on refresh and handed to
     * both the adapter and ExchangeManageActivity.
     */
    private CustomChangeBean mCustomChangeBean = new CustomChangeBean();

    public static void startCustomChangeActivity(Activity activity, CommissionItem item) {
        Intent intent = new Intent(activity, CustomChangeActivity.class);
        intent.putExtra("item", item);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_change);
        initView();
    }

    /**
     * Set when the manage screen is opened, so that coming back from it reloads the first page
     * once.
     */
    private boolean isToManageOrToRen = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isToManageOrToRen) {
            page = 1;
            requestDate(true);
            isToManageOrToRen = false;
        }
    }

    /**
     * 初始化视图布局
     */
    private void initView() {
        // The "item" extra is required here, because hasHouse is read from it a few lines below.
        mCommissionItem = (CommissionItem) getIntent().getSerializableExtra("item");
        mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
        mTitleView = (TitleView) findViewById(R.id.tv_custom_change_title);
        mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
        mTitleView.mLeftButtonIV.setOnClickListener(this);
        hasHouse = mCommissionItem.hasHouse;
        mHeadTv = (TextView) findViewById(R.id.tv_custom_change_head);
        mListView = (MyListView) findViewById(R.id.lv_custom_change);
        mList = new ArrayList<CustomChangeBean>();
        MyListViewLoadUtils.checkFixedListViewFooterVisiable(mListView, mList);
        mCustomChangeAdapter = new CustomChangeAdapter(this, mList, mCommissionItem, mHandler);
        mListView.setAdapter(mCustomChangeAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setListViewListener(this);
        // Header and list stay invisible until the first successful response makes them visible in
        // requestDate.
        setVisableOrNot(false);

        // The dialog is dismissed by the first callback, whether the request succeeds or not.
        mLoadingDialog = new LoadingDialog(this, false);
        mLoadingDialog.show();
        requestDate(true);
        // 注册广播接受器
        registerReceiver(receiver, new IntentFilter(EXCHANGEACTION));

    }

    /**
     * With a house and at least 2 exchanges this shows half the count and the full count, so 5
     * gives 2 and 5. A count of 1 gives 1/2 = 0 and falls back to the single-count text, as every
     * positive count without a house does. Zero or less shows a no-exchange message that differs
     * by hasHouse.
     */
    private void setHeadTv() {
        if (mExchangeCount > 0) {
            if (hasHouse && mExchangeCount / 2 > 0) {
                mHeadTv.setText(Html.fromHtml(getString(R.string.custom_change_count, mExchangeCount / 2,
                        mExchangeCount)));// 有房是一半
            } else {
                mHeadTv.setText(Html.fromHtml(getString(R.string.custom_change_count_noren, mExchangeCount)));
            }
        } else {
            if (hasHouse) {
                mHeadTv.setText(getString(R.string.custom_change_count_no));
            } else {
                mHeadTv.setText(getString(R.string.custom_change_cityno));
            }
        }
    }

    /**
     * 请求数据
     * 
     * @param isRefresh
     */
    private void requestDate(final boolean isRefresh) {
        // Always asks for 10 rows of the current page; a page shorter than 10 rows is treated
        // below as the last one.
        CrmHttpTask task = new CrmHttpTask();
        task.pushCusList(0, page, 10, 0, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T obj) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // On failure a load-more undoes its page++, so the next attempt asks for the same
                // page again; a refresh stays on page 1.
                if (obj == null) {
                    if (!isRefresh) {
                        page--;
                    }
                    return;
                }
                // A refresh replaces everything loaded so far, so the visible list and the
                // accumulated rows are both emptied before the new page is added.
                if (isRefresh) {
                    mList.clear();
                    mCustomChangeAdapter.notifyDataSetChanged();
                    mCustomChangeBean.Pushcus.clear();
                }

                CustomChangeBean customChangeBean = (CustomChangeBean) obj;
                if (customChangeBean.result != 0) {
                    if (!isRefresh) {
                        page--;
                    }
                    return;
                }
                // The count shown comes from the locally stored value, not from the response; the
                // title buttons get their listeners only once a page has loaded.
                mExchangeCount = mAccountPreferenceHelper.getExpendNumber(0);
                setHeadTv();
                mTitleView.mRightButtonIV.setVisibility(View.VISIBLE);
                mTitleView.mRightTwoIv.setVisibility(View.VISIBLE);
                mTitleView.mRightButtonIV.setOnClickListener(CustomChangeActivity.this);
                mTitleView.mRightTwoIv.setOnClickListener(CustomChangeActivity.this);
                // The accumulated bean receives every row, while mList is filtered next; the
                // adapter holds both.
                mCustomChangeBean.Pushcus.addAll(customChangeBean.Pushcus);
                mCustomChangeAdapter.setCustomChangeBean(mCustomChangeBean);
                mList.addAll(customChangeBean.Pushcus);
                mCustomChangeAdapter.notifyDataSetChanged();
                if (!hasHouse) {
                    // 无房时删除列表中type为1的数据
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).type == 1) {
                            mList.remove(i);
                            i--;
                        }
                    }
                }
                mCustomChangeAdapter.notifyDataSetChanged();
                // The size check tells the helper whether this was the last page, e.g. 7 rows on
                // page 3 counts as the end.
                MyListViewLoadUtils.listViewDelays(mListView, mList, customChangeBean.Pushcus.size() < 10, true);
                setVisableOrNot(true);
            }
        });
    }

    private void setVisableOrNot(boolean b) {
        // INVISIBLE rather than GONE keeps the layout space reserved while loading.
        int vis = View.INVISIBLE;
        if (b) {
            vis = View.VISIBLE;
        }
        mHeadTv.setVisibility(vis);
        mListView.setVisibility(vis);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_right_button:
            ExchangeRuleActivity.startExchangeRuleActivity(this, mCommissionItem.hasHouse);
            break;
        case R.id.iv_title_right_button_two: // 兑换管理
            // Passes the unfiltered accumulated rows, and flags onResume to reload when this
            // screen is shown again.
            ExchangeManageActivity.startExchangeManageActivity(this, hasHouse, mCustomChangeBean, mCommissionItem);
            isToManageOrToRen = true;
            break;
        case R.id.iv_title_left_button:
            finish();
            break;
        default:
            break;
        }
    }

    private int whatBean = -1; // 记录当前条目

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembers the clicked row's index in mList, or -1 for header and footer rows, for the
        // request code 101 result handled in onActivityResult.
        whatBean = position - mListView.getHeaderViewsCount();
        if (whatBean < 0 || whatBean >= mList.size()) {
            // 点击的是头部或尾部视图
            whatBean = -1;
            return;
        }
        CustomChangeBean customChangeBean = mList.get(position - mListView.getHeaderViewsCount());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 and replaces the list.
        page = 1;
        requestDate(true);
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the next page and appends it; requestDate rolls page back if that
        // request fails.
        page++;
        requestDate(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("mydebug---", "客户详情返回  " + resultCode + " , " + requestCode);
        // Only RESULT_OK with request code 101 is handled; it marks the row remembered by
        // onItemClick, and does nothing if no valid row was clicked.
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            case 101:// 返回刷新
                if (whatBean == -1) {
                    return;
                }
                mExchangeCount = mAccountPreferenceHelper.getExpendNumber(0);
                setHeadTv();
                mList.get(whatBean).status = 1; // 标记为已兑换
                mList.get(whatBean).jid = mAccountPreferenceHelper.getJid(0);
                mCustomChangeAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }// end requestCode
            break;
        default:
            break;
        }// end result
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call made in initView.
        super.onDestroy();
        // 注销广播接受器
        unregisterReceiver(receiver);
    }

}
