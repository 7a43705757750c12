/*
 * Pages through a fixed set of three guide images, one image per item, so getCount is the array
 * length. The last item also shows a go image, and clicking it calls weShopGuideDone on the owning
 * WeShopActivity.
 */
package com.velvarex.android.agentrob.ui.adapter.weshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.weshop.WeShopActivity;

public class WeShopGuideAdapter extends BaseAdapter{
	public WeShopActivity context;

	/**
	 * The array order is the page order, so adding a drawable here adds a page and moves the go
	 * image to the new last page.
	 */
	private int[] mGuidesRes = { R.drawable.we_shop_guide_1,
			R.drawable.we_shop_guide_2, R.drawable.we_shop_guide_3 };
	protected LayoutInflater inflater;

	public WeShopGuideAdapter(WeShopActivity context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mGuidesRes.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.we_shop_guide_item, parent,
					false);
		}

		ImageView containerRl = (ImageView) convertView
				.findViewById(R.id.iv_we_shop_guide_bg);
		ImageView goIv = (ImageView) convertView
				.findViewById(R.id.iv_we_shop_guide_go);
		// With three images only position 2 shows goIv; the GONE branch is needed because a
		// recycled view may have been the last page.
		if (position == mGuidesRes.length - 1) {
			goIv.setVisibility(View.VISIBLE);
		} else {
			goIv.setVisibility(View.GONE);
		}
		containerRl.setBackgroundResource(mGuidesRes[position]);
		// A listener is set at every position, but it can only be clicked where goIv is visible.
		goIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.weShopGuideDone();
			}
		});
		return convertView;
	}
}
