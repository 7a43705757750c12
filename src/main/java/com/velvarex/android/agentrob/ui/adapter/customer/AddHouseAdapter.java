/*
 * Binds commission items to rows that show only each item's name. Inflated rows are recycled
 * through a holder kept in the view tag, so the two text views are looked up once per row view.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class AddHouseAdapter extends AbsListAdapter<CommissionItem> {

	public AddHouseAdapter(Context context, List<CommissionItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A null convertView means no row can be reused, so the layout is inflated and its views
		// are cached in a holder stored as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_add_house, null);
			mHolder = new ViewHolder();
			mHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_add_house_name);
			mHolder.statusTv = (TextView) convertView.findViewById(R.id.tv_item_add_house_status);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		CommissionItem bean = list.get(position);
		
		mHolder.nameTv.setText(bean.bname);
		
		//报备状态显示置空
		mHolder.statusTv.setText("");
		
		return convertView;
	}

	private class ViewHolder {
		private TextView nameTv;
		private TextView statusTv;
	}

}
