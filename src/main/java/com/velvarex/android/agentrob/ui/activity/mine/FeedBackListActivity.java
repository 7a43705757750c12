/*
 * Lists the user's past feedback in a pull-to-refresh list, ten items per page. initView builds
 * the list and adapter around the shared mFeedList, shows a loading dialog and calls
 * requestData(true). onRefresh, onLoadMore and a successful return from FeedBackActivity all go
 * through requestData, which derives the page from the list size and merges the server response
 * into mFeedList. A tap on the feedback row opens FeedBackActivity for result, and the title's
 * right button opens the common-questions page.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.FeedBean;
import com.velvarex.android.agentrob.bean.mine.FeedListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.mine.FeedBackAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
 * * 说 明: 我的意见反馈列表
 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
 */
public class FeedBackListActivity extends BaseActivity implements View.OnClickListener, MyListView.IListViewListener {
    /**
     * Sent with the FeedBackActivity launch and matched in onActivityResult, so the list reloads
     * after a successful submission.
     */
    public static final int FEED_REQUEST_CODE = 99;
    private TitleView mTitleView;
    private LinearLayout mFeedLl;

    /** 反馈列表 */
    private MyListView mListView;
    private FeedBackAdapter mAdapter;
    private List<FeedBean> mFeedList;
    /** 新开页面时，开始加载数据的时间 */
	private long mStartLoadDataTime;
	/** 加载提示框 */
	private LoadingDialog mLoadingDialog;

    /** 新开页面 */
    public static void startFeedBackListActivity(Activity activity) {
        Intent intent = new Intent(activity, FeedBackListActivity.class);
        activity.startActivity(intent);
    }

    /** 新开页面 */
    public static void startFeedBackListActivity(Context activity) {
        Intent intent = new Intent(activity, FeedBackListActivity.class);
        // This overload adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a Context
        // that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_list);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_feed_back_list_title);
        mTitleView.setLeftToBack(this);
        mTitleView.mRightButtonTV.setOnClickListener(this);
        mFeedLl = (LinearLayout) findViewById(R.id.ll_feed_back_list);
        mFeedLl.setOnClickListener(this);
        mListView = (MyListView) findViewById(R.id.lv_feed_list);
        // The adapter holds this same list instance, so requestData changes it in place and only
        // needs notifyDataSetChanged.
        mFeedList =new ArrayList<FeedBean> ();
        mAdapter = new FeedBackAdapter(this, mFeedList);
        mListView.setAdapter(mAdapter);
        mListView.setListViewListener(this);
        // Load-more starts disabled; requestData decides after each response whether further pages
        // exist.
        mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mFeedList);
		// Image loading pauses while the list scrolls or flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mLoadingDialog = new LoadingDialog(this, true);
		mLoadingDialog.show();
		requestData(true);
    }
    
    private void requestData(final boolean isRefresh) {
		// Pages are 1-based with ten items each: a refresh always asks for page 1, and load-more
		// uses size/10+1, so 20 loaded items request page 3.
		int page = 1;
		if (!isRefresh) {
			LogUtils.d("page == " + (mFeedList.size()));
			page = (mFeedList.size()) / 10 + 1;
		}
		new CrmHttpTask().myFeedList(page, new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T t) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (t != null) {
                    FeedListBean mPage = (FeedListBean) t;
					// Only result 0 changes the list; on refresh the old items are cleared first
					// so the returned page replaces them instead of being appended.
					if (mPage.result == 0) {// 成功，result为0
						if (isRefresh) {
							mFeedList.clear();
						}

						mFeedList.addAll(mPage.mySpeekList);
					}
					mAdapter.notifyDataSetChanged();
					// Jumps to the last row after every response.
					mListView.setSelection(mListView.getCount() - 1);// 设置列表显示的item
					// A page shorter than ten items means there are no more, so load-more is
					// switched off; a full page hands the footer decision to MyListViewLoadUtils.
					if (mPage.mySpeekList.size() < 10) {
						mListView.setPullLoadEnable(false);
					} else {
						MyListViewLoadUtils.listViewDelays(mStartLoadDataTime, mListView, mFeedList, mPage.mySpeekList.size() < 10, false);
					}
				}
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_feed_back_list:
                FeedBackActivity.startFeedBackActivity(this, FEED_REQUEST_CODE);
                // Each click also records an analytics event through MobclickAgent.
                MobclickAgent.onEvent(this, "feed_back_commit");
                break;
            case R.id.tv_title_right_button:
                FeedIssueActivity.startFeedIssueActivity(this);
                MobclickAgent.onEvent(this, "mine_feed_back");
                break;
        }
    }

	@Override
	public void onRefresh() {
		requestData(true);
	}

	@Override
	public void onLoadMore() {
		requestData(false);
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when FeedBackActivity reported a successful submission; backing
        // out returns no RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == FEED_REQUEST_CODE) {
        	requestData(true);
            
        }
    }

}
