/*
 * Shows the account's integral detail records as a paged list with pull-to-refresh and load-more.
 * onCreate binds the adapter to the shared list mList, shows a loading dialog and requests page 1.
 * Each server response goes through updateList, which fills or merges into mList in place before
 * the adapter is notified. A failed load-more steps the page counter back so the same page is
 * asked for again. After every response, success or not, MListViewLoadUtils.listViewDelays is
 * given the previous response time, and mLastTime is then reset.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.IntegralDetailBean;
import com.velvarex.android.agentrob.bean.more.IntegralDetailListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.mine.IntegralDetailAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MListViewLoadUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener, MyListView.IListViewListener {

    /**
     * 标题栏
     */
    private TitleView mTitleView;

    /**
     * 列表
     */
    private MyListView mListView;

    /**
     * 列表适配器
     */
    private IntegralDetailAdapter mAdapter;

    /**
     * 加载框
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 列表数据源
     */
    private List<IntegralDetailBean> mList;

    /**
     * 当前页数
     */
    private int page = 1;

    /**
     * Time of the last handled response; passed to listViewDelays, then replaced with the current
     * time after each callback.
     */
    private long mLastTime = System.currentTimeMillis();

    /**
     * 是否第一次加载
     */
    private boolean isFirstLoad = true;

    public static void startIntegralDetailActivity(Activity activity){
        activity.startActivity(new Intent(activity , IntegralDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_integral_detail);

        mTitleView = (TitleView) findViewById(R.id.tv_integral_detail_title);
        mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
        mTitleView.mLeftButtonIV.setOnClickListener(this);

        mListView = (MyListView) findViewById(R.id.lv_integral_detail_list);
        mListView.setPullLoadEnableBeforeSetAdapter(false);
        // The adapter holds this same list, so updateList changes it in place and
        // notifyDataSetChanged redraws it.
        mList = new ArrayList<>();
        mAdapter = new IntegralDetailAdapter(this , mList);
        mListView.setAdapter(mAdapter);
        mListView.setListViewListener(this);

        mLoadingDialog = new LoadingDialog(this , true);
        mLoadingDialog.show();

        // The first request counts as a refresh, so a failure here never touches page.
        requestData(page , true);
    }

    /**
     * isRefreshOrLoad is true for the first load and refresh, false for load-more. The page
     * parameter shadows the field, so the field is changed through
     * IntegralDetailActivity.this.page.
     */
    private void requestData(int page, final boolean isRefreshOrLoad) {
        CrmHttpTask task = new CrmHttpTask();
        task.getIntegralDetail(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                IntegralDetailListBean bean = (IntegralDetailListBean) t;
                // Success needs a non-null bean, result code 0 and a non-null record list;
                // anything else counts as failure.
                if(bean != null && bean.getResult() == 0 && bean.getAgentintegralinfo() != null){
                    updateList(bean.getAgentintegralinfo() , isRefreshOrLoad);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Undoes the increment made in onLoadMore. For example, page goes 2 to 3, the
                    // request fails, page returns to 2, and the next load-more asks for 3 again.
                    if(!isRefreshOrLoad){
                        IntegralDetailActivity.this.page--;
                    }
                }
                // Called on both branches so the list's loading state is always handled.
                MListViewLoadUtils.listViewDelays(mLastTime , mListView , mList , false , false);
                mLastTime = System.currentTimeMillis();
            }
        } , page);
    }

    private void updateList(List<IntegralDetailBean> list , boolean isRefreshOrLoad){
        if(isFirstLoad){
            mList.addAll(list);
            isFirstLoad = false;
        } else {
            if(isRefreshOrLoad){
                // Walks the new list from its end and inserts each unseen item at index 0, which
                // keeps server order. For example, [A,B,C] merged into [C,D] skips C, inserts B,
                // then A, giving [A,B,C,D]. contains relies on IntegralDetailBean's equals.
                for (int i = 0; i < list.size(); i++){
                    IntegralDetailBean bean = list.get(list.size() - 1 - i);
                    if(!mList.contains(bean)){
                        mList.add(0 , bean);
                    }
                }
            } else {
                // Load-more appends unseen items in server order after the existing ones.
                for (int i = 0; i < list.size(); i++){
                    IntegralDetailBean bean = list.get(i);
                    if(!mList.contains(bean)){
                        mList.add(bean);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left_button: {
                finish();
            }
            default:
                break;
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        // Refresh always asks for page 1 and leaves the page field unchanged, so newer items are
        // prepended.
        requestData(1 , true);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment moves the field forward before the request; the callback rolls it back on
        // failure.
        requestData(++page , false);
    }
}
