/*
 * Binds CustomChangeBean rows on a customer-exchange list and runs the exchange request when a
 * row's button is tapped. getView picks one of three layouts from bean.status and bean.jid. On a
 * status 0 tap, the button checks a stored count from AccountPreferenceHelper. If the count is at
 * least 1, exchange calls CrmHttpTask. Otherwise hasNoCommit shows a dialog. The request's
 * callback either opens ExchangeSuccessActivity and finishes the hosting screen, or reports the
 * failure to the Handler given to the constructor. The constructor's Context must be an Activity,
 * because both result paths cast it.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.exchange.CustomerObject;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.change.ExchangeSuccessActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExchangeFailedAdapter extends AbsListAdapter<CustomChangeBean> {

	/**
	 * Shown before each exchange request and dismissed in its callback; it is shared by all rows,
	 * so only one dialog exists per adapter.
	 */
	private LoadingDialog mLoadingDialog;
	private CommissionItem mCommissionItem;
	private AccountPreferenceHelper mAccountPreferenceHelper;
	/**
	 * Read once from getExpendNumber(0) in the constructor and never re-read, so type 0 taps
	 * compare against the value stored when the adapter was built.
	 */
	private int mExchangeCount;
	private CustomChangeBean mCustomChangeBean;
	/**
	 * Receives arg1 = 1 messages when an exchange is refused and arg1 = 2 messages from the dialog
	 * button.
	 */
	private Handler mHandler;

	public ExchangeFailedAdapter(final Context context,
			final List<CustomChangeBean> list, CommissionItem item,
			CustomChangeBean bean, Handler handler) {
		super(context, list);
		mLoadingDialog = new LoadingDialog(context, false);
		mCommissionItem = item;
		mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
		mExchangeCount = mAccountPreferenceHelper.getExpendNumber(0);
		mCustomChangeBean = bean;
		mHandler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_custom_change, null);
			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_item_custom_change_head);
			holder.iv_phone = (ImageView) convertView
					.findViewById(R.id.iv_item_custom_change_phone);
			holder.iv_ren = (ImageView) convertView
					.findViewById(R.id.iv_item_custom_change_ren);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_item_custom_change_phone);
			holder.tv_where = (TextView) convertView
					.findViewById(R.id.tv_item_custom_change_where);
			holder.tv_much = (TextView) convertView
					.findViewById(R.id.tv_item_custom_change_much);
			holder.tv_outline = (TextView) convertView
					.findViewById(R.id.tv_item_custom_change_outline);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_item_custom_change_time);
			holder.tv_get = (TextView) convertView
					.findViewById(R.id.tv_item_custom_change_get);
			holder.tv_man = (TextView) convertView
					.findViewById(R.id.tv_item_custom_change_man);
			holder.tv_look = (TextView) convertView
					.findViewById(R.id.tv_item_custom_change_look);
			holder.btn_change = (Button) convertView
					.findViewById(R.id.btn_item_custom_change);
			// Keeps the button's layout-defined text in its tag. A recycled row whose text was
			// replaced with custom_change_changed gets the original back in the status 0 branch.
			holder.btn_change.setTag(holder.btn_change.getText());
			holder.v_split = convertView.findViewById(R.id.v_item_custom_change);
			holder.tv_yixiangloupan = (TextView) convertView
					.findViewById(R.id.tv_item_custom_change_yixiangloupan);
			holder.tv_gongsi = (TextView) convertView
					.findViewById(R.id.tv_item_custom_change_gongsi);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Views are recycled, so every visibility the row depends on is set again on each bind
		// rather than assumed from the layout.
		holder.v_split.setVisibility(View.VISIBLE);

		final CustomChangeBean bean = list.get(position);
		ImageLoader.getInstance().displayImage(bean.path, holder.iv_head,
				ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(2,
						R.drawable.img_default_icon));
		// Type 0 hides iv_ren; any other type value shows it.
		holder.iv_ren.setVisibility(bean.type == 0 ? View.GONE : View.VISIBLE);

		holder.tv_phone.setText(bean.mobile.trim());

		holder.tv_yixiangloupan.setVisibility(View.GONE);
		// Concatenating with "" lets non-String fields be passed to setText and renders a null
		// field as the text "null".
		holder.tv_where.setText("" + bean.purposearea);
		holder.tv_much.setText("" + bean.purposeprice);
		// Status 0 shows the exchange button and the buy plan, and hides the other detail views.
		if (bean.status == 0) {
			holder.tv_outline.setVisibility(View.VISIBLE);
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_get.setVisibility(View.GONE);
			holder.tv_man.setVisibility(View.GONE);
			holder.iv_phone.setVisibility(View.GONE);
			holder.btn_change.setVisibility(View.VISIBLE);
			holder.btn_change.setBackgroundResource(R.drawable.background_ff924c);
			holder.btn_change.setText((CharSequence) holder.btn_change.getTag());
			holder.tv_gongsi.setVisibility(View.GONE);
			holder.tv_time.setText("" + bean.buyPlan);
			// Both plan views were just made visible, so they are hidden again when buyPlan is
			// void according to StringUtils.isVoid.
			if (StringUtils.isVoid(bean.buyPlan)) {
				holder.tv_outline.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
			}
			final int pos = position;
			holder.btn_change.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 1 reads getExpendNumberRen(0) fresh at tap time, and type 0 uses the
					// constructor snapshot. For example, a snapshot of 0 opens the dialog instead
					// of exchanging. A type other than 0 or 1 makes the tap do nothing.
					if (bean.type == 1) {
						if (mAccountPreferenceHelper.getExpendNumberRen(0) >= 1) {
							exchange(bean, pos);
						} else {
							hasNoCommit(mCommissionItem.hasHouse);
						}
					} else if (bean.type == 0) {
						if (mExchangeCount >= 1) {
							exchange(bean, pos);
						} else {
							hasNoCommit(mCommissionItem.hasHouse);
						}
					}
				}
			});
		} else if (bean.status == 1 || bean.status == 2) {
			// Rows whose jid matches the stored getJid(-1) get only the dial icon; other status 1
			// or 2 rows get a grey, inert button. A status outside 0 to 2 changes no visibility,
			// so a recycled view keeps the previous row's state.
			if (mAccountPreferenceHelper.getJid(-1) == bean.jid) {
				holder.tv_outline.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
				holder.tv_get.setVisibility(View.GONE);
				holder.tv_man.setVisibility(View.GONE);
				holder.btn_change.setVisibility(View.GONE);
				holder.iv_phone.setVisibility(View.VISIBLE);
				holder.tv_gongsi.setVisibility(View.GONE);
				holder.iv_phone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_DIAL opens the dialer with the number filled in; it does not
						// place the call.
						Intent phoneIntent = new Intent("android.intent.action.DIAL",
								Uri.parse("tel:" + bean.mobile));
						context.startActivity(phoneIntent);
					}
				});
			} else {
				holder.tv_outline.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
				holder.tv_get.setVisibility(View.VISIBLE);
				holder.tv_man.setVisibility(View.VISIBLE);
				holder.iv_phone.setVisibility(View.GONE);
				holder.btn_change.setVisibility(View.VISIBLE);
				holder.btn_change
						.setText(context.getString(R.string.custom_change_changed));
				holder.btn_change.setBackgroundResource(R.drawable.background_999999);
				// Removes any exchange listener left by a status 0 row that previously used this
				// recycled view.
				holder.btn_change.setOnClickListener(null);
				// Shows "jname-agentName" when both are non-void, jname alone when only it is set,
				// and empty text when jname is void, even if agentName is set.
				if (!StringUtils.isVoid(bean.jname)) {
					holder.tv_man.setText(bean.jname);
					if (!StringUtils.isVoid(bean.agentName)) {
						holder.tv_man.setText(bean.jname + "-" + bean.agentName);
					}
				} else {
					holder.tv_man.setText("");
				}
			}
		}

		return convertView;
	}

	/**
	 * Shows the shared loading dialog, then sends bean.id as a string to exchangeCustomer. The
	 * outcome is handled only in the callback.
	 */
	private void exchange(final CustomChangeBean bean, final int position) {
		mLoadingDialog.show();
		CrmHttpTask crmHttpTask = new CrmHttpTask();
		crmHttpTask.exchangeCustomer(new HttpRequestBase.TaskCallBack() {

			@Override
			public <T> void callback(T t) {
				// The dialog is dismissed on every callback, including a null result, before the
				// result is inspected.
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// A null result ends here with no message and no navigation, so the row stays
				// unchanged.
				if (t != null) {
					CustomerObject obj = (CustomerObject) t;
					if (obj.result == 0) {
						// On result 0 the success screen receives the row, the commission item and
						// the server object. The current Activity then finishes, so the user does
						// not return to this list.
						ExchangeSuccessActivity.startExchangeSuccessActivity(
								(Activity) context, bean, mCommissionItem, obj);
						((Activity) context).finish();
					} else {
						// Customer already taken: report who got it to the handler
						Message msg = new Message();
						// what carries the row id so the handler can find the row. The "man" text
						// is built as agentName-jname, the reverse of the jname-agentName order
						// used when binding rows.
						msg.what = bean.id;
						msg.arg1 = 1;
						Bundle bundle = new Bundle();
						bundle.putString("mobile", bean.mobile);
						bundle.putString("man", obj.agentName + "-" + obj.jname);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				}
			}
		}, String.valueOf(bean.id));
	}
	
	/**
	 * Builds the dialog shown when the exchange count is below 1. With hasHouse true, the layout's
	 * own texts stay. With false, four texts are replaced and the button sends a message instead
	 * of opening AddCustomerActivity.
	 */
	private void hasNoCommit(final boolean hasHouse) {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		View view = inflater.inflate(R.layout.dialog_exchange_notcommit, null);
		if (!hasHouse) {
			((TextView)view.findViewById(R.id.tv_dialog_exchange_duo)).setText(context.getString(R.string.dialog_exchange_yaopeng));
			((TextView)view.findViewById(R.id.tv_dialog_exchange_yong)).setText(context.getString(R.string.dialog_exchange_guangyao));
			((TextView)view.findViewById(R.id.tv_dialog_exchange_ganjin)).setText(context.getString(R.string.dialog_exchange_yaoyue));
			((Button)view.findViewById(R.id.btn_dialog_exchange_bao)).setText(context.getString(R.string.dialog_exchange_woyaoyaoyue));
		}
		build.setView(view);
		final AlertDialog dia = build.create();
		dia.show();
		// The listener is attached after show() to the same inflated view, and each branch
		// dismisses the dialog after acting.
		view.findViewById(R.id.btn_dialog_exchange_bao).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (hasHouse) {
							AddCustomerActivity.startAddCustomerActivityFromExchange((Activity) context);
						} else {
							Message msg = new Message();
							// Only arg1 is set, so what keeps its default of 0.
							msg.arg1 = 2;
							mHandler.sendMessage(msg);
						}
						dia.dismiss();
					}
				});
	}

	class ViewHolder {
		ImageView iv_head;
		ImageView iv_phone;
		ImageView iv_ren;
		TextView tv_phone;
		TextView tv_where;
		TextView tv_much;
		TextView tv_outline;
		TextView tv_time;
		TextView tv_get;
		TextView tv_man;
		TextView tv_look;
		Button btn_change;
		View v_split;
		TextView tv_yixiangloupan;
		TextView tv_gongsi;
	}
}
