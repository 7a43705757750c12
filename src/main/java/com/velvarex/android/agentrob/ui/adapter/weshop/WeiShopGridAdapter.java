/*
 * Lays out houses two per row: row index position maps to list items 2·position and 2·position+1,
 * which are bound into two included card views. The two holders are built once for each inflated
 * row and kept in the row's tag. On reuse they are read back from the tag. The second card is
 * hidden when the row has no second item.
 */
package com.velvarex.android.agentrob.ui.adapter.weshop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.weshop.WeShopHouse;

import java.util.ArrayList;
import java.util.List;

public class WeiShopGridAdapter extends WeiShopAdapter<WeShopHouse> {
	public WeiShopGridAdapter(Context context, List<WeShopHouse> list) {
		super(context, list, R.drawable.wei_shop_house_default_grid_icon);
	}

	@Override
	public int getCount() {
		// Rows are the size divided by two, rounded up: 5 houses give 2 + 1 = 3 rows, and 0 houses
		// give 0.
		return list.size() / 2 + list.size() % 2;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This new list is used only for a fresh row; for a recycled row it is replaced by the
		// list stored in the tag.
		List<WeiShopAdapter<WeShopHouse>.WeiShopViewHolder> holders = new ArrayList<WeiShopAdapter<WeShopHouse>.WeiShopViewHolder>();
		View one = null;
		View two = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.we_shop_list_two_item,
					parent, false);
			one = convertView.findViewById(R.id.in_wei_shop_grid_one);
			two = convertView.findViewById(R.id.in_wei_shop_grid_two);
			WeiShopAdapter<WeShopHouse>.WeiShopViewHolder oneViewHolder = new WeiShopAdapter.WeiShopViewHolder();
			oneViewHolder.hosueIconIv = (ImageView) one
					.findViewById(R.id.iv_wei_shop_house_icon);
			oneViewHolder.priceTv = (TextView) one
					.findViewById(R.id.tv_wei_shop_house_price);
			oneViewHolder.districtPlotTv = (TextView) one
					.findViewById(R.id.tv_wei_shop_house_plot);
			oneViewHolder.roomAreaTv = (TextView) one
					.findViewById(R.id.tv_wei_shop_house_room_area);
			oneViewHolder.titleTv = (TextView) one
					.findViewById(R.id.tv_wei_shop_house_title);

			WeiShopAdapter<WeShopHouse>.WeiShopViewHolder twoViewHolder = new WeiShopAdapter.WeiShopViewHolder();
			twoViewHolder.hosueIconIv = (ImageView) two
					.findViewById(R.id.iv_wei_shop_house_icon);
			twoViewHolder.priceTv = (TextView) two
					.findViewById(R.id.tv_wei_shop_house_price);
			twoViewHolder.districtPlotTv = (TextView) two
					.findViewById(R.id.tv_wei_shop_house_plot);
			twoViewHolder.roomAreaTv = (TextView) two
					.findViewById(R.id.tv_wei_shop_house_room_area);
			twoViewHolder.titleTv = (TextView) two
					.findViewById(R.id.tv_wei_shop_house_title);
			holders.add(oneViewHolder);
			holders.add(twoViewHolder);
			// The tag holds the holders in the order [first card, second card], which
			// holders.get(0) and get(1) below rely on.
			convertView.setTag(holders);
		} else {
			holders = (List<WeiShopAdapter<WeShopHouse>.WeiShopViewHolder>) convertView
					.getTag();
			// The card containers are looked up again on reuse because only the holders are kept
			// in the tag, and both are needed for listeners and visibility.
			one = convertView.findViewById(R.id.in_wei_shop_grid_one);
			two = convertView.findViewById(R.id.in_wei_shop_grid_two);

		}

		initData(position * 2, holders.get(0));
		setOnClickListener(one, position * 2);
		// With 5 houses, row 2 binds index 4; index 5 is not below 5, so the second card is made
		// INVISIBLE, which keeps its space in the layout.
		if (position * 2 + 1 < list.size()) {
			initData(position * 2 + 1, holders.get(1));
			setOnClickListener(two, position * 2 + 1);
			two.setVisibility(View.VISIBLE);
		} else {
			two.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * A new listener replaces the card's old one on every bind, so a recycled card is never tied
	 * to a previous position.
	 */
	private void setOnClickListener(View v, final int position) {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TODO 待补充
			}
		};
		v.setOnClickListener(clickListener);
	}

	/**
	 * position here is a list index, not a row index.
	 */
	private void initData(int position, WeiShopViewHolder holder) {
		WeShopHouse house = list.get(position);
		// imageloader, options and displayListener come from AbsImageAdapter; the grid default
		// icon was passed to it in the constructor.
		imageloader.displayImage(house.photo, holder.hosueIconIv, options,
				displayListener);
		holder.priceTv.setText(house.price
				+ context.getResources().getString(
						R.string.we_shop_price_sufix));
		holder.districtPlotTv.setText("[" + house.district + "]"
				+ house.housesName);
		holder.roomAreaTv.setText(house.houseType + ", " + house.totalArea
				+ "㎡");
		holder.titleTv.setText(house.title);
	}
}
