/*
 * Pages through a list of image addresses, one image per page, and reports taps and long presses
 * on a page to the caller's listeners by position. instantiateItem inflates each page fresh, adds
 * it to the container and returns the view itself as the page key. That is why isViewFromObject
 * compares by identity and destroyItem removes that same view. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged drops and rebuilds every page, and the positions captured
 * in the click listeners stay in step with the list.
 */
package com.velvarex.android.agentrob.ui.adapter.uploadhouse;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.ui.widget.dialog.BottomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

	private Context context ; 
	private LayoutInflater inflate ;
	private ArrayList<String> list = new ArrayList<String>() ; 
	private DeleteListener deleteListener ; 
	private CheckListener checkListener ; 
	private BottomDialog mAlertDialog ; 
	
	  public PhotoPagerAdapter(Context context  , ArrayList<String> list  , DeleteListener deleteListener , CheckListener checkListener)
	  {
		  this.context = context ; 
		  this.inflate = LayoutInflater.from(context)  ;
		  // The caller's list is kept as is, so changes to it show up in getCount once the pager
		  // is notified.
		  this.list = list  ;
		  this.deleteListener = deleteListener ; 
		  this.checkListener  = checkListener  ; 
	  }
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key returned by instantiateItem is the page view itself, so identity is the match.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = inflate.inflate(R.layout.active_head_img_item, null) ;
		ImageView iv = (ImageView) view.findViewById(R.id.iv_active_banner_item);
		String url = list.get(position) ; 
		
		if (ImageDownloader.Scheme.ofUri(url) != ImageDownloader.Scheme.HTTP && ImageDownloader.Scheme.ofUri(url) != ImageDownloader.Scheme.HTTPS)
		{
			url = ImageDownloader.Scheme.FILE.wrap(url) ; 
		}
		
		ImageLoader.getInstance().displayImage(url, iv, ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.publish_photo_default));
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is captured when the page is built. It stays correct only because
				// POSITION_NONE forces pages to be rebuilt after the list changes.
				checkListener.checkListener(position);
			}
		});
		
		iv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				deleteListener.deleteListener(position);
				// Returning true consumes the long press, so releasing does not also fire the
				// click listener.
				return true;
			}
		});
		// The page must be attached to the container before it is returned, or the pager has
		// nothing to show.
		container.addView(view) ; 
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object) ;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager recreate all pages on each data change
		// instead of reusing stale ones.
		return POSITION_NONE;
	} 

	 public interface DeleteListener 
	 {
		 void deleteListener(int position);
	 }
	 
	 public interface CheckListener 
	 {
		 void checkListener(int position);
	 }
}
