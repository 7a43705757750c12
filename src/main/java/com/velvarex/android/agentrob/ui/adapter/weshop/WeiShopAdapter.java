/*
 * A generic base over AbsImageAdapter that gives its house adapters a shared holder shape for one
 * house card.
 */
package com.velvarex.android.agentrob.ui.adapter.weshop;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.lib.ui.adapter.AbsImageAdapter;

import java.util.List;

public class WeiShopAdapter<V> extends AbsImageAdapter<V> {
	public WeiShopAdapter(Context context, List<V> list, int defaultImgResId) {
		super(context, list, defaultImgResId);
	}


	/**
	 * Caches the views of one house card; boutiqueIv is filled only by the single-row list
	 * adapter.
	 */
	protected class WeiShopViewHolder {
		public ImageView hosueIconIv;
		public TextView priceTv;
		public TextView districtPlotTv;
		// 房型与面积
		public TextView roomAreaTv;
		// 标题
		public TextView titleTv;

		public ImageView boutiqueIv;
	}
}
