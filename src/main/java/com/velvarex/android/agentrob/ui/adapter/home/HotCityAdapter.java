/*
 * Binds a list of City beans to single-TextView rows for the hot-city choice. A row is inflated
 * only when the list view hands over no recycled view; otherwise the Holder kept in the view's tag
 * is reused.
 */
package com.velvarex.android.agentrob.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class HotCityAdapter extends AbsListAdapter<City> {
	private Holder mHolder;

	public HotCityAdapter(Context context, List<City> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.select_hot_city_head_item,
					null);
			mHolder = new Holder();
			// The inflated layout's root is itself the TextView, so it is cast directly instead of
			// being looked up by id.
			mHolder.cityName = (TextView) view;
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		City bean = list.get(position);
		mHolder.cityName.setText(bean.getName());
		return view;
	}

	private class Holder {
		public TextView cityName;
	}
}
