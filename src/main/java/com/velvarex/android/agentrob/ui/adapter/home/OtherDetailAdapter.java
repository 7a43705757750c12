/*
 * Shows each OtherDetail's content text in a row. other_detail_item is inflated only when no
 * recycled view arrives; otherwise the Holder kept in the view's tag is reused.
 */
package com.velvarex.android.agentrob.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.OtherDetail;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class OtherDetailAdapter extends AbsListAdapter<OtherDetail> {
	private Holder mHolder;

	public OtherDetailAdapter(Context context, List<OtherDetail> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.other_detail_item,
					null);
			mHolder = new Holder();
			// The TextView is found once per inflated row and cached in the Holder, so later binds
			// skip findViewById.
			mHolder.content = (TextView) view
					.findViewById(R.id.tv_other_detail_content);
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		OtherDetail bean = list.get(position);
		mHolder.content.setText(bean.content);
		return view;
	}

	private class Holder {
		public TextView content;
	}
}
