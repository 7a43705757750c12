/*
 * Feeds a grid of local image paths, capped at nine pictures, with a trailing add tile while there
 * is room. getCount decides how many cells exist. getView picks, for each cell, a path image, the
 * add tile or the default picture. Each delete icon reports its position to the supplied Handler,
 * and the list itself is only read here.
 */
package com.velvarex.android.agentrob.ui.adapter.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.lib.core.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class HouseSpeakAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater lf;
	private List<String> list = null;
	private Handler handler;

	public HouseSpeakAdapter(Context context, List<String> list, Handler handler) {
		this.list = list;
		this.context = context;
		lf = LayoutInflater.from(context);
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// An empty list gives one placeholder cell, fewer than nine paths get one extra cell for
		// the add tile, and nine or more show paths only. Example: 3 paths give 4 cells, with
		// positions 0 to 2 as images and 3 as the add tile.
		return list.size() == 0 ? 1 : list.size() < 9 ? list.size() + 1
				: list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lf.inflate(R.layout.item_house_speak, null);
			holder.iv_del = (ImageView) convertView
					.findViewById(R.id.iv_item_house_speak_del);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_item_house_speak);

			// The image is forced to a dp84 square once, when the row is inflated, and recycled
			// rows keep that size.
			ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
			params.width = context.getResources().getDimensionPixelSize(
					R.dimen.dp84);
			params.height = context.getResources().getDimensionPixelSize(
					R.dimen.dp84);
			holder.iv.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() == 0) {
			holder.iv.setImageResource(R.drawable.house_speak_default);
			holder.iv_del.setVisibility(View.GONE);
		} else if (list.size() < 9) {
			if (position < list.size()) {
				ImageLoader.getInstance().displayImage(
						ImageDownloader.Scheme.FILE.wrap(list.get(position)), holder.iv,
						ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.house_speak_default),
						null);
				holder.iv_del.setVisibility(View.VISIBLE);
			} else {
				// Position equals list.size() here, so an empty URI is passed and the add drawable
				// given to the options builder stands in for an image.
				ImageLoader.getInstance().displayImage("", holder.iv,
						ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.house_speak_add),
						null);
				holder.iv_del.setVisibility(View.GONE);
			}
		} else {
			ImageLoader.getInstance().displayImage(
					ImageDownloader.Scheme.FILE.wrap(list.get(position)), holder.iv,
					ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.house_speak_default),
					null);
			holder.iv_del.setVisibility(View.VISIBLE);
		}
		// Clicking delete sends a Message with what 1 and arg1 set to this cell's position. The
		// listener is replaced on every bind, so a recycled view reports its current position.
		holder.iv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv, iv_del;
	}
}
