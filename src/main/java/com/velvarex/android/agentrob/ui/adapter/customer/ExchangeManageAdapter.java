/*
 * Binds CustomChangeBean rows in two modes switched by setIsEdit. In edit mode each row shows a
 * select icon. A tap flips bean.isSelected in the shared list and sends the Handler what = 1 for a
 * deselect or what = 2 for a select, with arg1 holding bean.id. In normal mode the row shows a
 * dial icon and, unless the status is 2, a message icon. The message icon opens
 * AddCustomerActivity prefilled from the row. Both icons log Umeng events through MobclickAgent.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ExchangeManageAdapter extends AbsListAdapter<CustomChangeBean> {

	/**
	 * Read only inside getView, so a change through setIsEdit reaches a row only when that row is
	 * bound again.
	 */
	private boolean isEdit = false;
	private Handler handler;

	public ExchangeManageAdapter(Context context,
			List<CustomChangeBean> mDatas, Handler handler) {
		super(context, mDatas);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_exchange_manage, null);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_item_exchange_manage_select);
			holder.iv_ren = (ImageView) convertView
					.findViewById(R.id.iv_item_exchange_manage_ren);
			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_item_exchange_manage_head);
			holder.iv_msg = (ImageView) convertView
					.findViewById(R.id.iv_exchange_manage_msg);
			holder.iv_phone = (ImageView) convertView
					.findViewById(R.id.iv_exchange_manage_phone);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_item_exchange_manage_phone);
			holder.tv_where = (TextView) convertView
					.findViewById(R.id.tv_item_exchange_manage_where);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_item_exchange_manage_much);
			holder.tv_look = (TextView) convertView
					.findViewById(R.id.tv_item_exchange_manage_look);
			holder.tv_yibaobei = (TextView) convertView
					.findViewById(R.id.tv_item_exchange_manage_get);
			holder.rl = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_exchange_manage);
			holder.v_split = convertView
					.findViewById(R.id.v_item_exchange_manage);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CustomChangeBean bean = list.get(position);
		holder.tv_phone.setText("" + bean.mobile);
		holder.tv_where.setText("" + bean.purposearea);
		holder.tv_price.setText("" + bean.purposeprice);
		holder.v_split.setVisibility(View.VISIBLE);

		if (isEdit) {
			holder.tv_look.setVisibility(View.GONE);
			// Status 2 rows keep the icon's space but hide it with INVISIBLE, so the columns stay
			// aligned.
			holder.iv_select.setVisibility(bean.status == 2 ? View.INVISIBLE
					: View.VISIBLE);
			// Reset to white first because views are recycled; only a selected status 1 row is
			// then tinted.
			holder.rl.setBackgroundResource(R.drawable.background_ffffff);
			// A final copy, so the click listener can update this row's views without binding
			// again.
			final ViewHolder holder1 = holder;
			if (bean.isSelected) {
				holder.iv_select.setImageResource(R.drawable.exchange_selected);
				if (bean.status == 1) {
					holder.rl.setBackgroundResource(R.drawable.background_ffede1);
				}
			} else {
				holder.iv_select
						.setImageResource(R.drawable.exchange_select_no);
			}
			final int pos = position;
			holder.iv_select.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggle selection; what = 1 deselected, what = 2 selected
					if (bean.isSelected) {
						holder1.iv_select
								.setImageResource(R.drawable.exchange_select_no);
						// Writes through the list, so the selection survives when the row is
						// recycled and bound again.
						list.get(pos).isSelected = false;
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = bean.id;
						handler.sendMessage(msg);
						holder1.rl.setBackgroundResource(R.drawable.background_ffffff);
					} else {
						holder1.iv_select
								.setImageResource(R.drawable.exchange_selected);
						list.get(pos).isSelected = true;
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = bean.id;
						handler.sendMessage(msg);
						if (bean.status == 1) {
							holder1.rl.setBackgroundResource(R.drawable.background_ffede1);
						}
					}
				}
			});

			holder.iv_ren.setVisibility(bean.type == 0 ? View.GONE
					: View.VISIBLE);
			// In edit mode status 1 rows hide both icons and tv_yibaobei. Other statuses show a
			// grey message icon, and both listeners are cleared so taps do nothing while editing.
			if (bean.status == 1) {
				holder.iv_msg.setVisibility(View.GONE);
				holder.iv_phone.setVisibility(View.GONE);
				if (bean.type == 1) {
					holder.tv_yibaobei.setVisibility(View.GONE);
				} else {
					holder.tv_yibaobei.setVisibility(View.GONE);
				}
			} else {
				holder.iv_msg.setVisibility(View.VISIBLE);
				holder.iv_phone.setVisibility(View.VISIBLE);
				holder.iv_msg
						.setImageResource(R.drawable.exchange_manage_hui);
				holder.iv_msg.setOnClickListener(null);
				holder.iv_phone.setOnClickListener(null);
				holder.tv_yibaobei.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tv_look.setVisibility(View.VISIBLE);
			holder.rl.setBackgroundResource(R.drawable.background_ffffff);
			holder.iv_select.setVisibility(View.GONE);
			holder.iv_ren.setVisibility(bean.type == 0 ? View.GONE
					: View.VISIBLE);
			holder.iv_msg.setVisibility(View.VISIBLE);
			holder.iv_phone.setVisibility(View.VISIBLE);
			// Status 2 gets the grey icon with no listener. Any other status opens
			// AddCustomerActivity with the row's mobile, name, sex and id, which requires an
			// Activity context.
			if (bean.status == 2) {
				holder.iv_msg
						.setImageResource(R.drawable.exchange_manage_hui);
				holder.iv_msg.setOnClickListener(null);
			} else {
				holder.iv_msg
						.setImageResource(R.drawable.exchange_msg);
				holder.iv_msg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AddCustomerActivity.startAddCustomerActivityFromExchange(
								(Activity) context, bean.mobile, bean.name,
								bean.sex, bean.id);
						MobclickAgent.onEvent(context, "sendcus_manage_baobei");
					}
				});
			}
			
			// The dial listener is set for every status in normal mode, including status 2.
			holder.iv_phone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent phoneIntent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + bean.mobile));
					context.startActivity(phoneIntent);
					MobclickAgent.onEvent(context, "sendcus_manage_call");
				}
			});

			// In normal mode tv_yibaobei is hidden only for status 1 and shown for every other
			// status.
			if (bean.status == 1) {
				holder.tv_yibaobei.setVisibility(View.GONE);
				if (bean.type == 1) {

				}
				holder.tv_yibaobei.setVisibility(View.GONE);
			} else {
				holder.tv_yibaobei.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Only stores the flag; visible rows change once the list binds them again.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	class ViewHolder {
		ImageView iv_select;
		ImageView iv_ren;
		ImageView iv_head;
		TextView tv_phone;
		TextView tv_where;
		TextView tv_price;
		TextView tv_look;
		TextView tv_yibaobei;
		RelativeLayout rl;
		View v_split;
		ImageView iv_msg;
		ImageView iv_phone;
	}
}
