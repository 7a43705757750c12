/*
 * Renders membership price options as rows, each with a duration label, a yuan-prefixed price and
 * a check mark. The mark shows checked or unchecked according to each bean's select flag at bind
 * time.
 */
package com.velvarex.android.agentrob.ui.adapter.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.member.MemberPriceBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class BuymemberAdapter extends AbsListAdapter<MemberPriceBean> {

	public BuymemberAdapter(Context context, List<MemberPriceBean> list) {
		super(context, list);
	}

	/**
	 * A shared scratch reference that is reassigned on every getView call and holds no state
	 * between rows.
	 */
	private Holder mHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new Holder();
			convertView = View.inflate(context, R.layout.view_member_option,
					null);
			mHolder.mMonthTV = (TextView) convertView
					.findViewById(R.id.tv_option_month);
			mHolder.mPriceTV = (TextView) convertView
					.findViewById(R.id.tv_option_price);
			mHolder.mCheckIMG = (ImageView) convertView
					.findViewById(R.id.img_option_check);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		MemberPriceBean bean = list.get(position);
		mHolder.mMonthTV.setText(bean.gdetail);
		mHolder.mPriceTV.setText("￥ " + bean.price);
		// Both branches set an image, so a recycled row never keeps the previous row's mark.
		if (bean.select) {
			mHolder.mCheckIMG.setImageResource(R.drawable.member_select);
		} else {
			mHolder.mCheckIMG.setImageResource(R.drawable.member_unselect);
		}
		return convertView;
	}

	private class Holder {
		private TextView mMonthTV, mPriceTV;
		private ImageView mCheckIMG;
	}
}
