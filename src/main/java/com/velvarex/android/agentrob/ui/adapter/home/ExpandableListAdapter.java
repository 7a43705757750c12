/*
 * Shows each bean's title and content in a two-text row, reusing the holder stored in a recycled
 * view's tag.
 */
package com.velvarex.android.agentrob.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.ExpandableBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class ExpandableListAdapter extends AbsListAdapter<ExpandableBean> {
	/**
	 * Holds the holder of the row most recently bound; it is reassigned on every getView call
	 * before the texts are set.
	 */
	private Holder mholder;

	public ExpandableListAdapter(Context context, List<ExpandableBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated and its two text views are looked up once; after that the tag
		// supplies them.
		if (null == view) {
			view = View.inflate(context,
					R.layout.expandable_listview_item_view, null);
			mholder = new Holder();
			mholder.title = (TextView) view
					.findViewById(R.id.tv_expandable_item_head);
			mholder.content = (TextView) view
					.findViewById(R.id.tv_expandable_item_content);
			view.setTag(mholder);
		} else {
			mholder = (Holder) view.getTag();
		}

		ExpandableBean bean = list.get(position);
		mholder.title.setText(bean.title);
		mholder.content.setText(bean.content);

		return view;
	}

	private class Holder {
		public TextView title;
		public TextView content;
	}

}
