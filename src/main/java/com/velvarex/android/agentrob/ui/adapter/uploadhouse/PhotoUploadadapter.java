/*
 * Shows chosen photos in an upload grid, with a trailing add cell while there are fewer than nine.
 * Each photo has a delete button that reports its position to the caller. getCount and getView
 * share three cases: an empty list gives a single add cell, one to eight photos give the photos
 * plus an add cell, and nine or more give photos only. Each picture is a ProcessImageView whose
 * progress value is set per cell from the positions passed to setUploadPosition. Addresses that
 * are not http or https are loaded as local files.
 */
package com.velvarex.android.agentrob.ui.adapter.uploadhouse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.widget.ProcessImageView;
import com.velvarex.lib.core.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传adapter
 */
public class PhotoUploadadapter extends BaseAdapter
{
	private List<String> list;

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Progress value given to cells whose position is in mNeedUploadPosition; all other cells get
	 * 100.
	 */
	private final int SUCCESS =  0  ; 
	
	private int mPicItemWidth;

	private DeleteListener deleteListener;

	/**
	 * Starts empty, so every cell gets 100 until setUploadPosition supplies positions.
	 */
	private ArrayList<Integer> mNeedUploadPosition = new ArrayList<Integer>();

	public PhotoUploadadapter(Context context, ArrayList<String> list, int picItemWidth, DeleteListener deleteListener) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mPicItemWidth = picItemWidth;
		this.deleteListener = deleteListener;

	}
	
	/**
	 * The whole list is replaced by the caller's list; the change shows on the next redraw.
	 */
	public void setUploadPosition(ArrayList<Integer> needUploadPosition)
	{
		mNeedUploadPosition = needUploadPosition ; 
	} 
	
	@Override
	public int getCount() {
		// Worked values: 0 photos give 1 cell, 3 give 4 cells (the extra is the add cell), and 9
		// or 12 give exactly 9 or 12 cells.
		return list.size() == 0  ? 1 : (list.size() < 9 ? list.size() + 1 : list.size());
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_upload_item, parent, false);
			viewHolder.containerView = convertView.findViewById(R.id.main_frame_layout_upload);
			viewHolder.picIv = (ProcessImageView) convertView.findViewById(R.id.iv_pic_upload);
			viewHolder.deleteIv = (ImageView) convertView.findViewById(R.id.ctv_upload_delete);

			ViewGroup.LayoutParams lp = viewHolder.picIv.getLayoutParams();
			lp.width = mPicItemWidth;
			viewHolder.picIv.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The scale type is reset on every bind because a recycled add cell may have left FIT_XY
		// behind.
		viewHolder.picIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewHolder.picIv.setProgressImadilite(SUCCESS);

		// The int position is boxed to Integer, so contains compares by value; the add cell later
		// overrides this with 100.
		if(mNeedUploadPosition.contains((position)))
		{
			viewHolder.picIv.setProgressImadilite(SUCCESS);
		}
		else
		{
			viewHolder.picIv.setProgressImadilite(100);
		}
		
		// With no photos, the only cell is the add button, and it has no delete icon.
		if (list.size() == 0)
		{
			viewHolder.picIv.setImageResource(R.drawable.photo_upload_add);
			viewHolder.deleteIv.setVisibility(View.GONE);
			viewHolder.picIv.setScaleType(ImageView.ScaleType.FIT_XY);
		} 
		else if (list.size() < 9) 
		{
			// A position equal to the list size is the trailing add cell.
			if (position < list.size())
			{
				setImageViewDrawable(position, viewHolder);
			}
			else
			{
				// An empty address is passed with options built around the add drawable, so the
				// drawable shown depends on how those options handle it.
				ImageLoader.getInstance().displayImage("", viewHolder.picIv , ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.photo_upload_add), null);
				viewHolder.deleteIv.setVisibility(View.GONE);
				viewHolder.picIv.setProgressImadilite(100);
				viewHolder.picIv.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
		else
		{
			setImageViewDrawable(position, viewHolder);
		}
		
		// The listener is rebound on every call so a recycled view reports its current position;
		// on the add cell the button is hidden.
		viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteListener.deleteListener(position);
			}
		});

		return convertView;
	}

	/**
	 * Loads the photo at position and shows its delete button. The size guard leaves the address
	 * empty when position is past the list.
	 */
	private void setImageViewDrawable(int position, ViewHolder viewHolder)
	{
		String url = "" ; 
		
		if (list.size() > position)
		{
			url = list.get(position) ; 
		}
		
		if (ImageDownloader.Scheme.ofUri(url) != ImageDownloader.Scheme.HTTP && ImageDownloader.Scheme.ofUri(url) != ImageDownloader.Scheme.HTTPS)
		{
			url = ImageDownloader.Scheme.FILE.wrap(url) ; 
		} 
		 
		ImageLoader.getInstance().displayImage(url , viewHolder.picIv , ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.publish_photo_default), null);
		// Made visible explicitly because a recycled add cell may still have the delete icon
		// hidden.
		viewHolder.deleteIv.setVisibility(View.VISIBLE);
	}

	private class ViewHolder
	{
		public View containerView;
		public ProcessImageView picIv;
		public ImageView deleteIv;
	}

	public interface DeleteListener
	{
		void deleteListener(int poistion);
	}
}
