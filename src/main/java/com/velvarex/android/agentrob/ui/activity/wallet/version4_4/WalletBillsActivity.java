/*
 * Shows the wallet bill records as a paged list under a header with total income and total
 * withdrawal, loading each page from the server. onCreate builds the views, shows the loading
 * dialog and requests page 1. The list view's pull-to-refresh resets the shared page counter and
 * replaces the rows, while load-more advances the counter and appends rows. Whenever a request
 * fails, the counter is stepped back, so the next load-more asks for the same page again.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletBillsBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.wallet.GestureControlActivity;
import com.velvarex.android.agentrob.ui.adapter.wallet.version4_4.WalletBillsAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;

import java.util.ArrayList;

/**
 * 钱包管家4.4 - 账单流水
 */
public class WalletBillsActivity extends GestureControlActivity implements MyListView.IListViewListener {

	/**
	 * Sent with every request. It is reset to 1 by onRefresh, raised by onLoadMore, and lowered by
	 * one on failure, but never below 1.
	 */
	private int page = 1; // 页数

	private TitleView mTitleView;

	private MyListView mListView;
	
	private WalletBillsAdapter mAdapter;
	private ArrayList<WalletBillsBean> mList;
	
	private TextView mNoTv;
	
	private LoadingDialog mLoadingDialog;
	
	private TextView mZongshouruTv;
	private TextView mZongtiquTv;
	
	public static void startWalletBillsActivity(Activity activity){
		Intent intent = new Intent(activity,WalletBillsActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * NEW_TASK lets a non-Activity context, such as an application or service context, start this
	 * screen.
	 */
	public static void startWalletBillsActivity(Context activity){
		Intent intent = new Intent(activity,WalletBillsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_bills);
		initView();
		
		mLoadingDialog.show();
		getData(true);
	}
	
	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tv_wallet_bills_title);
		mTitleView.setLeftToBack(this);
		
		mListView = (MyListView) findViewById(R.id.lv_wallet_bills);
		View view = getLayoutInflater().inflate(R.layout.head_wallet_bills, null);
		initHeadView(view);
		mListView.addHeaderView(view);
		mList = new ArrayList<WalletBillsBean>();
		mAdapter = new WalletBillsAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setListViewListener(this);

		// The list is still empty here, so the footer check runs against zero rows before any data
		// arrives.
		MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mList);
		
		mNoTv = (TextView) findViewById(R.id.tv_wallet_bills_no);
		
		// Created last in initView, yet onCreate calls show() only after initView returns, so the
		// dialog exists by then.
		mLoadingDialog = new LoadingDialog(this,false);
	}
	
	private void initHeadView(View view) {
		mZongshouruTv = (TextView) view.findViewById(R.id.tv_head_wallet_bills_zongshouru);
		mZongtiquTv = (TextView) view.findViewById(R.id.tv_head_wallet_bills_zongtiqu);
	}
	
	/**
	 * 获取列表数据
	 * @param isRefresh 是否清空原有列表
	 */
	private void getData(final boolean isRefresh) {
		CrmHttpTask task = new CrmHttpTask();
		task.getWalletBills_v4_4(new HttpRequestBase.TaskCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void callback(T t) {
				// Dismissed before the null check, so even a null response clears the dialog.
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (t != null) {
					WalletBillsBean bean = (WalletBillsBean) t;
					if (bean.result == 0) {
						// 头部
						mZongshouruTv.setText(getString(R.string.wallet_bills_zongshouru,bean.incomeMoney));
						mZongtiquTv.setText(getString(R.string.wallet_bills_zongtiqu,bean.outMoney));
						
						// A refresh clears the old rows before page 1 is appended, so the list
						// never holds stale and fresh rows together.
						if (isRefresh) {
							mList.clear();
							mAdapter.notifyDataSetChanged();
						}
						
						mList.addAll(bean.banceArray);
						mAdapter.notifyDataSetChanged();
						
						// A page with fewer than 10 entries is treated as the last one. For
						// example, 7 entries pass true, while exactly 10 entries pass false and
						// keep load-more open.
						MyListViewLoadUtils.listViewDelays(mListView, mList,
								bean.banceArray.size() < 10, true);
						
					} else {
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// For example, a load-more that moved the page from 2 to 3 and failed
						// returns it to 2. A failed refresh stays at 1.
						if (page > 1) {
							page--;
						}
					}
					// The empty view follows the list after any non-null response. A null response
					// stops both spinners and undoes the increment, leaving the rest untouched.
					mNoTv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					mListView.stopRefresh();
					mListView.stopLoadMore();
					if (page > 1) {
						page--;
					}
				}
			}
		}, page);
	}

	@Override
	public void onRefresh() {
		// Reset before getData, because the request reads page at call time.
		page = 1;
		getData(true);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request is sent. The callback lowers it again if the response fails.
		page ++;
		getData(false);
	}
	
}
