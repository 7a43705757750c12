/*
 * Shows a paged list of CommissionItem entries fetched through CrmHttpTask, lets the user mark one
 * row, and returns the marked item to the caller as the "bean" extra. onCreate builds the views,
 * shows the loading dialog and sends the first request. onLoadMore bumps page and requests again,
 * and each callback either replaces mList (page 1) or appends to it before refreshing the adapter.
 * The shared page field decides both which page is requested and whether old rows are cleared, so
 * it must be set before requestData runs. Selection lives in each item's isSelect flag, which the
 * send button reads back.
 */
package com.velvarex.android.agentrob.avim.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.ui.adapter.ChooseLoupanAdapter;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MListViewLoadUtils;

import java.util.ArrayList;

public class ChooseLoupanActivity extends Activity implements View.OnClickListener{
    private TitleView mTitleView;
    private EmptyView mEmptyView;
    private MyListView mListView;
    private ArrayList<CommissionItem> mList;
    private ChooseLoupanAdapter mAdapter;
    private int page = 1;
    private long lastRequestTime = System.currentTimeMillis();
    private LoadingDialog mLoadingDialog;
    private Button mSendBtn;
    private CommissionItem commissionItem = null;

    /**
     * Opens this screen for a result; the caller reads the chosen item from the "bean" extra in
     * onActivityResult under the same requestCode.
     */
    public static void startChooseLoupanActivityForResult( Activity activity,int requestCode){
        Intent intent = new Intent(activity,ChooseLoupanActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseloupan);
        initView();
        // The dialog is created at the end of initView, so show() must come after it; the first
        // response callback dismisses it.
        mLoadingDialog.show();
        requestData();
    }

    private void initView(){
        mTitleView = (TitleView) findViewById(R.id.tv_chooseloupan_title);
        mTitleView.setLeftToBack(this);
        mEmptyView = (EmptyView) findViewById(R.id.ev_chooseloupan);
        mListView = (MyListView) findViewById(R.id.lv_chooseloupan);
        mList = new ArrayList<CommissionItem>();
        mAdapter = new ChooseLoupanAdapter(this,mList);
        MListViewLoadUtils.checkListViewFooterVisiable(mListView,mList);
        // With pull refresh turned off, paging comes from onLoadMore, which advances page before
        // asking for the next one.
        mListView.setPullRefreshEnable(false);
        mListView.setListViewListener(new MyListView.IListViewListener() {
            @Override
            public void onRefresh() {
                page =1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                page++;
                requestData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the adapter position to an mList index: with one header view, tapping
                // position 1 selects mList[0], and tapping the header gives -1, which the check
                // below ignores.
                position = position-mListView.getHeaderViewsCount();

                if (position>=0) {
                    // Clearing the one marked row before marking the tapped one keeps the choice
                    // single, since each click goes through this path.
                    for(int i=0;i<mList.size();i++){
                        if(mList.get(i).isSelect){
                            mList.get(i).isSelect = false;
                            break;
                        }
                    }

                    mList.get(position).isSelect = true;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mSendBtn = (Button) findViewById(R.id.btn_choosehouse_send);
        mSendBtn.setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this, false);
    }

    private void requestData() {
        new CrmHttpTask().getLouPanList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {

                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // A null result and a non-zero result code both leave mList as it was, and both
                // pass true as the fourth listViewDelays argument.
                if (result != null) {
                    CommissionItem item = (CommissionItem) result;
                    if (item.getResult() == 0) {
                        // Page 1 replaces the rows and later pages append, so a response for page
                        // 3 adds to what pages 1 and 2 loaded.
                        if (page == 1) {
                            mList.clear();
                        }
                        mList.addAll(item.items);
                        mAdapter.notifyDataSetChanged();
                        // The fourth argument is true when this page brought fewer than 10 items:
                        // 7 items gives true, and a full page of 10 gives false.
                        MListViewLoadUtils.listViewDelays(lastRequestTime, mListView, mList, (item.items.size() < 10), true);
                    } else {
                        // request failed

                        MListViewLoadUtils.listViewDelays(lastRequestTime, mListView, mList, true, true);
                    }
                } else {
                    MListViewLoadUtils.listViewDelays(lastRequestTime, mListView, mList, true, true);
                }

                // Runs after every outcome, so the empty view appears whenever no rows are held,
                // including after a failed first request.
                mEmptyView.setVisibility(mList.isEmpty()?View.VISIBLE:View.GONE);
            }

        }, 0, AccountPreferenceHelper.newInstance().getCityId(0), page, 10, 0, 0, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choosehouse_send:
                // A press on an empty list is ignored; otherwise the first marked row is taken and
                // the screen finishes with RESULT_OK.
                if (!mList.isEmpty()) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isSelect) {
                            commissionItem = mList.get(i);
                            break;
                        }
                    }
                    setResult();
                }
                break;
        }
    }

    private void setResult() {
        // The target class only labels the Intent; setResult delivers it to the activity that
        // started this screen for a result. The putExtra call compiles only because CommissionItem
        // is Serializable or Parcelable.
        Intent intent = new Intent(ChooseLoupanActivity.this, ChatAVIMActivity.class);
        intent.putExtra("bean", commissionItem);
        setResult(RESULT_OK, intent);
        finish();
    }

}
