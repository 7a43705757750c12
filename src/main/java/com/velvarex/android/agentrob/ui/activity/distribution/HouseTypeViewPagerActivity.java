/*
 * Shows a swipeable, zoomable gallery of house-type images, with a header counter and a footer
 * holding the current type's name and remark. The starter packs the list and start index into the
 * intent, and onCreate copies the list before initView wires the title, footer, adapter and
 * starting page. Each page inflates a PhotoView whose tap toggles the header and footer with a
 * fade, and isHeadViewShow records which state is showing. Page changes refresh the counter and
 * the footer text from the same houseTypes list that the adapter reads.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.HouseType;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 用于新的浏览大头型的view pager
 */
public class HouseTypeViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private final String DEBUG_TAG = HouseTypeViewPagerActivity.class
			.getSimpleName();

	private ViewPager mViewPager;

	private TitleView mTitleView;


	private View mFooterView;

	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;

	/**
	 * Private copy of the intent's list, shared by the adapter, the counter and the footer, so
	 * page indexes in all three match.
	 */
	private ArrayList<HouseType> houseTypes;

	private ImageView mHouseTypeIConIV;

	/**户型名字*/
	private TextView mHouseInfoTv;

	/**户型details*/
	private TextView mHosueDeatailTv;

	/**
	 * Starts true because both bars are visible when the layout is first shown; the tap handler
	 * reads it to choose between hiding and showing.
	 */
	private boolean isHeadViewShow = true;

	private HosueImageAdapter hosueImageAdapter;

	private DisplayImageOptions mOptions;

	private boolean mIsHosueTypeDetailShow = false;

	/**
	 * The list travels as a Serializable extra, so HouseType must be serializable; position is
	 * zero-based and must be inside the list.
	 */
	public static void startHouseTypeViewPager(Activity activity,
			ArrayList<HouseType> photoList, int position) {
		Intent intent = new Intent(activity, HouseTypeViewPagerActivity.class);
		intent.putExtra("path", photoList);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hosue_type_view_pager);

		mOptions = ImageLoaderHelper.buildDisplayImageOptionsPager();

		houseTypes = new ArrayList<HouseType>();
		// The "path" extra must be present, because addAll on a null list throws.
		ArrayList<HouseType> serializable = (ArrayList<HouseType>) getIntent()
				.getSerializableExtra("path");
		houseTypes.addAll(serializable);

		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_houses);
		mViewPager.setOnPageChangeListener(this);
		mTitleView = (TitleView) findViewById(R.id.tv_houses_header);
		mTitleView.setLeftToBack(this);
		// The counter is one-based: start index 2 in a list of 5 shows "3/5".
		mTitleView.setRightText(getIntent().getIntExtra("position", 0) + 1
				+ "/" + houseTypes.size());

		mFooterView = findViewById(R.id.rl_footer);
		mHouseTypeIConIV = (ImageView) findViewById(R.id.iv_house_type);
		mHouseTypeIConIV.setOnClickListener(this);
		mHouseInfoTv = (TextView) findViewById(R.id.tv_hosue_type);
		mHosueDeatailTv = (TextView) findViewById(R.id.tv_hosue_type_detail);
		// Fills the footer for the start page directly, so it does not depend on a page-change
		// callback firing for the initial setCurrentItem.
		setHouseInfos(houseTypes.get(getIntent().getIntExtra("position", 0)));

		setViewPager();

		// Must come after setViewPager, since the pager needs an adapter before it can move to a
		// page.
		mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	private void setHouseInfos(HouseType houseType) {
		String hosueTypeStr = houseType.name;
		mHouseInfoTv.setText(hosueTypeStr);
		// The remark is appended to a localized prefix string.
		mHosueDeatailTv.setText(getResources().getString(R.string.houses_type_scan_detail_pre) + houseType.remark);
	}

	/**
	 * 为view pager 设置adapter并且设置页面间距
	 */
	private void setViewPager() {
		hosueImageAdapter = new HosueImageAdapter(houseTypes);
		mViewPager.setAdapter(hosueImageAdapter);

		// Leaves a 10-pixel gap between neighbouring pages while swiping.
		mViewPager.setPageMargin(10);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Same one-based counter as initView: page index 0 of 4 shows "1/4".
		mTitleView.setRightText(arg0 + 1 + "/" + houseTypes.size());
		setHouseInfos(houseTypes.get(arg0));
	}

	class HosueImageAdapter extends PagerAdapter {

		/**
		 * Records every URI whose loading has started, so the spinner is shown only the first time
		 * a URI loads and not when a page is rebuilt after swiping back; synchronized because the
		 * listener may add entries from the loader.
		 */
		public final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		private List<HouseType> photos;

		public HosueImageAdapter(ArrayList<HouseType> photos) {
			this.photos = photos;
		}

		public void clearDisplayedImages() {
			displayedImages.clear();
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its root view, which instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(HouseTypeViewPagerActivity.this)
					.inflate(R.layout.view_pager_big_photo, null);

			PhotoView bigPhotoIv = (PhotoView) view
					.findViewById(R.id.view_big_photo);

			final ProgressBar spinner = (ProgressBar) view
					.findViewById(R.id.pb_img_load);

			// Tapping the photo hides both bars when they are showing and shows them when they are
			// hidden.
			bigPhotoIv
					.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

						@Override
						public void onViewTap(View arg0, float arg1, float arg2) {
							mIsHosueTypeDetailShow = false;
							if (isHeadViewShow)
								hideControls();
							else
								showControls();
						}
					});

			// The stored path is turned into a large-image URL before loading.
			String icon = StringUtils.getLargeImageUrl(photos.get(position).path);
			LogUtils.d(DEBUG_TAG, "icon:" + icon);
			ImageLoader.getInstance().displayImage(
					icon,
					bigPhotoIv, mOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							if (!displayedImages.contains(imageUri)) {
								displayedImages.add(imageUri);
								spinner.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// The spinner is hidden on failure as well as on success, so a failed
							// image does not leave it spinning.
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			// The view must be added to the container before it is returned, or the pager would
			// have nothing to display.
			container.addView(view);
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// Any exception thrown while dispatching the touch is swallowed, and the event is then
			// reported as not consumed.
			return super.dispatchTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Slides the footer vertically between start and end, given as fractions of its own height;
	 * setFillAfter keeps it at the end position.
	 */
	private void expandHosueInfos(float start, float end) {
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF,
				end);
		translate.setFillAfter(true);
		translate.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mFooterView.startAnimation(translate);
	}

	/** 显示 */
	private void showControls() {
		// The same fade animation is shared by the header and the footer, so both fade in together
		// over SHOW_HIDE_CONTROL_ANIMATION_TIME.
		AlphaAnimation headerViewAni = new AlphaAnimation(0f, 1f);
		headerViewAni.setFillAfter(true);
		headerViewAni.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		isHeadViewShow = true;
		mTitleView.startAnimation(headerViewAni);
		mTitleView.setVisibility(View.VISIBLE);

		mFooterView.startAnimation(headerViewAni);
		mFooterView.setVisibility(View.VISIBLE);
	}

	/** 隐藏 */
	private void hideControls() {

		AlphaAnimation headerViewAni = new AlphaAnimation(1f, 0f);
		headerViewAni.setFillAfter(true);
		headerViewAni.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		// The flag is set before the animations start, so the next tap shows the bars again.
		isHeadViewShow = false;
		mTitleView.startAnimation(headerViewAni);
		mTitleView.setVisibility(View.GONE);

		mFooterView.startAnimation(headerViewAni);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {

		// Empties the URI record so it does not outlive this screen.
		hosueImageAdapter.clearDisplayedImages();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics pairs each onResume with the onPause below so it can count page time.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
