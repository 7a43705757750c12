/*
 * Lists the outcome of adding customers. Each row shows the name and mobile number, then a success
 * or failure icon chosen from the item's code, with the message shown beside failed rows. Rows are
 * recycled through a holder kept in the view tag.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.AddFinishBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class AddSuccessAdapter extends AbsListAdapter<AddFinishBean> {

	public AddSuccessAdapter(Context context, List<AddFinishBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_add_succes, null);
			mHolder = new ViewHolder();
			mHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_add_success_name);
			mHolder.mobileTv = (TextView) convertView.findViewById(R.id.tv_item_add_success_phone);
			mHolder.statusIv = (ImageView) convertView.findViewById(R.id.iv_item_add_success);
			mHolder.statusTv = (TextView) convertView.findViewById(R.id.tv_item_add_success_false);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		AddFinishBean bean = list.get(position);
		
		mHolder.nameTv.setText(bean.name);
		mHolder.mobileTv.setText(bean.mobile);
		
		// Code 0 counts as success; any other value, such as 1, shows the failure icon and the
		// item's message. Both branches set the icon and the message visibility, so a recycled row
		// never keeps the previous item's state.
		if (bean.code == 0) {
			mHolder.statusIv.setImageResource(R.drawable.add_succes);
			mHolder.statusTv.setVisibility(View.GONE);
		} else {
			mHolder.statusIv.setImageResource(R.drawable.add_failure);
			mHolder.statusTv.setVisibility(View.VISIBLE);
			mHolder.statusTv.setText(bean.message);
		}
		
		return convertView;
	}

	private class ViewHolder {
		private TextView mobileTv;
		private TextView statusTv;
		private ImageView statusIv;
		private TextView nameTv;
	}

}
