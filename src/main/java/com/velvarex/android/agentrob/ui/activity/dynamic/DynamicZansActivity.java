/*
 * Shows who liked a post, 10 per page, for the post id passed in the Intent. When the id is 0 only
 * the title is set up and no request is made. getData requests a page and, on a result of 0,
 * replaces or extends the list and reports whether more pages remain; any other outcome only ends
 * the load state. A tap, once the login check passes, opens the tapped agent's detail screen.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.PraiseAgent;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.mine.DetailAgentActivity;
import com.velvarex.android.agentrob.ui.adapter.dynamic.DynamicZansAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;

import java.util.ArrayList;
import java.util.List;

// 帖子点赞列表
public class DynamicZansActivity extends BaseActivity implements AdapterView.OnItemClickListener,MyListView.IListViewListener{
	private int id;// 帖子信息id
	private TitleView mTitleView;
	private RelativeLayout mLoadRl;
	private MyListView mListView;
	private List<PraiseAgent> mList;
	private DynamicZansAdapter mAdapter;
	
	public static void startDynamicZansActivity(Activity context,int id){
		Intent intent = new Intent(context, DynamicZansActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_zans);
		initView();
	}
	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tv_dynamic_zans_title);
		mTitleView.setLeftToBack(this);
		// Read after the title is wired, so the back button works even when id is 0 and the rest
		// of the screen stays unset.
		id = getIntent().getIntExtra("id", 0);
		if(id != 0){
			mLoadRl = (RelativeLayout) findViewById(R.id.rl_dynamic_zans_load);
			mListView = (MyListView) findViewById(R.id.lv_dynamic_zans);
			mList = new ArrayList<PraiseAgent>();
			mAdapter = new DynamicZansAdapter(this, mList);
			MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mList);
			mListView.setAdapter(mAdapter);
			mListView.setListViewListener(this);
			mListView.setOnItemClickListener(this);
			
			getData(true);
		}
	}
	
	private void getData(final boolean isRefresh){
		int page = 1;
		if(!isRefresh){
			// Integer division gives the next page: 10 items held give 10/10+1 = 2, and 15 items
			// also give 2.
			page = mList.size()/10+1;
		}
		new CrmHttpTask().getPraiseList(new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				if(t != null){
					PraiseAgent bean = (PraiseAgent) t;
					// Only result 0 is applied; otherwise the list stays as it is.
					if(bean.result == 0){
						if(isRefresh){
							mList.clear();
							mAdapter.notifyDataSetChanged();
						}
						mList.addAll(bean.praiseArray);
						mAdapter.notifyDataSetChanged();
						// A page of fewer than 10 entries marks the last one.
						MyListViewLoadUtils.listViewDelays(mListView, mList, bean.praiseArray.size()<10, true);
						mLoadRl.setVisibility(View.GONE);
						// Returning skips the fallback below, which runs for a null response or a
						// non-zero result.
						return;
					}
				}
				// The fallback passes false as the end-of-data flag, so load-more stays available
				// after a failed request; the loading layout is hidden either way.
				MyListViewLoadUtils.listViewDelays(mListView, mList, false, true);
				mLoadRl.setVisibility(View.GONE);
			}
		}, id,page);
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long rowId) {
		if(!LoginActivity.loginIfNotLogined(this, true)){
			// Positions include header views, so the header count is subtracted to index mList;
			// taps on a header give a negative index and are ignored.
			int location = position - mListView.getHeaderViewsCount();
			if(location>=0)
				DetailAgentActivity.startDetailAgentActivity(this, mList.get(location).jid, 2);
		}
	}
	@Override
	public void onRefresh() {
		// 下拉刷新
		getData(true);
	}
	@Override
	public void onLoadMore() {
		// 上拉加载更多
		getData(false);
	}
}
