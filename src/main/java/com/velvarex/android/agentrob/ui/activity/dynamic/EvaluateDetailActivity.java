/*
 * Shows the evaluation details for the id passed as the "jid" extra: a list of evaluation entries
 * and three summary figures for reply rate, response time and good-evaluation share. onCreate
 * reads the id and calls initView. initView wires the pull-to-refresh list to this activity as its
 * listener and starts the first load. Every load goes through requestDate, which works out the
 * page, shows a loading dialog and asks CrmHttpTask for that page. Its callback dismisses the
 * dialog, merges entries into the list shared with the adapter and updates the summary text.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.EvaluateBean;
import com.velvarex.android.agentrob.bean.mine.EvaluateDetailBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.mine.EvaDetailAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EvaluateDetailActivity extends BaseActivity implements MyListView.IListViewListener {

    private TitleView mTitleView;
    private TextView mReplyTv;
    private TextView mSpeedTv;
    private TextView mGoodTv;
    private MyListView mListView;
    private List<EvaluateDetailBean> mList;
    private EvaDetailAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    /**
     * Read from the "jid" extra in onCreate and defaults to 0 when absent. It is sent with every
     * page request.
     */
    private int jid;
    /**
     * Set at the start of each request and handed to MyListViewLoadUtils.listViewDelays when the
     * response arrives.
     */
    private long mStartLoadDataTime;
    private TextView mEmptyTv;

    /**
     * Launches the screen from the given activity, storing jid under the "jid" key that onCreate
     * reads back.
     */
    public static void startEvaluateDetailActivity(Activity activity, int jid) {
        Intent intent = new Intent(activity, EvaluateDetailActivity.class);
        intent.putExtra("jid", jid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_detail);
        jid = getIntent().getIntExtra("jid", 0);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_evaluate_detail_title);
        mTitleView.setLeftToBack(this);
        mReplyTv = (TextView) findViewById(R.id.tv_evaluate_detail_huifu);
        mSpeedTv = (TextView) findViewById(R.id.tv_evaluate_detail_speed);
        mGoodTv = (TextView) findViewById(R.id.tv_evaluate_detail_good);
        mListView = (MyListView) findViewById(R.id.lv_evalute_detail);
        mList = new ArrayList<EvaluateDetailBean>();
        // The adapter holds this same list, so requestDate changes mList in place and then calls
        // notifyDataSetChanged rather than replacing it.
        mAdapter = new EvaDetailAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setListViewListener(this);
        // With both flags true, Universal Image Loader pauses image loading while the list is
        // scrolled and while it is flung.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mEmptyTv = (TextView) findViewById(R.id.tv_evalute_detail_no);
        mListView.setEmptyView(mEmptyTv);
        requestDate(true);
    }

    /**
     * Page numbers start at 1 and assume 10 entries per page. A refresh always asks for page 1,
     * while load-more derives the next page from the entries held; for example, 23 entries give 23
     * / 10 + 1 = 3.
     */
    private void requestDate(final boolean isRefresh) {
        mStartLoadDataTime = System.currentTimeMillis();
        int page = 1;
        if (!isRefresh) {  //加载更多，需要知道当前页数
            LogUtils.d("page == " + mList.size());
            page = (mList.size() / 10) + 1;
        }
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        new CrmHttpTask().getEvaluateList(page, jid, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (null != mLoadingDialog && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                // On a null result the list and the figures stay untouched, and only the helper
                // call below runs, with false as its fourth argument.
                if (null != result) {  //可能没请求到数据
                    EvaluateBean lookBean = (EvaluateBean) result;
                    // Only result 0 changes the data. A refresh clears the list first, so page 1
                    // replaces the rows instead of being appended after them.
                    if (lookBean.result == 0) {
                        if (isRefresh)
                            mList.clear();
                        mList.addAll(lookBean.evaluate);
                        mAdapter.notifyDataSetChanged();
                        // replyRate goes through Double.valueOf and the pattern "0", which rounds
                        // it to a whole number, so 87.6 shows as "88%".
                        mReplyTv.setText(new DecimalFormat("0").format(Double.valueOf(lookBean.replyRate)) + "%");
                        mSpeedTv.setText(lookBean.responseTimes + getString(R.string.time_minute_min));
                        mGoodTv.setText(new DecimalFormat("0").format(Double.valueOf(lookBean.goodEvaluateNumber)) + "%");
                    }
                    mListView.setEmptyView(mEmptyTv);
                    // A page with fewer than 10 entries is passed as true, the same page size the
                    // page calculation assumes.
                    MyListViewLoadUtils.listViewDelays(mStartLoadDataTime, mListView, mList,
                            lookBean.evaluate.size() < 10 ? true : false, true);
                } else {
                    MyListViewLoadUtils.listViewDelays(mStartLoadDataTime, mListView, mList, false, true);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        requestDate(true);
    }

    @Override
    public void onLoadMore() {
        requestDate(false);
    }
}
