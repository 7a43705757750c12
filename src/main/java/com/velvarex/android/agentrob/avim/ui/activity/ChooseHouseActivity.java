/*
 * Lets the user pick one house from two paged server lists, new (request type 0) and old (type 1),
 * and returns it to the caller. The new list loads in onCreate, and the old list loads only the
 * first time its tab is opened. Each list has its own page counter, adapter and single selected
 * item; the first item of a first non-empty page is preselected. isShownew decides which list the
 * empty view and the send button use. The send button returns the chosen AgentHouse as the "bean"
 * extra with RESULT_OK.
 */
package com.velvarex.android.agentrob.avim.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.ui.adapter.ChooseHouseAdapter;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MListViewLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* 选择房源界面
* 
 */
public class ChooseHouseActivity extends Activity implements View.OnClickListener{

	
	/**
	 * 头部
	 */
	private TitleView mTitleView;
	
	/**
	 * 新房、二手房标题
	 */
	private TextView mNewhouseTv,mOldhouseTv;
	
	/**
	 * 新房、二手房标识线
	 */
	private View mNewhouseV,mOldhouseV;
	
	/**
	 * 空布局
	 */
	private EmptyView mEmptyView;
	
	/**
	 * 新房、二手房ListView,适配器，数据源
	 */
	private MyListView mNewListView,mOldListView;
	/**
	 * Each adapter wraps the matching list by reference, so requestData and the click handlers
	 * change the lists and then notify the adapter.
	 */
	private ChooseHouseAdapter mNewAdapter,mOldAdapter;
	private ArrayList<AgentHouse> mNewList,mOldList;
	
	/**
	 * 新房、二手房请求标识
	 */
	private int newPage = 1;
	/**
	 * Both page counters start at 1 and go up only from load-more, so each load-more requests the
	 * next page.
	 */
	private int oldPage = 1;
	/**
	 * True while the new-house tab is shown; it selects the list used by the empty view and the
	 * send button.
	 */
	private boolean isShownew = true;
	
	/**
	 * 底部选择按钮
	 */
	private Button mSendBtn;
	
	/**
	 * 上次加载时间
	 */
	private long lastRequestTime = System.currentTimeMillis();
	
	/**
	 * 点击相应的房源
	 */
	private AgentHouse mCurAgentHouse = new AgentHouse();
	
	/**
	 * Guards the one-time load of the old-house list on the first visit to its tab.
	 */
	private boolean isLoadOld = false;
	
	//加载框
	private LoadingDialog mLoadingDialog;
	
	/**
	 * The caller receives the chosen house in onActivityResult under request_code, as the "bean"
	 * extra.
	 */
	public static void startChooseHouseActivityForResult(Activity context,int request_code){
		Intent intent = new Intent(context,ChooseHouseActivity.class);
		context.startActivityForResult(intent,request_code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosehouse);
		initView();
		// The dialog is shown before the request, and the response callback dismisses it.
		mLoadingDialog.show();
		requestData(0);
	}
	
	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tv_choosehouse_title);
		mTitleView.setLeftToBack(this);
		
		mNewhouseTv = (TextView) findViewById(R.id.tv_choosehouse_newhouse);
		mOldhouseTv = (TextView) findViewById(R.id.tv_choosehouse_oldhouse);
		
		mNewhouseV = findViewById(R.id.v_choose_house_newhouse);
		mOldhouseV = findViewById(R.id.v_choose_house_oldhouse);
		
		mEmptyView = (EmptyView) findViewById(R.id.ev_choosehouse);
		
		mNewListView = (MyListView) findViewById(R.id.lv_choosehouse_new);
		mNewList = new ArrayList<AgentHouse>();
		mNewAdapter = new ChooseHouseAdapter(this, mNewList);
		MListViewLoadUtils.checkListViewFooterVisiable(mNewListView, mNewList);
		mNewListView.setPullRefreshEnable(false);
		mNewListView.setListViewListener(new MyListView.IListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				// The page number goes up before the request, so the first load-more asks for page
				// 2.
				newPage++;
				requestData(0);
			}
		});
		mNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				position = position - mNewListView.getHeaderViewsCount();
				if (position >= 0) {
					// At most one item is selected at a time, so the loop stops after clearing the
					// first selected item; tapping the already selected item clears it and then
					// sets it again.
					for (int j = 0; j < mNewList.size(); j++) {
						if(mNewList.get(j).isSelect){
							mNewList.get(j).isSelect = false;
							break;
						}
					}
					mNewList.get(position).isSelect = true;
					mNewAdapter.notifyDataSetChanged();
				}
			}
		});
		mNewListView.setAdapter(mNewAdapter);
		
		mOldListView = (MyListView) findViewById(R.id.lv_choosehouse_old);
		mOldList = new ArrayList<AgentHouse>();
		mOldAdapter = new ChooseHouseAdapter(this, mOldList);
		MListViewLoadUtils.checkListViewFooterVisiable(mOldListView, mOldList);
		mOldListView.setPullRefreshEnable(false);
		mOldListView.setListViewListener(new MyListView.IListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				oldPage++;
				requestData(1);
			}
		});
		mOldListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same header offset and single-selection logic as the new-house list, applied to
				// mOldList.
				position = position - mOldListView.getHeaderViewsCount();
				if (position >= 0) {
					for (int j = 0; j < mOldList.size(); j++) {
						if(mOldList.get(j).isSelect){
							mOldList.get(j).isSelect = false;
							break;
						}
					}
					mOldList.get(position).isSelect = true;
					mOldAdapter.notifyDataSetChanged();
				}
			}
		});
		mOldListView.setAdapter(mOldAdapter);
		
		mSendBtn = (Button) findViewById(R.id.btn_choosehouse_send);
		mSendBtn.setOnClickListener(this);
		
		mNewhouseTv.setOnClickListener(this);
		mOldhouseTv.setOnClickListener(this);
		mLoadingDialog = new LoadingDialog(this, false);
	}
	
	@SuppressWarnings("unchecked")
	private void requestData(final int type) {
		CrmHttpTask client = new CrmHttpTask();
		// type 0 requests NEW houses with newPage, and any other value requests OLD houses with
		// oldPage.
		client.getHousesList(type == 0 ? AgentHouse.Type.NEW : AgentHouse.Type.OLD, 0, type == 0 ? newPage : oldPage,
				new HttpRequestBase.TaskCallBack() {					
					@Override
					public <T> void callback(T result) {
						// The dialog is dismissed on every response, including a null one.
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						
						// A null result leaves both lists and the empty view unchanged.
						if (result != null) {
							List<AgentHouse> list = (List<AgentHouse>) result;
							if (!list.isEmpty()) {
								if (type == 0) {
									mNewList.addAll(list);
									// The sizes are equal only when the list was empty before
									// addAll: a first page of 10 gives 10 == 10 and selects item
									// 0, while a second page of 10 gives 20 != 10 and changes
									// nothing.
									if (mNewList.size() == list.size()) mNewList.get(0).isSelect = true;
									mNewAdapter.notifyDataSetChanged();
									// The flag passed here is true when this page had fewer than
									// 10 items, for example 7.
									MListViewLoadUtils.listViewDelays(lastRequestTime, mNewListView, mNewList, list.size() < 10?true:false,true);
								}else {
									mOldList.addAll(list);
									if (mOldList.size() == list.size()) mOldList.get(0).isSelect = true;
									mOldAdapter.notifyDataSetChanged();
									MListViewLoadUtils.listViewDelays(lastRequestTime, mOldListView, mOldList, list.size() < 10?true:false,true);
								}
							}
							// The empty view follows the visible tab, not the list that was just
							// loaded.
							if (isShownew) {
								mEmptyView.setVisibility(mNewList.isEmpty() ? View.VISIBLE: View.GONE);
							}else {
								mEmptyView.setVisibility(mOldList.isEmpty() ? View.VISIBLE: View.GONE);
							}
						}
					}
				});
	}
	
	private void setTextGreen(TextView textView) {
		// Green marks the active tab title and gray the inactive one; the selected tab also shows
		// its underline view.
		textView.setTextColor(Color.parseColor("#32a959"));
	}
	private void setTextGray(TextView textView) {
		textView.setTextColor(Color.parseColor("#999999"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_choosehouse_newhouse:
				setTextGreen(mNewhouseTv);
				setTextGray(mOldhouseTv);
				
				mNewhouseV.setVisibility(View.VISIBLE);
				mOldhouseV.setVisibility(View.INVISIBLE);
				mNewListView.setVisibility(View.VISIBLE);
				mOldListView.setVisibility(View.GONE);
				isShownew = true;
				mEmptyView.setVisibility(mNewList.isEmpty() ? View.VISIBLE: View.GONE);
				break;
			case R.id.tv_choosehouse_oldhouse:
				setTextGreen(mOldhouseTv);
				setTextGray(mNewhouseTv);
				
				mNewhouseV.setVisibility(View.INVISIBLE);
				mOldhouseV.setVisibility(View.VISIBLE);
				mNewListView.setVisibility(View.GONE);
				mOldListView.setVisibility(View.VISIBLE);
				// Later visits to this tab reuse mOldList without a new request.
				if (!isLoadOld) {
					isLoadOld = true;
					mLoadingDialog.show();
					requestData(1);
				}
				isShownew = false;
				// On the first visit mOldList is still empty, so the empty view shows until the
				// response arrives.
				mEmptyView.setVisibility(mOldList.isEmpty() ? View.VISIBLE: View.GONE);
				break;
			case R.id.btn_choosehouse_send:
				// Send uses the visible tab's list, and an empty list makes the button do nothing.
				if (isShownew) {
					if (!mNewList.isEmpty()) {
						// If no item is selected, mCurAgentHouse keeps its previous value, which
						// at first is a new empty AgentHouse.
						for (int i = 0; i < mNewList.size(); i++) {
							if (mNewList.get(i).isSelect ) {
								mCurAgentHouse = mNewList.get(i);
								break;
							}
						}
						setResult();
					}
				}else {
					if (!mOldList.isEmpty()) {
						for (int i = 0; i < mOldList.size(); i++) {
							if (mOldList.get(i).isSelect) {
								mCurAgentHouse = mOldList.get(i);
								break;
							}
						}
						setResult();
					}
				}
				break;
	
			default:
				break;
		}
	}

	/**
	 * 数据回传
	 */
	private void setResult(){
		// The intent names ChatAVIMActivity but is only handed back as result data and is never
		// started.
		Intent intent = new Intent(ChooseHouseActivity.this,ChatAVIMActivity.class);
		intent.putExtra("bean", mCurAgentHouse);
		setResult(RESULT_OK, intent);
		// Finishing delivers RESULT_OK and the intent to the caller.
		finish();
	}
}
