/*
 * Binds a list of image folders to rows that show the folder name, a photo count and a thumbnail
 * loaded from the folder's local path. Rows are recycled through a ViewHolder kept in the view
 * tag, so the child views are looked up only when a row is first inflated. The list, inflater,
 * image loader, display options and listener all come from the base adapter.
 */
package com.velvarex.android.agentrob.ui.adapter.uploadhouse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.lib.core.ImageFolderInfo;
import com.velvarex.lib.ui.adapter.AbsImageAdapter;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 图片文件夹adapter
 */
public class PhotoFolderAdapter extends AbsImageAdapter<ImageFolderInfo>
{
	public PhotoFolderAdapter(Context context, List<ImageFolderInfo> list) {
		
		super(context, list, 0, R.drawable.defaultpic);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The item is read before the recycling check, so position must be a valid index into the
		// list.
		final ImageFolderInfo item = list.get(position);
		if (convertView == null) {
			viewHolder = new  ViewHolder();
			convertView = inflater.inflate(
					R.layout.photo_folder_gallery_item, null);
			viewHolder.fileNameTv = (TextView) convertView
					.findViewById(R.id.tv_file_name);
			viewHolder.fileNumsTv = (TextView) convertView
					.findViewById(R.id.tv_pic_nums);
			viewHolder.imageIv = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			// Storing the holder in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.fileNameTv.setText(item.fileName);
		// The photo_num resource is used as a format pattern, and pisNum fills its placeholder.
		viewHolder.fileNumsTv.setText(String.format(context.getResources()
				.getString(R.string.photo_num), item.pisNum));
		
		imageloader.displayImage(ImageDownloader.Scheme.FILE.wrap(item.path),
				viewHolder.imageIv, options, displayListener);
		
		return convertView;
	}

	private class ViewHolder
	{
		public TextView fileNameTv;
		public TextView fileNumsTv;
		public  ImageView imageIv;
	}

}
