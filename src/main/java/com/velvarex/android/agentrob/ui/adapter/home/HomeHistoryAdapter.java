/*
 * Fills a search-history list, showing each bean's message in a recycled row whose holder is kept
 * in the view tag.
 */
package com.velvarex.android.agentrob.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

/**
 * <li>文件名: com.velvarex.android.agentrob.ui.adapter.home.HomeHistoryAdapter
 * 
 */
public class HomeHistoryAdapter extends AbsListAdapter<BaseBean> {

	/**
	 * Reassigned on every getView call, so it always refers to the row being bound.
	 */
	private Holder mHolder;

	public HomeHistoryAdapter(Context context, List<BaseBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			view = View.inflate(context, R.layout.adapter_home_search_history, null);
			mHolder = new Holder();
			mHolder.mHistory = (TextView) view.findViewById(R.id.tv_hsearch_item);
			// The holder keeps this view as well, but getView sets text only on mHistory.
			mHolder.spline = (TextView) view.findViewById(R.id.tv_sp);
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		
		BaseBean baseBean = list.get(position);
		// Each row shows only the bean's message field; the list position decides which bean.
		mHolder.mHistory.setText(baseBean.message);
		return view;
	}
	
	
	
	private class Holder {
		private TextView mHistory;
		private TextView spline;
	}
}
