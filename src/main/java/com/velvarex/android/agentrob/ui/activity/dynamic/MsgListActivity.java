/*
 * Shows a paged list of dynamic messages from CrmHttpTask.getDynamicMsg, 10 per page, and tells
 * the caller whether any load succeeded. initView wires the list, its empty view and an inline
 * refresh/load-more listener, then shows a loading dialog and loads page 1. Each response merges
 * messages into the list shared with DynamicMsgAdapter. Tapping a row opens DynamicDetailActivity
 * by message id after a login check. onBackPressed turns hasUpdate into RESULT_OK or
 * RESULT_CANCELED, and update reloads when a login-state notification arrives while the user is
 * logged in.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.DynamicMsgBean;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.adapter.dynamic.DynamicMsgAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;

import java.util.ArrayList;
import java.util.Observable;

public class MsgListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private TitleView mTitleView;
    private MyListView mListView;
    /**
     * DynamicMsgAdapter reads this same list, so changes are made in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<DynamicMsgBean> mList = new ArrayList<DynamicMsgBean>();
    private DynamicMsgAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    private EmptyView mEmptyView;
    /**
     * Becomes true the first time any response has result 0 and is never reset; onBackPressed
     * reports it as the activity result.
     */
    private boolean hasUpdate = false;

    /*
     * 跳转至动态消息列表，返回时告知是否有更新
     */
    public static void startNewsListActivityForResult(Activity activity,
                                                      int requestCode) {
        // Started for a result so the caller learns through the result code whether any messages
        // were loaded.
        Intent intent = new Intent(activity, MsgListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_news_list);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_news_lsist_title);
        mTitleView.setLeftToBack(this);

        mListView = (MyListView) findViewById(R.id.lv_news_list);
        mAdapter = new DynamicMsgAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mList);
        mEmptyView = (EmptyView) findViewById(R.id.ev_news_list);
        mListView.setEmptyView(mEmptyView);
        mListView.setListViewListener(new MyListView.IListViewListener() {

            @Override
            public void onRefresh() {
                getDynacmicMsg(true);
            }

            @Override
            public void onLoadMore() {
                getDynacmicMsg(false);
            }
        });

        // The dialog is shown only for this first load; later refresh and load-more calls rely on
        // the list's own indicators.
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        getDynacmicMsg(true);
    }

    /**
     * A refresh asks for page 1. Load-more derives the page from the messages held; for example,
     * 25 messages give 25 / 10 + 1 = 3.
     */
    private void getDynacmicMsg(final boolean isRefresh) {
        int page = 1;
        if (!isRefresh) {
            page = mList.size() / 10 + 1;
        }
        CrmHttpTask mTask = new CrmHttpTask();
        mTask.getDynamicMsg(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (null != mLoadingDialog && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                // The list is made visible again on every response.
                mListView.setVisibility(View.VISIBLE);
                DynamicMsgBean bean = (DynamicMsgBean) result;
                // A refresh clears the list before the result is checked, so a refresh with a
                // non-zero result leaves the list empty and shows the empty view.
                if (isRefresh) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (bean.result == 0) {
                    if (!hasUpdate) {
                        hasUpdate = true;
                    }
                    mList.addAll(bean.messageArray);
                    mAdapter.notifyDataSetChanged();
                }
                mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                // This overload takes no start time. Fewer than 10 messages on the page is passed
                // as true, matching the page size used in the page calculation.
                MyListViewLoadUtils.listViewDelays(mListView, mList,
                        bean.messageArray.size() < 10 ? true : false, true);
            }

        }, page);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        if (!LoginActivity.loginIfNotLogined(MsgListActivity.this, true)) {
            // Header views are subtracted from the position, and the bounds check skips taps on
            // headers or past the last message.
            int pos = position - mListView.getHeaderViewsCount();
            if (pos >= 0 && pos < mList.size()) {
                DynamicMsgBean bean = mList.get(pos);
                // The detail screen is opened only by the message id, with the flag set to false.
                DynamicDetailActivity.startDynamicDetailActivity(this, bean.id, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so it reaches the caller's onActivityResult.
        if (hasUpdate) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg is compared by reference with LoginOutObservalbe.TAG. The reload runs only if the
        // user is logged in at that moment, so a logout notification leaves the list as it is.
        if (arg == LoginOutObservalbe.TAG && AccountPreferenceHelper.newInstance().isUserLogined()) {
            getDynacmicMsg(true);
        }
    }
}
