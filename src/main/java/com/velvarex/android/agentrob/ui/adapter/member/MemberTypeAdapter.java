/*
 * Binds MemberPriceBean entries to MemberPriceButton cells. Each button receives its bean, its
 * selected state and one background mode shared by the whole adapter.
 */
package com.velvarex.android.agentrob.ui.adapter.member;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.member.MemberPriceBean;
import com.velvarex.android.agentrob.ui.widget.button.MemberPriceButton;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class MemberTypeAdapter extends AbsListAdapter<MemberPriceBean> {

	public MemberTypeAdapter(Context context, List<MemberPriceBean> list) {
		super(context, list);
	}

	private Holder mHolder;

	/**
	 * The background mode given to every button at bind time; it stays 0 until setBackGroundMode
	 * is called.
	 */
	private int mBackgroundMode = 0;

	/**
	 * Only stores the mode. With needNotify false the buttons change on the next redraw, which
	 * lets a caller combine this with other updates.
	 */
	public void setBackGroundMode(int mode, boolean needNotify) {
		mBackgroundMode = mode;
		if (needNotify)
			notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_member_type, null);
			mHolder = new Holder();
			mHolder.button = (MemberPriceButton) view;
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		MemberPriceBean bean = list.get(position);
		mHolder.button.setBackgroundMode(mBackgroundMode);
		mHolder.button.setData(bean);
		mHolder.button.setCurrentState(bean.select);

		// Odd positions such as 1 and 3 get left gravity; even positions leave the gravity as it
		// already is.
		if (position % 2 == 1)
			mHolder.button.setGravity(Gravity.LEFT);
		return view;
	}

	private class Holder {
		public MemberPriceButton button;
	}

}
