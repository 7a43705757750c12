/*
 * Binds CusmentBean history entries to two-text rows: a label chosen from the status code and the
 * entry's ctime. One holder per inflated row is kept in the view tag and reused on recycling.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.CusmentBean;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.List;

public class DistributeAdapter extends AbsListAdapter<CusmentBean>{
	/**
	 * A single field shared by every call; it is reassigned at the start of each getView, so it
	 * only ever refers to the row currently being bound.
	 */
	private ViewHoler mViewHoler;
	public DistributeAdapter(Context c, List<CusmentBean> l) {
		super(c, l);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_customer_detail_status, null);
			mViewHoler = new ViewHoler();
			mViewHoler.disNameTv = (TextView) convertView.findViewById(R.id.tv_dis_name);
			mViewHoler.disTimeTv = (TextView) convertView.findViewById(R.id.tv_dis_time);
			convertView.setTag(mViewHoler);
		}else{
			mViewHoler = (ViewHoler) convertView.getTag();
		}
		CusmentBean bean = list.get(position);
		// The numeric code is written first as a fallback, and it stays for codes with no case:
		// 11, 13, 14, 15, 17 and any code above 18.
		mViewHoler.disNameTv.setText(""+bean.status);
		mViewHoler.disTimeTv.setText(bean.ctime);
		switch(bean.status){
		case 0:
			mViewHoler.disNameTv.setText(R.string.house_status_0);
			break;
		case 1:
			mViewHoler.disNameTv.setText(R.string.house_status_1);
			break;
		case 2:
			mViewHoler.disNameTv.setText(R.string.house_status_2);
			break;
		case 3:
			mViewHoler.disNameTv.setText(R.string.house_status_3);
			break;
		case 4:
			mViewHoler.disNameTv.setText(R.string.house_status_4);
			break;
		case 5:
			mViewHoler.disNameTv.setText(R.string.house_status_5);
			break;
		case 6:
			mViewHoler.disNameTv.setText(R.string.house_status_6);
			break;
		case 7:
			mViewHoler.disNameTv.setText(R.string.house_status_7);
			break;
		case 8:
			mViewHoler.disNameTv.setText(R.string.house_status_8);
			break;
		case 9:
			mViewHoler.disNameTv.setText(R.string.house_status_9);
			break;
		case 10:
			mViewHoler.disNameTv.setText(R.string.house_status_10);
			break;
		// Status 12 reuses the status 6 label in this adapter.
		case 12:
			mViewHoler.disNameTv.setText(R.string.house_status_6);
			break;
		case 16:
			mViewHoler.disNameTv.setText(R.string.house_status_16);
			break;
		case 18:
			mViewHoler.disNameTv.setText(R.string.house_status_18);
			break;
		default:
			break;
		}
		return convertView;
	}
	private final class ViewHoler{
		TextView disNameTv;
		TextView disTimeTv;
	}

}
