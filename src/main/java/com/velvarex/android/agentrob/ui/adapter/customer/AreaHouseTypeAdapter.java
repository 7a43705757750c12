/*
 * Renders selectable options as labels whose selected state, text colour and background follow
 * each item's select flag.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.bean.AreaBean;
import com.velvarex.android.agentrob.R;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class AreaHouseTypeAdapter extends AbsListAdapter<AreaBean>{

	public AreaHouseTypeAdapter(Context context, List<AreaBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used, so the label is looked up on every call. Inflating against the parent
		// without attaching lets the layout's own parameters apply.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.area_house_type_item, parent,
					false);
		}

		final TextView tv = (TextView) convertView.findViewById(R.id.tv_area_house_type);
		AreaBean bean = list.get(position);
		
		tv.setText(bean.getName());
		tv.setSelected(bean.isSelect());
		// Both branches set colour and background, so a recycled label drops the previous option's
		// look.
		if (bean.isSelect()) {
			tv.setTextColor(context.getResources().getColor(R.color.ff924c));
			tv.setBackgroundResource(R.drawable.shape_area_house_type_select);
		} else {
			tv.setTextColor(context.getResources().getColor(
					R.color.text_color_gray_light));
			tv.setBackgroundResource(R.drawable.shape_area_house_type_normal);
		}

		return convertView;
	}
}
