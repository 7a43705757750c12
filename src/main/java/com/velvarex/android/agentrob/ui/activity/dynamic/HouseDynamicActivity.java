/*
 * Lists the posts of one forum, identified by the "fid" extra and titled by the "fname" extra,
 * with pull-to-refresh and page-by-page loading of 10 items. The title bar's right button opens
 * the publish screen once the login and verification checks pass, and a successful publish
 * triggers a refresh. Tapping a row, or a message the adapter posts through UIHandler, opens
 * DynamicDetailActivity for a result. That result either removes or replaces the row in place.
 * Every load goes through requestData, which fills the list shared with DynamicAdapter and toggles
 * the empty view.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.CommentBean;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;
import com.velvarex.android.agentrob.bean.dynamic.DynamicList;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseSpeakActivity;
import com.velvarex.android.agentrob.ui.adapter.dynamic.DynamicAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MListViewLoadUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HouseDynamicActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, MyListView.IListViewListener {

    /**
     * Request code for the publish screen; an OK result makes the list refresh.
     */
    public final static int REQUEST_PUBLISH_CODE = 100;
    /**
     * Request code for the detail screen; an OK result is handed to updatePartlyView.
     */
    public final static int REQUEST_DYNCDETAIL_CODE = 200;
    private TitleView mTitleView;
    private MyListView mListView;
    private DynamicAdapter dyncAdapter;
    /**
     * DynamicAdapter reads this same list, so every change here is followed by
     * notifyDataSetChanged.
     */
    private List<DynamicItem> mList = new ArrayList<DynamicItem>();
    private EmptyView mEmptyView;
    private LoadingDialog mLoadingDialog;
    private int fid;
    private long mStartLoadDataTime;
    /**
     * Passed to the adapter so rows can post messages back to this activity; see showPlInput.
     */
    private UIHandler uiHandler;

    /**
     * Launches from an activity in its current task, passing the forum id and the title shown in
     * the title bar.
     */
    public static void startHouseNewsActivity(Activity activity, int fid,
                                              String title) {
        Intent intent = new Intent(activity, HouseDynamicActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("fname", title);
        activity.startActivity(intent);
    }

    /** 从非Activity的Context启动，需要新任务栈 */
    public static void startHouseNewsActivity(Context activity, int fid,
                                              String title) {
        Intent intent = new Intent(activity, HouseDynamicActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("fname", title);
        // CLEAR_TOP also finishes any activities stacked above an existing instance of this screen
        // in the target task, which brings that instance back to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_news);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels is measured once here and passed to the adapter.
        int mWidthScreen = dm.widthPixels;
        fid = getIntent().getIntExtra("fid", 0);
        String fname = getIntent().getStringExtra("fname");
        mTitleView = (TitleView) findViewById(R.id.tv_house_news_title);
        mTitleView.setLeftToBack(this);
        mTitleView.setTitle(fname);
        mTitleView.mRightButtonTV.setVisibility(View.VISIBLE);
        mTitleView.mRightButtonTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish screen opens only when loginIfNotLogined returns false and
                // isVerifyPassed returns true. The analytics event is logged only in that case,
                // and the title is read again from the intent.
                if (!LoginActivity.loginIfNotLogined(HouseDynamicActivity.this, true)
                        && VerifyDialog.isVerifyPassed(HouseDynamicActivity.this)) {
                    HouseSpeakActivity.startHouseSpeakActivityForResult(
                            HouseDynamicActivity.this, fid, getIntent()
                                    .getStringExtra("fname"), REQUEST_PUBLISH_CODE);
                    MobclickAgent.onEvent(HouseDynamicActivity.this,
                            "house_detail_pub_stick");
                }
            }
        });
        uiHandler = new UIHandler(this);
        dyncAdapter = new DynamicAdapter(this, mList, mWidthScreen, uiHandler);
        mEmptyView = (EmptyView) findViewById(R.id.ev_fragment_active);
        mListView = (MyListView) findViewById(R.id.lv_fragment_active);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(this);
        mListView.setListViewListener(HouseDynamicActivity.this);
        mListView.setAdapter(dyncAdapter);
        // Only this first load shows the dialog; refresh and load-more rely on the list's own
        // indicators, and the callback dismisses the dialog only while it is showing.
        mLoadingDialog = new LoadingDialog(this, false);
        mLoadingDialog.show();
        requestData(true);

    }

    /**
     * A refresh asks for page 1. Load-more derives the page from the items held, at 10 per page;
     * for example, 10 items give 10 / 10 + 1 = 2.
     */
    private void requestData(final boolean refresh) {
        mStartLoadDataTime = System.currentTimeMillis();
        int page = 1;
        if (!refresh) {
            page = mList.size() / 10 + 1;
        }

        // The arguments after the callback are the fixed string "0,2", the page number and the
        // forum id.
        new CrmHttpTask().getBBSList2(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (null != mLoadingDialog && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();

                DynamicList listBean = (DynamicList) result;
                // Result -4 empties the list. Because -4 is not 0, it then also falls into the
                // else branch below, which stops the refresh or load-more indicator.
                if (listBean.result == -4) {
                    mList.clear();
                    dyncAdapter.notifyDataSetChanged();
                }
                if (listBean.result == 0) {
                    // A refresh replaces rows rather than appending them, so page 1 does not
                    // duplicate rows already shown.
                    if (refresh) {
                        mList.clear();
                        dyncAdapter.notifyDataSetChanged();
                    }
                    List<DynamicItem> tempList = listBean.list;
                    mList.addAll(tempList);
                    dyncAdapter.notifyDataSetChanged();
                    // Fewer than 10 items on this page is passed as true, matching the page size
                    // used in the page calculation.
                    MListViewLoadUtils.listViewDelays(mStartLoadDataTime,
                            mListView, mList,
                            tempList.size() < 10 ? true : false, true);
                } else {
                    // Any non-zero result leaves the data untouched and only ends the indicator
                    // that matches this call's refresh flag.
                    if (refresh)
                        mListView.stopRefresh();
                    else
                        mListView.stopLoadMore();
                }
                // The empty view's visibility is set from the list after every response, whatever
                // the result code.
                mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

        }, "0,2", page, fid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions count the header views, so these are subtracted. A tap on a header
        // gives a negative index and is ignored.
        int pos = position - mListView.getHeaderViewsCount();

        if (pos >= 0) {
            // The row index pos is passed along; updatePartlyView later reads a "position" extra
            // to find the row to change.
            DynamicDetailActivity
                    .startDynamicDetailActivity(this, mList.get(pos),
                            pos, null, false, false,
                            REQUEST_DYNCDETAIL_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are acted on; every other result goes straight to the superclass
        // call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PUBLISH_CODE:
                    mListView.askStartRefresh();
                    break;
                case REQUEST_DYNCDETAIL_CODE:
                    updatePartlyView(data);
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the "isDel", "position" and "dynamicItem" extras. A missing position defaults to -1
     * and, like any out-of-range index, does nothing. With isDel the row is removed; otherwise it
     * is swapped for the returned item if one is present.
     */
    private void updatePartlyView(Intent data) {
        if (data != null) {
            boolean isDel = data.getBooleanExtra("isDel", false);
            int position = data.getIntExtra("position", -1);
            if (position < 0 || position >= mList.size())
                return;
            if (isDel) {
                mList.remove(position);
                dyncAdapter.notifyDataSetChanged();
            } else {
                DynamicItem bean = (DynamicItem) data
                        .getSerializableExtra("dynamicItem");
                if (bean != null) {
                    // Removing and then adding at the same index replaces the row while keeping
                    // its place in the list.
                    mList.remove(position);
                    mList.add(position, bean);
                    dyncAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
     * Messages that arrive after it has been collected are dropped.
     */
    static class UIHandler extends Handler {
        WeakReference<HouseDynamicActivity> mActivityReference;

        UIHandler(HouseDynamicActivity target) {
            mActivityReference = new WeakReference<HouseDynamicActivity>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HouseDynamicActivity target = mActivityReference.get();
            if (target != null) {
                target.showPlInput(msg);
            }
        }
    }

    /**
     * Only what == 200 is handled. obj is cast to CommentBean and arg1 is used as the index into
     * mList. The detail screen then opens with that comment and two true flags.
     */
    private void showPlInput(Message msg) {
        if (msg.what == 200) {
            CommentBean mHfCb = (CommentBean) msg.obj;
            DynamicDetailActivity
                    .startDynamicDetailActivity(this, mList.get(msg.arg1),
                            msg.arg1, mHfCb, true, true,
                            REQUEST_DYNCDETAIL_CODE);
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
}
