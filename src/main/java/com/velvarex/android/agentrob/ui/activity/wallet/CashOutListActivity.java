/*
 * Shows a paged list of wallet orders from WalletHttpTask.getOrderList and lets the user tick
 * orders to withdraw, keeping their combined amount at or under 1000. mList holds the loaded
 * orders, mSelectList the ticked ones, and totalMoney their sum, which is shown on the withdraw
 * button. updateItem keeps these three in step with each OrderBean's isSelect flag. The button
 * sends users without a bound card to card binding; otherwise it packs the selected orders into a
 * JSON array and opens PaymentPassActivity with request code 100. RESULT_OK from that screen
 * returns totalMoney to the caller and finishes; a cancel clears the selection.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.OrderBean;
import com.velvarex.android.agentrob.bean.wallet.OrderListBean;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.adapter.wallet.CashOutAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashOutListActivity extends GestureControlActivity implements
		MyListView.IListViewListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Same value as the literal 100 used below for the payment screen request.
	 */
	public static final int REQUEST_WITHDRAW = 100;

	private TitleView mTitleView;

	private MyListView mListView;
	private TextView emptyTv;
	private TextView getCashTv;

	private List<OrderBean> mList;
	private List<OrderBean> mSelectList;
	private CashOutAdapter mAdapter;

	private LoadingDialog mLoadingDialog;
	private long mStartLoadDataTime;
	/**
	 * Sum of money over mSelectList. updateItem rebuilds it after each tap and resetSelectItem
	 * zeroes it; it goes back to the caller as the "totalMoney" extra.
	 */
	private double totalMoney = 0.0;

	public static void startCashOutListActivity(Activity activity,
			int requestCode) {
		Intent intent = new Intent(activity, CashOutListActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_list);
		createView();
	}

	private void createView() {
		mTitleView = (TitleView) findViewById(R.id.tv_cash_list_title);
		mTitleView.setLeftToBack(this);
		mListView = (MyListView) findViewById(R.id.lv_cash_list);
		emptyTv = (TextView) findViewById(R.id.tv_cash_out_no);

		mList = new ArrayList<OrderBean>();
		mSelectList = new ArrayList<OrderBean>();
		mAdapter = new CashOutAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setListViewListener(this);
		mListView.setOnItemClickListener(this);
		// With both flags true, image loading pauses while the list scrolls and while it flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		mListView.setEmptyView(emptyTv);

		getCashTv = (TextView) findViewById(R.id.tv_cash_list_get);
		getCashTv.setOnClickListener(this);
		getCashTv.setText(getResources().getString(R.string.get_cash_click)
				+ "0.0 元");

		mLoadingDialog = new LoadingDialog(this, true);
		mLoadingDialog.show();
		// First page: isRefresh is false and mList is empty, so startId stays -1.
		request(false);
	}

	/**
	 * A refresh clears the selection and asks from startId -1. A load-more continues from the
	 * startId of the last loaded order, so pages chain by that cursor.
	 */
	private void request(boolean isRefresh) {
		mStartLoadDataTime = System.currentTimeMillis();
		int startId = -1;
		if (isRefresh) {
			resetSelectItem();
		} else {
			if (mList.size() == 0) {
				startId = -1;
			} else {
				OrderBean orderBean = mList.get(mList.size() - 1);
				startId = orderBean.startId;
			}
		}
		requestDate(isRefresh, startId);
		mAdapter.notifyDataSetChanged();
	}

	private void requestDate(final boolean isRefresh, int startId) {
		WalletHttpTask httpTask = new WalletHttpTask();
		// The 10 passed here matches the page-size check in the callback.
		httpTask.getOrderList(AccountPreferenceHelper.newInstance()
				.getWalletId(), 0, 1, 10, startId, new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T t) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// On refresh the old rows are dropped only when the reply arrives, so they stay
				// visible while the request runs.
				if (isRefresh) {
					mList.clear();
					mAdapter.notifyDataSetChanged();
				}
				OrderListBean bean = (OrderListBean) t;
				// A null bean adds no rows and falls through to the final listViewDelays call.
				if (bean != null) {
					if (bean.banceArray == null || bean.banceArray.size() == 0) {
						// An empty page finishes the list state and returns early.
						MyListViewLoadUtils.listViewDelays(mListView, mList,
								true, true, null);
						return;
					} else {
						mList.addAll(bean.banceArray);
						mAdapter.notifyDataSetChanged();
					}
				}
				mAdapter.notifyDataSetChanged();
				// The third argument is true when the bean is null or the page held fewer than 10
				// orders. E.g. a page of 7 gives true and a full page of 10 gives false.
				MyListViewLoadUtils.listViewDelays(mListView, mList,
						bean == null || bean.banceArray.size() < 10, true, null);
			}
		});
	}

	@Override
	public void onRefresh() {
		request(true);
	}

	@Override
	public void onLoadMore() {
		request(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		updateItem(view, position);
	}

	public void updateItem(View view, int position) {
		CheckBox checkView = (CheckBox) view.findViewById(R.id.ctv_cash_out);
		boolean state = checkView.isChecked();
		// Positions count MyListView's header rows, so the header count is subtracted; a tap on a
		// header gives a negative index and is ignored.
		if (position - mListView.getHeaderViewsCount() >= 0) {
			OrderBean orderBean = mList.get(position
					- mListView.getHeaderViewsCount());

			// Tapping an order that is already selected always unticks it and rotates the check
			// box back.
			if (mSelectList.contains(orderBean)) {
				orderBean.isSelect = !orderBean.isSelect;
				mSelectList.remove(orderBean);
				translateView(checkView, 180, 0);
				checkView.setChecked(!state);
			} else {
				// Once the running total has reached 1000, no further order can be added.
				if (totalMoney >= 1000) {
					ToastUtil.showShorMsg(this,
							getString(R.string.get_cash_checke_tomuch));
					checkView.setChecked(!orderBean.isSelect);
				} else {
					orderBean.isSelect = !orderBean.isSelect;
					mSelectList.add(orderBean);
					// Sum that includes the new order. E.g. 600 already selected plus a 500 order
					// gives 1100, which is over 1000, so the order is removed again and its flag
					// reverted. A sum of exactly 1000 is accepted.
					double index = 0.0;
					int size = mSelectList.size();
					for (int i = 0; i < size; i++) {
						index = index + mSelectList.get(i).money;
					}
					if (index > 1000) {
						// over the limit: undo the selection
						mSelectList.remove(orderBean);
						orderBean.isSelect = !orderBean.isSelect;
						ToastUtil.showShorMsg(this,
								getString(R.string.get_cash_checke_tomuch));
					} else {
						translateView(checkView, 0, 180);
						checkView.setChecked(!state);
					}
				}
			}
			// totalMoney is rebuilt from mSelectList after every tap, and the button turns green
			// only while at least one order is selected.
			totalMoney = 0.0;
			if (mSelectList.size() == 0) {
				getCashTv.setBackgroundColor(getResources().getColor(
						R.color.wallet_add_card));
			} else {
				getCashTv.setBackgroundColor(getResources().getColor(
						R.color.green));
				int size = mSelectList.size();
				for (int i = 0; i < size; i++) {
					totalMoney = totalMoney + mSelectList.get(i).money;
				}
			}
			setWithDrawText(totalMoney);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rotates the view about its centre between the given angles over 200 ms: 0 to 180 when an
	 * order is ticked, 180 to 0 when it is unticked.
	 */
	private void translateView(View view, float fromDegrees, float toDegrees) {
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(200);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		view.setAnimation(animation);
		animation.startNow();
	}

	private void setWithDrawText(double money) {
		String text = getResources().getString(R.string.get_cash_click) + " "
				+ money + " 元";
		SpannableString ss = new SpannableString(text);
		// Colours characters from index 4 up to, but not including, the final 元 character.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFE")), 4,
				text.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		getCashTv.setText(ss);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cash_list_get:
			// Without a bound card the user is sent to bind one, and nothing is submitted.
			if (!AccountPreferenceHelper.newInstance().getIsBank(false)) {
				BindBankCardStepOneActivity.startBindBankCardStepOneActivity(this);
				stopWalletControl();
				break;
			}
			if (mSelectList.size() != 0) {
				// Each selected order becomes an object with ordCode and type; if either put
				// throws, that order is left out of the array.
				JSONArray arrayMoney = new JSONArray();
				for (int i = 0; i < mSelectList.size(); i++) {
					JSONObject jsonOBject = new JSONObject();
					try {
						jsonOBject.put("ordCode", mSelectList.get(i).ordCode);
						jsonOBject.put("type", mSelectList.get(i).type);
						arrayMoney.put(jsonOBject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				PaymentPassActivity.startPaymentPassActivity(this,
						arrayMoney.toString(), 100);
				stopWalletControl();
			} else {
				ToastUtil
						.showShorMsg(this, getString(R.string.get_cash_uncheck));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the payment screen opened from onClick.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
				Intent intent = new Intent();
				intent.putExtra("totalMoney", totalMoney);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == 100) {
				resetSelectItem();
			}
		}
	}

	/**
	 * Returns early when nothing is selected, so a refresh with no selection leaves the button as
	 * it is.
	 */
	private void resetSelectItem() {
		if (mSelectList == null || mSelectList.isEmpty()) {
			return;
		}
		mSelectList.clear();
		for (OrderBean orderBean : mList) {
			if (orderBean.isSelect) {
				orderBean.isSelect = false;
			}
		}
		totalMoney = 0.0;
		getCashTv.setBackgroundColor(getResources().getColor(
				R.color.wallet_add_card));
		setWithDrawText(totalMoney);
		mAdapter.notifyDataSetChanged();
	}
}
