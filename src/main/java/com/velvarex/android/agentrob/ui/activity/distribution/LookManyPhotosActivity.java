/*
 * Pages through a list of image URIs in full screen, starting at a given index, with a "current of
 * total" title. Callers use one of two starters: one takes an array and leaves "from" unset, and
 * the other takes a list plus a "from" value. initView reads the extras, fills mList, and builds
 * the pager and title. The adapter decides per page whether to wrap a local path as a file URI,
 * and a tap on any photo closes the screen.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.ViewPage4PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看多个图片，从给定的索引值开始显示
 * 
 */
public class LookManyPhotosActivity extends BaseActivity {

	private TitleView mTitleView;

	/**
	 * Start index from the intent, or -1 when the extra is missing.
	 */
	private int position;

	private ViewPage4PhotoView mViewPager;

	private MutiPhotoPagerAdapter mAdapter;
	
	private ArrayList<String> mList;

	private DisplayImageOptions mOptions;
	
	/**
	 * -1 when the caller used the array-only starter; any other value turns on file-URI wrapping
	 * in the adapter.
	 */
	private int from;

	public static void startLookManyPhotosActivity(Activity activity, String[] imgs, int position) {
		Intent in = new Intent(activity, LookManyPhotosActivity.class);
		in.putExtra("imgs", imgs);
		in.putExtra("position", position);
		activity.startActivity(in);
	}

	public static void startLookManyPhotosActivity(Activity activity, List<String> imgs, int position, int from) {
		Intent in = new Intent(activity, LookManyPhotosActivity.class);
		String[] urls = new String[imgs.size()];
		// The list is copied into a String array because the screen reads it back with
		// getStringArrayExtra.
		in.putExtra("imgs", imgs.toArray(urls));
		in.putExtra("position", position);
		in.putExtra("from", from);
		activity.startActivity(in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_manyphotos);
		initView();
	}

	private void initView() {
		final String[] imgs = getIntent().getStringArrayExtra("imgs");
		position = getIntent().getIntExtra("position", -1);
		from = getIntent().getIntExtra("from", -1);
		mTitleView = (TitleView) findViewById(R.id.tv_look_manyphotos_title);
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mList = new ArrayList<String>();
		mOptions = ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.img_default_icon);
		if (imgs != null) {
			// A missing position (-1) is shown as page 1; for example, start index 2 with 5 images
			// passes 3 and 5 to the title format.
			mTitleView.mTitleCenterTV.setText(getString(R.string.look_manyphotos_title, position == -1 ? 1 : position + 1, imgs.length));
			// When imgs is null the list stays empty, the pager shows no pages and the title is
			// not set.
			mList.addAll(Arrays.asList(imgs));
		}
		mViewPager = (ViewPage4PhotoView) findViewById(R.id.vp_look_manyphotos);
		mAdapter = new MutiPhotoPagerAdapter(mList);
		mViewPager.setAdapter(mAdapter);
		// With no start index the pager stays on its default first page.
		if (position != -1) { 
			mViewPager.setCurrentItem(position);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (imgs != null) {
					mTitleView.mTitleCenterTV.setText(getString(R.string.look_manyphotos_title, position + 1, imgs.length));
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	class MutiPhotoPagerAdapter extends PagerAdapter {

		private ArrayList<String> list;
		public MutiPhotoPagerAdapter(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(LookManyPhotosActivity.this)
					.inflate(R.layout.activity_look_photo, null);

			PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_look_photo);
			String uri = list.get(position);
			// Any URI that is not http or https is treated as a local path and given the file
			// scheme, so the loader reads it from disk.
			if (ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTP
                    && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTPS) {
				uri = ImageDownloader.Scheme.FILE.wrap(uri);
			}
			// The wrapped URI is used only when a "from" value was passed; otherwise the raw list
			// entry is loaded as given.
			ImageLoader.getInstance().displayImage(from == -1 ? list.get(position) : uri, photoView, mOptions);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			container.addView(view);
			return view;
		}

	}

}
