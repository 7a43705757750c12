/*
 * Shows a paged list of wallet order records fetched with list type 2, ten per page. onCreateView
 * inflates the layout, wires the list, adapter and empty view, then loads the first page.
 * Pull-to-refresh reloads from the start, and load-more continues after the last loaded record.
 * The shared list is both the adapter's data and the source of the next page's cursor.
 */
package com.velvarex.android.agentrob.ui.activity.wallet2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet2.OrderListBean2;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.adapter.wallet2.FreezeInValidAdapter;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class FreezeInvalidFragment extends Fragment implements MyListView.IListViewListener {
	private View contentView;
	private MyListView listView;
	private RelativeLayout rlEmpty;
	private List<OrderListBean2.OrderBean2> list;
	private FreezeInValidAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = View.inflate(getActivity(), R.layout.fragment_freeze_invalid, null);
		initView();
		initData();
		return contentView;
	}

	private void initView() {
		listView = (MyListView) contentView.findViewById(R.id.mlv_listView);
		rlEmpty = (RelativeLayout) contentView.findViewById(R.id.rl_empty);
		// The same instance is handed to the adapter, so later clear and addAll calls change what
		// is displayed once notifyDataSetChanged runs.
		list = new ArrayList<>();
		adapter = new FreezeInValidAdapter(getActivity(), list);
		listView.setPullLoadEnableBeforeSetAdapter(false);
		listView.setAdapter(adapter);
		listView.setListViewListener(this);
		listView.setEmptyView(rlEmpty);
	}

	private void initData() {
		request(true);
	}


	//获取冻结或可用的交易记录
	@Override
	public void onRefresh() {
		request(true);
	}

	@Override
	public void onLoadMore() {
		request(false);
	}

	/**
	 * Cursor paging: a refresh, or load-more on an empty list, sends startId -1. Otherwise it
	 * sends the startId of the last loaded item, e.g. a last item with startId 57 sends 57.
	 */
	private void request(boolean refresh) {
		int startId = -1;
		if (!refresh) {
			if (list.size() == 0) {
				startId = -1;
			} else {
				startId = list.get(list.size() - 1).startId;
			}
		}
		requestDate(startId, refresh);
	}


	private void requestDate(int startId, final boolean refresh) {
		new WalletHttpTask().getOrderList2(AccountPreferenceHelper.newInstance().getWalletId(), 2, 10, startId, new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				// The list is cleared only when the response arrives, so old rows stay visible
				// while a refresh is in flight.
				if (refresh) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				OrderListBean2 bean = (OrderListBean2) t;
				if (bean != null) {
					// A null or empty batch leaves the list as it is and only stops both
					// indicators, so after a refresh the list stays empty.
					if (bean.banceArray == null || bean.banceArray.size() == 0) {
						listView.stopLoadMore();
						listView.stopRefresh();
					} else {
						list.addAll(bean.banceArray);
						adapter.notifyDataSetChanged();
						// The third argument is true when fewer than the 10 requested came back,
						// e.g. 7 items gives true, marking the last page.
						MyListViewLoadUtils.listViewDelays(listView, list, bean.banceArray.size() < 10, true, null);
					}
				} else {
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}
		});
	}
}
