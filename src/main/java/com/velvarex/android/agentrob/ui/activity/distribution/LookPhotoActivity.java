/*
 * Shows a single image full screen in a zoomable PhotoView and closes when it is tapped. A local
 * path is wrapped as a file URI unless the caller says the image is an http address.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LookPhotoActivity extends BaseActivity implements PhotoViewAttacher.OnViewTapListener{
	
	private PhotoView mPhotoView;

	public static void startLookPhotoActivity(Activity activity, String photo) {
		Intent in = new Intent(activity, LookPhotoActivity.class);
		in.putExtra("photo", photo);
		activity.startActivity(in);
	}
	
	/**
	 * Pass isHttp true for web URLs; the plain starter leaves it false, so its argument is treated
	 * as a file path.
	 */
	public static void startLookPhotoActivityHttp(Activity activity, String photo, boolean isHttp) {
		Intent in = new Intent(activity, LookPhotoActivity.class);
		in.putExtra("photo", photo);
		in.putExtra("isHttp", isHttp);
		activity.startActivity(in);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_photo);
		initView();
	}

	private void initView() {
		boolean isHttp = getIntent().getBooleanExtra("isHttp", false);
		String photo = getIntent().getStringExtra("photo");

		mPhotoView = (PhotoView) findViewById(R.id.pv_look_photo);
		
		// With isHttp false the path gets the file scheme, so a web URL passed to the plain
		// starter would be read as a file.
		ImageLoader.getInstance().displayImage(isHttp ? photo : ImageDownloader.Scheme.FILE.wrap(photo),mPhotoView);
		mPhotoView.setOnViewTapListener(this);
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		finish();
	}

}
