/*
 * Lists customer reminders page by page, with pull-to-refresh. requestDate picks a page number,
 * calls cusActiveWarn and, in the callback, either replaces or appends to remindList. It then
 * switches between the list and the empty view and passes the timing and end-of-data information
 * to MListViewLoadUtils. onRefresh asks for page 1 and clears the old rows when a reply arrives.
 * The first load and onLoadMore work out the next page from how many rows are already held.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.RemindBean;
import com.velvarex.android.agentrob.bean.customer.RemindListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.RemindAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MListViewLoadUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户提醒
 */
public class RemindActivity extends BaseActivity implements MyListView.IListViewListener {

    private MyListView remindLv;
    private List<RemindBean> remindList;
    private RemindAdapter mAdapter;
    private EmptyView emptyTv;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    /**
     * Time the latest request started, passed to listViewDelays once the reply arrives.
     */
    private long mStartLoadDataTime;

    public static void startRemindActivity(Context context) {
        Intent intent = new Intent(context, RemindActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        initView();
        requestDate(false);
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_remind_title);
        mTitleView.setLeftToBack(this);

        remindLv = (MyListView) findViewById(R.id.lv_remind);
        remindLv.setListViewListener(this);
        // Pull-to-refresh is on from the start, but load-more starts off.
        remindLv.setPullRefreshEnable(true);
        remindLv.setPullLoadEnable(false);
        // Universal Image Loader's listener pauses image loading while the list scrolls or flings.
        remindLv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true));
        remindList = new ArrayList<>();
        mAdapter = new RemindAdapter(this, remindList);
        remindLv.setAdapter(mAdapter);
        emptyTv = (EmptyView) findViewById(R.id.ev_remind_empty);
    }

    private void requestDate(final boolean refresh) {
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        mStartLoadDataTime = System.currentTimeMillis();
        // Pages hold 10 rows, so the page is size / 10 + 1 in integer division: 0 rows ask for
        // page 1, 20 rows for page 3, and 15 rows for page 2 again.
        int page;
        if (refresh) {
            page = 1;
            if (remindLv != null) {
                remindLv.startRefresh();
            }
        } else {
            page = remindList.size() / 10 + 1;
        }
        new CrmHttpTask().cusActiveWarn(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                // The pull-to-refresh header is stopped whenever the request finishes.
                remindLv.stopRefresh();
                // Old rows are cleared only on a refresh that got a non-null reply, so a failed
                // refresh keeps the previous rows on screen.
                if (refresh && result != null) {
                    remindList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                RemindListBean remindListBean = (RemindListBean) result;
                if (remindListBean != null) {
                    remindList.addAll(remindListBean.Cusmentactive);
                }
                mAdapter.notifyDataSetChanged();
                if (remindList.size() == 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                    remindLv.setVisibility(View.GONE);
                } else {
                    emptyTv.setVisibility(View.GONE);
                    remindLv.setVisibility(View.VISIBLE);
                }

                // The end-of-data flag is true when the reply is null or has fewer than 10 rows.
                MListViewLoadUtils.listViewDelays(mStartLoadDataTime, remindLv, remindList,
                        remindListBean == null || remindListBean.Cusmentactive.size() < 10,
                        true);
            }
        }, page);

        // Runs as soon as the request is issued; the callback notifies the adapter again with the
        // new rows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        requestDate(true);
    }

    @Override
    public void onLoadMore() {
        requestDate(false);
        LogUtils.d("dddd");
    }
}
