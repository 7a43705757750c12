/*
 * Fills a grid with thumbnails of local image paths and sizes each picture to a width given by the
 * caller. In multi-select mode, a cell is checked and shows a foreground overlay when its path is
 * in the static set PhotoSelectGridActivity.sPicSelectpaths. That shared collection holds the
 * selection state, and the grid reflects it only when cells are redrawn. In single-select mode the
 * check box is hidden.
 */
package com.velvarex.android.agentrob.ui.adapter.uploadhouse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PhotoSelectGridActivity;
import com.velvarex.lib.ui.adapter.AbsImageAdapter;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class PhotoSelectGridadapter extends AbsImageAdapter<String>
{
	/**
	 * Width applied to the picture's layout params in every newly inflated cell.
	 */
	private int mPicItemWidth;

	private boolean mIsSelectSingleImge;

	public PhotoSelectGridadapter(Context context, ArrayList<String> list, int picItemWidth, boolean isSelectSingleImge) {

		super(context, list, 0, R.drawable.defaultpic);
		this.mPicItemWidth = picItemWidth;
		this.mIsSelectSingleImge = isSelectSingleImge;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final String item = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_grid_item, parent, false);
			viewHolder.containerView = convertView.findViewById(R.id.main_frame_layout);
			viewHolder.picIv = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.checked = (CheckedTextView) convertView.findViewById(R.id.ctv_check);
			viewHolder.forgroundIv = (ImageView) convertView.findViewById(R.id.iv_forgound);

			ViewGroup.LayoutParams lp = viewHolder.picIv.getLayoutParams();
			// Only the width is set, and only at inflation; recycled cells keep it, and the height
			// stays whatever the layout gives.
			lp.width = mPicItemWidth;

			viewHolder.picIv.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		imageloader.displayImage(ImageDownloader.Scheme.FILE.wrap(item), viewHolder.picIv, options, displayListener);
		if (mIsSelectSingleImge)
		{
			// INVISIBLE keeps the check box's space in the layout, whereas GONE would free it; its
			// checked state is left untouched.
			viewHolder.checked.setVisibility(View.INVISIBLE);
		}
		else
		{
			// A null selection set counts as nothing selected. Both branches set the check and the
			// overlay, so a recycled cell never carries over the previous item's state.
			if (PhotoSelectGridActivity.sPicSelectpaths != null && PhotoSelectGridActivity.sPicSelectpaths.contains(item))
			{
				viewHolder.checked.setChecked(true);
				viewHolder.forgroundIv.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.checked.setChecked(false);
				viewHolder.forgroundIv.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private class ViewHolder
	{
		public View containerView;
		public ImageView picIv;
		public CheckedTextView checked;
		public ImageView forgroundIv;

	}

}
