/*
 * Lists orders with a title, a pay time, a colored status label and action buttons. Each bean's
 * status, 0 to 2, indexes the status strings, button strings and colors arrays loaded in the
 * constructor. The same status picks which OnOrderListClickListener callback a button click fires.
 * Orders in progress also get a second button for continuing the order.
 */
package com.velvarex.android.agentrob.ui.adapter.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.member.MineOrderBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class OrderListAdapter extends AbsListAdapter<MineOrderBean> {
	/**
	 * May be null; each click checks it before calling back.
	 */
	private OnOrderListClickListener listener;

	public interface OnOrderListClickListener {
		void onBuyAgain(MineOrderBean order);

		void onRepeatOrder(MineOrderBean order);

		void onCancleOrder(MineOrderBean order);

		void onCoutinueOrder(MineOrderBean order);
	}

	/**
	 * Order status codes compared against bean.status. They also serve as indexes 0, 1 and 2 into
	 * colors, status and buttons, so those arrays must keep this order.
	 */
	private final int DURING_ORDER = 0, SUCCESS_ORDER = 1, FAILD_ORDER = 2;
	private int[] colors;
	private String[] status, buttons;

	public OrderListAdapter(Context context, List<MineOrderBean> list,
			OnOrderListClickListener listener) {
		super(context, list);
		status = context.getResources()
				.getStringArray(R.array.order_list_statu);
		buttons = context.getResources().getStringArray(
				R.array.order_list_button);
		// These are color resource ids, not color values; getColor resolves them when each row
		// binds.
		colors = new int[] { R.color._32a959, R.color._999999, R.color.ff924c };
		this.listener = listener;
	}

	private Holder mHolder;

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_order_list, null);
			mHolder = new Holder();
			mHolder.titleTV = (TextView) view.findViewById(R.id.tv_order_title);
			mHolder.timeTV = (TextView) view.findViewById(R.id.tv_order_time);
			mHolder.statuTV = (TextView) view.findViewById(R.id.tv_order_statu);
			mHolder.buttonTV = (TextView) view
					.findViewById(R.id.tv_order_button);
			mHolder.buttonSeTV = (TextView) view
					.findViewById(R.id.tv_order_button_second);
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		final MineOrderBean bean = list.get(position);
		mHolder.titleTV.setText(bean.name);
		mHolder.timeTV.setText(String.format(
				context.getResources().getString(R.string.order_list_time),
				bean.payTime));
		// bean.status must be 0, 1 or 2 because it indexes the arrays directly. Status 1, for
		// example, gives the second color and the second label.
		mHolder.statuTV.setTextColor(context.getResources().getColor(
				colors[bean.status]));
		mHolder.statuTV.setText(status[bean.status]);
		mHolder.buttonTV.setText(buttons[bean.status]);
		mHolder.buttonTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// bean.status is read at click time: 0 cancels, 1 buys again and 2 repeats the
				// order, while any other value does nothing.
				switch (bean.status) {
				case DURING_ORDER:
					if (listener != null) {
						listener.onCancleOrder(bean);
					}
					break;
				case SUCCESS_ORDER:
					if (listener != null) {
						listener.onBuyAgain(bean);
					}
					break;
				case FAILD_ORDER:
					if (listener != null) {
						listener.onRepeatOrder(bean);
					}
					break;
				default:
					break;
				}

			}
		});
		if (bean.status == DURING_ORDER) {// 如果是进行中的，则需要显示第二个按钮
			mHolder.buttonSeTV.setVisibility(View.VISIBLE);
			mHolder.buttonSeTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCoutinueOrder(bean);
					}
				}
			});
		} else {
			// Hidden for finished orders, so a recycled row from an in-progress order does not
			// keep showing its second button.
			mHolder.buttonSeTV.setVisibility(View.GONE);
		}
		return view;
	}

	private class Holder {
		private TextView titleTV, timeTV, statuTV, buttonTV, buttonSeTV;
	}
}
