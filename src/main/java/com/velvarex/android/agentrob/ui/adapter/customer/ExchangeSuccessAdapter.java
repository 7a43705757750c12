/*
 * Lists CommissionItem entries, each showing an image, name, participant count, address and
 * formatted commission. A row's button opens AddCustomerActivity with that item's fid, bname and
 * cityId. It also passes the customer mobile, name, sex and id given to the constructor, which are
 * the same for every row.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExchangeSuccessAdapter extends AbsListAdapter<CommissionItem> {
	/**
	 * Customer fields fixed at construction and passed unchanged from every row's button.
	 */
	private String mobile;
	private String name;
	private int id;
	private int sex;

	public ExchangeSuccessAdapter(final Context context,
			final List<CommissionItem> mDatas, String mobile, String name, int id, int sex) {
		super(context, mDatas);
		this.mobile = mobile;
		this.name = name;
		this.id = id;
		this.sex = sex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_exchange_success,
					null);
			holder.iv_house = (ImageView) convertView
					.findViewById(R.id.iv_item_exchange_success_house);
			holder.tv_canyu = (TextView) convertView
					.findViewById(R.id.tv_item_exchange_success_participator);
			holder.tv_house = (TextView) convertView
					.findViewById(R.id.tv_item_exchange_success_house);
			holder.tv_addr = (TextView) convertView
					.findViewById(R.id.tv_item_exchange_success_address);
			holder.tv_yong = (TextView) convertView
					.findViewById(R.id.tv_item_exchange_success_yongjin);
			holder.btn_bao = (Button) convertView
					.findViewById(R.id.btn_item_exchange_success_baobei);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommissionItem item = list.get(position);
		ImageLoader
				.getInstance()
				.displayImage(
						item.buildPath,
						holder.iv_house,
						ImageLoaderHelper
								.buildDisplayImageOptionsRoundDefaultRes(2,
										R.drawable.empty_houses));
		holder.tv_house.setText(item.bname);
		// countCus is formatted into the exchange_success_rencanyu string resource.
		holder.tv_canyu.setText(context.getString(R.string.exchange_success_rencanyu, item.countCus));
		holder.tv_addr.setText(item.address);
		// Decimal commission is a percentage, a plain number an amount in yuan
		if (item.commission.contains(".")) {
			holder.tv_yong.setText(item.commission + "%");
		} else {
			// Any text without a dot falls to this check, so non-numeric values skip the unit.
			if (StringUtils.isAllFigure(item.commission)) {
				holder.tv_yong.setText(item.commission + context.getString(R.string.unit_yuan));
			} else {
				holder.tv_yong.setText(item.commission);
			}
		}

		holder.btn_bao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Casts the adapter's context to Activity, so the adapter must be built with an
				// Activity.
				AddCustomerActivity.startAddCustomerActivityFromExchange((Activity) context, item.fid, item.bname,mobile, name, sex, id, item.cityId);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_house;
		TextView tv_canyu;
		TextView tv_house;
		TextView tv_addr;
		TextView tv_yong;
		Button btn_bao;
	}

}
