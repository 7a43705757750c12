package com.velvarex.android.agentrob.ui.adapter.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.Node;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

/**
 * 某个省份下的城市列表
 */
public class StateCityAdapter extends AbsListAdapter<Node> {

	public StateCityAdapter(Context context, List<Node> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pick_city, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_pick_city_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(list.get(position).name);
		return convertView;
	}

	private class Holder {
		TextView name;
	}
}
