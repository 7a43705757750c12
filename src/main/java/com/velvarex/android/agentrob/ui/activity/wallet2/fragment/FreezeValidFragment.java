/*
 * Shows a paged list of wallet order records of list type 1, with a red-packet header row and a
 * total amount above it. On view creation it displays the amount given through setAmount and loads
 * the first page of records. It also issues two red-list requests: one builds the clickable
 * header, and the other feeds a chained wallet request whose result replaces the shown amount.
 * Paging uses a cursor: -1 on refresh, otherwise the last loaded record's startId.
 */
package com.velvarex.android.agentrob.ui.activity.wallet2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.WalletBean;
import com.velvarex.android.agentrob.bean.wallet2.OrderListBean2;
import com.velvarex.android.agentrob.bean.wallet2.RedBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.adapter.wallet2.FreezeValidAdapter;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FreezeValidFragment extends Fragment implements MyListView.IListViewListener {
	private View contentView;
	private RelativeLayout rlEmpty;
	private MyListView listView;
	private TextView tv_amount;
	private List<OrderListBean2.OrderBean2> list;
	private FreezeValidAdapter adapter;
	/**
	 * Shown in tv_amount at creation and by reFreshView; getTotalMoney later overwrites the text,
	 * not this field, once its requests succeed.
	 */
	private double amount;
	private View view;
	private TextView redCostTv, redRemark, redTimeTv, typeNameTv;

	private LoadingDialog mLoadingDialog;
	private LoadingDialog loadingDialog;
	/**
	 * totalCost from getTotalMoney's red response; it stays 0 if that result is non-zero, and it
	 * is added to the wallet's coming value.
	 */
	private double shareMoney;
	private double coming;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = View.inflate(getActivity(), R.layout.fragment_freeze_valid, null);
		initView();
		initData();
		return contentView;
	}

	private void initView() {
		tv_amount = (TextView) contentView.findViewById(R.id.tv_amount);
		listView = (MyListView) contentView.findViewById(R.id.mlv_listView);
		rlEmpty = (RelativeLayout) contentView.findViewById(R.id.rl_empty);
		list = new ArrayList<>();
		adapter = new FreezeValidAdapter(getActivity(), list);
		listView.setPullLoadEnableBeforeSetAdapter(false);
		listView.setAdapter(adapter);
		listView.setListViewListener(this);
	}

	private void initData() {
		// Shows the passed-in amount at once; getTotalMoney may replace it when its chained
		// requests return.
		tv_amount.setText(amount + "");
		request(true);
		requestRedData();

		getTotalMoney();
	}

	@Override
	public void onRefresh() {
		request(true);
	}

	@Override
	public void onLoadMore() {
		request(false);
	}

	/**
	 * A refresh or an empty list sends startId -1. Load-more otherwise sends the last item's
	 * startId, e.g. a last item with startId 31 sends 31.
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
		new WalletHttpTask().getOrderList2(AccountPreferenceHelper.newInstance().getWalletId(), 1, 10, startId, new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				// The list is cleared only when the response arrives, so old rows stay visible
				// during a refresh.
				if (refresh) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				OrderListBean2 bean = (OrderListBean2) t;
				if (bean != null) {
					if (bean.banceArray == null || bean.banceArray.size() == 0) {
						listView.stopLoadMore();
						listView.stopRefresh();
					} else {
						list.addAll(bean.banceArray);
						adapter.notifyDataSetChanged();
						// The flag is true when the batch had fewer than the 10 requested, marking
						// the last page.
						MyListViewLoadUtils.listViewDelays(listView, list, bean.banceArray.size() < 10, true, null);
					}
				} else {
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}
		});
	}

	private void requestRedData() {
		mLoadingDialog = new LoadingDialog(getActivity(), true);
		mLoadingDialog.show();
		new CrmHttpTask().getRedList(0, new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();

				// getActivity() is checked because the response may arrive after the fragment has
				// left its activity, when there is no context to inflate with.
				if (t != null && getActivity() != null) {
					view = LayoutInflater.from(getActivity()).inflate(R.layout.item_freeze_red_item, null);
					redCostTv = (TextView) view.findViewById(R.id.tv_red_amount);
					redRemark = (TextView) view.findViewById(R.id.tv_item_red_remark);
					redTimeTv = (TextView) view.findViewById(R.id.tv_red_date);
					typeNameTv = (TextView) view.findViewById(R.id.tv_red_feiTitle);

					final RedBean redBean = (RedBean) t;
					// The header is added only for result 0 with a non-zero total, e.g. totalCost
					// 0.0 leaves the list without a header.
					if (redBean.result == 0 && redBean.totalCost.doubleValue() != 0.0) {
						listView.addHeaderView(view);
						redCostTv.setText("" + redBean.totalCost);

						redRemark.setText("" + redBean.remark);
						redTimeTv.setText("" + redBean.ctime);
						typeNameTv.setText("" + redBean.redName);
					}

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtils.d("url == " + redBean.redUrl);
							WebViewActivity.startWebViewActivity(getActivity(), redBean.redUrl, getString(R.string.red_detail), false);
						}
					});
				}
			}
		});
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Needs onCreateView to have run, since tv_amount is assigned there.
	 */
	public void reFreshView(){
		tv_amount.setText(amount+"");
	}

	/**
	 * Two chained requests: the red list first, then the wallet, but only if the red response was
	 * non-null. The shown amount becomes the wallet's coming plus shareMoney.
	 */
	private void getTotalMoney() {
		loadingDialog = new LoadingDialog(getActivity(), true);
		loadingDialog.show();
		CrmHttpTask crmHttpTask = new CrmHttpTask();
		crmHttpTask.getRedList(0, new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				// The same dialog is closed in both callbacks; the isShowing check makes the
				// second close a no-op.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (t != null) {
					RedBean redBean = (RedBean) t;
					if (redBean.result == 0) {
						shareMoney = redBean.totalCost;
						LogUtils.d("sharemoney ==" + shareMoney);
					}
					WalletHttpTask walletHttpTask = new WalletHttpTask();
					walletHttpTask.getWallet(new HttpRequestBase.TaskCallBack() {
						@Override
						public <T> void callback(T t) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							if (t != null) {
								WalletBean bean = (WalletBean) t;
								if (bean != null && bean.result == 0) {
									// E.g. coming 150.0 and shareMoney 20.5 give 170.5, written to
									// tv_amount as text.
									coming = bean.coming + shareMoney;
									LogUtils.d("coming ==" + coming);
									tv_amount.setText(coming+"");
								}
							}
						}
					});
				}

			}
		});
	}
}
