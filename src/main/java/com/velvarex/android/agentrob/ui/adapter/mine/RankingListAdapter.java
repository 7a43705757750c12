/*
 * Binds each RankCusBean in the list into a reusable row: it inflates the layout once per recycled
 * view, caches the child views in a holder stored as the view tag, and then fills in the rank
 * label, icon, name, agent name and number.
 */
package com.velvarex.android.agentrob.ui.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.RankCusBean;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.lib.ui.adapter.AbsImageAdapter;

import java.util.List;

/**
 * Ranking rows whose label starts at rank 4; getView and getItem index the same list with
 * the same position.
 */
public class RankingListAdapter extends AbsImageAdapter<RankCusBean> {
	public RankingListAdapter(Context context, List<RankCusBean> list, int defaultIcon) {
		super(context, list, defaultIcon);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and each
		// child is looked up once; a reused row gets its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ranking_list, null);
			mViewHolder = new ViewHolder();
			mViewHolder.rankTv = (TextView) convertView.findViewById(R.id.tv_rank_item_rank);
			mViewHolder.iconIv = (ImageView) convertView.findViewById(R.id.iv_rank_item_icon);
			mViewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_rank_item_name);
			mViewHolder.firmTv = (TextView) convertView.findViewById(R.id.tv_rank_item_firm);
			mViewHolder.numberTv = (TextView) convertView.findViewById(R.id.tv_rank_item_number);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		RankCusBean bean = list.get(position);
		// Concatenating with "" turns the int into text, so setText(CharSequence) is called and
		// not setText(int), which would treat the value as a resource id; for example, position 2
		// shows "5".
		mViewHolder.rankTv.setText((position + 4) + "");
		imageloader.displayImage(bean.personpath, mViewHolder.iconIv, ImageLoaderHelper.buildDisplayIconForMineIcon(context, 2));
		mViewHolder.nameTv.setText(bean.trueName);
		mViewHolder.firmTv.setText(bean.agentName);
		// The "" concatenation here also keeps the number from being read as a resource id.
		mViewHolder.numberTv.setText(bean.number + "");
		return convertView;
	}

	@Override
	public RankCusBean getItem(int position) {
		// Returns the same element that getView binds for this position.
		return list.get(position);
	}

	private class ViewHolder {
		public TextView rankTv, nameTv, firmTv, numberTv;
		public ImageView iconIv;
	}
}
