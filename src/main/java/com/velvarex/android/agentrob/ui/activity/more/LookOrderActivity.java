/*
 * Lists the user's gift orders in a pull-to-refresh list with an empty-state text. The list loads
 * once on creation and again on each pull-down, both through requestData, which replaces the whole
 * order list on success. Paging is switched off, so onLoadMore does nothing. The title's right
 * icon opens the exchange-rules screen.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.GiftOder;
import com.velvarex.android.agentrob.bean.more.GiftOderBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.more.OrderAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看订单
 *
 */
public class LookOrderActivity extends BaseActivity implements View.OnClickListener, MyListView.IListViewListener {

    private TitleView mTitleView;
    private TextView mEmptyTv;
    private MyListView mListView;
    private OrderAdapter mAdapter;
    /**
     * Handed to OrderAdapter once and refreshed in place with clear/addAll plus
     * notifyDataSetChanged.
     */
    private List<GiftOderBean> mOrderList;
    private LoadingDialog mLoadingDialog;

    /**
     * 进入查看订单界面
     */
    public static void startLookOrderActivity(Activity activity) {
        Intent intent = new Intent(activity, LookOrderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_order);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_look_order_title);
        mTitleView.setLeftToBack(this);
        mTitleView.mRightButtonIV.setOnClickListener(this);
        mEmptyTv = (TextView) findViewById(R.id.tv_look_order_empty);
        mListView = (MyListView) findViewById(R.id.ll_look_order);
        mListView.setListViewListener(this);
        // Pull-down refresh is on and load-more is off, so only onRefresh triggers a request from
        // the list.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setFooterDividersEnabled(false);
        // Pauses image loading while the list scrolls or flings, and resumes it when the list
        // stops.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mOrderList = new ArrayList<GiftOderBean>();
        mAdapter = new OrderAdapter(this, mOrderList, 0);
        mListView.setAdapter(mAdapter);
        // mEmptyTv is shown in place of the list while the adapter has no rows.
        mListView.setEmptyView(mEmptyTv);
        requestData(true);
    }

    private void requestData(final boolean isLoader) {
        // A new dialog is created on each call. It is dismissed at the start of the callback,
        // whether or not data came back.
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        new CrmHttpTask().giftOrderList(new HttpRequestBase.TaskCallBack() {

            @Override
            public <T> void callback(T t) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The refresh indicator is stopped only when a non-null response arrives.
                if (t != null) {
                    if (t != null) {
                        mListView.stopRefresh();
                    }
                    GiftOder bean = (GiftOder) t;
                    // Only result 0 replaces the orders. On any other result the old rows stay and
                    // are redrawn.
                    if (bean != null && bean.result == 0) {
                        mOrderList.clear();
                        mOrderList.addAll(bean.giftOder);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.setEmptyView(mEmptyTv);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right_button:
                // 积分兑换规则
                ExchangeAttentionActivity.startExchangeAttentionActivity(this);
                MobclickAgent.onEvent(this, "market_indent_convert_rule");
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down reloads the full order list.
        requestData(true);
    }

    /**
     * Left empty because load-more is disabled in initView.
     */
    @Override
    public void onLoadMore() {}

}
