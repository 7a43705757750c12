/*
 * Lists the posts of an agent identified by the jid extra, in a list that supports pull-to-refresh
 * and load-more. initView picks the title by comparing jid with the signed-in account's jid, wires
 * the list, adapter and empty view, then shows a loading dialog and requests page 1. getMyBbsList
 * derives the page from how many items are already held, assuming 10 per page, and on a response
 * either replaces or extends mList before telling the list whether more pages exist. A tap, once
 * the login check passes, opens that post's detail screen.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.MyBbsListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.adapter.dynamic.AgentSendAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;

// 该界面是经纪人发布动态列表
public class AgentSendActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Agent id from the Intent; 0 when the extra is absent.
	 */
	private int jid;
	
	private TitleView mTitleView;
	private MyListView mListView;
	private EmptyView mEmptyView;
	
	private ArrayList<MyBbsListBean> mList;
	private AgentSendAdapter mAdapter;
	
	private LoadingDialog mLoadingDialog;
	
	public static void startAgentSnedActivity(Activity context,int jid){
		Intent intent = new Intent(context, AgentSendActivity.class);
		intent.putExtra("jid", jid);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jid = getIntent().getIntExtra("jid", 0);
		LogUtils.d("jid == "+jid);
		setContentView(R.layout.activity_agent_send);
		initView();
	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tv_agent_send_title);
		mTitleView.setLeftToBack(this);
		// Both sides default to 0, so a launch without jid matches an account that has no stored
		// jid and shows the own-posts title.
		if(jid==AccountPreferenceHelper.newInstance().getJid(0)){
			mTitleView.setTitle(getString(R.string.dynamic_title_fatie)); // 我自己的发帖
		}else{
			mTitleView.setTitle(getString(R.string.agent_send_title));
		}
		mListView = (MyListView) findViewById(R.id.lv_agent_send);
		mList = new ArrayList<MyBbsListBean>();
		mAdapter = new AgentSendAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mList);
		mEmptyView = (EmptyView) findViewById(R.id.ev_agent_send);
		mListView.setEmptyView(mEmptyView);
		mListView.setListViewListener(new MyListView.IListViewListener() {
			
			@Override
			public void onRefresh() {
				getMyBbsList(true);
			}
			
			@Override
			public void onLoadMore() {
				getMyBbsList(false);
			}
		});
		
		// Shown before the first request and dismissed in the callback once a non-null result
		// arrives.
		mLoadingDialog = new LoadingDialog(this,true);
		
		mLoadingDialog.show();
		getMyBbsList(true);
		mListView.setOnItemClickListener(this);
	}
	
	private void getMyBbsList(final boolean isRefresh) {
		int page = 1;
		if(!isRefresh){
			// Integer division maps the held count to the next page: 25 items give 25/10+1 = 3,
			// and 20 items also give 3.
			page = mList.size()/10 + 1;
		}
		
		CrmHttpTask task = new CrmHttpTask();
		task.getMyBbsList(new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				// A null result leaves the list, the dialog and the empty view as they are.
				if(t != null){
					mListView.setVisibility(View.VISIBLE);
					
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					
					MyBbsListBean bean = (MyBbsListBean) t;
					LogUtils.i("mydebug---", "result : "+bean.result);
					if(isRefresh){
						// Refresh clears before appending, so page 1 replaces the old items
						// instead of adding to them.
						mList.clear();
						mAdapter.notifyDataSetChanged();
					}
					mList.addAll(bean.myBbsArray);
					mAdapter.notifyDataSetChanged();
					// The end of data is judged by the size of the page just fetched, so fewer
					// than 10 items in it means there are no more pages.
					MyListViewLoadUtils.listViewDelays(mListView, mList, bean.myBbsArray.size() < 10, true);
					// The empty view is shown only when the list is still empty after the merge.
					mEmptyView.setVisibility(mList.isEmpty()?View.VISIBLE:View.GONE);
				}
			}
		}, 0, page, jid);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tap is handled only when loginIfNotLogined returns false.
		if(!LoginActivity.loginIfNotLogined(this, true)){
			// List positions include header views, so subtracting the header count gives the index
			// in mList; taps on a header give a negative index and are ignored.
			int location = position - mListView.getHeaderViewsCount();
			if(location>=0)
				DynamicDetailActivity.startDynamicDetailActivity(this, mList.get(location).id, false);
		}
	}
}
