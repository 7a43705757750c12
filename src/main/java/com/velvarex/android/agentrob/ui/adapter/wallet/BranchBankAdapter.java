/*
 * Lists plain strings, one per row, binding each to a single TextView held in a per-row holder so
 * recycled rows are rebound without another lookup.
 */
package com.velvarex.android.agentrob.ui.adapter.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

/**
 * 开户支行列表，每行显示一个支行名称
 */
public class BranchBankAdapter extends AbsListAdapter<String> {

	public BranchBankAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with no parent, so layout_ attributes on the layout's root view
			// are not applied to the row.
			convertView = inflater.inflate(R.layout.item_branch_bank, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_branch_bank_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The string goes in as-is; a null entry shows as empty text.
		holder.name.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView name;// 支行名称
	}
}
