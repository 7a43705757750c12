/*
 * Base list adapter that prepares shared image-loading settings for subclasses. Each constructor
 * builds display options from a placeholder drawable resource and creates one animation listener.
 * The public imageloader field holds the library's singleton loader for subclasses to display
 * images with these options.
 */
package com.velvarex.lib.ui.adapter;

import android.content.Context;

import com.velvarex.lib.core.AnimateFirstDisplayListener;
import com.velvarex.lib.core.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AbsImageAdapter<V> extends AbsListAdapter<V> {
	public ImageLoader imageloader = ImageLoader.getInstance();
	protected AnimateFirstDisplayListener displayListener;
	protected DisplayImageOptions options;
	
	public AbsImageAdapter(Context context, List<V> list,int drawable) {
		super(context, list);
		options = ImageLoaderHelper.buildDisplayImageOptionsDefualt(drawable);
		displayListener = new AnimateFirstDisplayListener();
	}
	
	/**
	 * Like the constructor above, but the options builder also receives the context and
	 * roundConer.
	 */
	public AbsImageAdapter(Context context, List<V> list,int roundConer, int drawable) {
		super(context, list);
		options = ImageLoaderHelper.buildDisplayImageOptionsDefualt(context, drawable,roundConer);
		displayListener = new AnimateFirstDisplayListener();
	}

	


}
