/*
 * Shows the photo albums passed in the launching intent as a full-screen swipeable gallery, one
 * album at a time. onCreate reads the serialized album list and shows the first album. It builds a
 * footer row with one label per album. Tapping a label swaps houseImgs, builds a fresh pager
 * adapter from it, resets the "1/n" counter in the title and moves the arrow marker.
 * onPageSelected counts against the same houseImgs field, so the counter follows whichever album
 * is current. Tapping a photo fades the title bar and footer out or back in.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.CommissionDetail;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.WindowUtils;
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

public class HouseImgViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    /**
     * 上一根布局是否显示
     */
    private boolean isHeadViewShow = true;
    /**
     * 底层布局
     */
    private LinearLayout mFooterLl;
    /**
     * Outer footer view that is faded together with the title bar; the album labels themselves are
     * added to mFooterLl.
     */
    private View mFooterView;

    /**
     * Fade duration in milliseconds, used for both showing and hiding the controls.
     */
    private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
    /**
     * Replaced on every album switch; onDestroy clears the one that is current at that time.
     */
    private HosueImageAdapter hosueImageAdapter;
    private DisplayImageOptions mOptions;


    private TitleView mTitleView;
    /**
     * Image URLs of the album now shown; the adapter is built from it and onPageSelected uses its
     * size for the "k/n" counter.
     */
    List<String> houseImgs;
    private ViewPager mViewPager;
    /**
     * All albums from the intent; footer label i and click index i refer to entry i here.
     */
    private List<CommissionDetail.HosueImg> imgTypeList;

    /**
     * The list is an ArrayList so it can travel as a Serializable extra under the key "list",
     * which onCreate reads back.
     */
    public static void startHouseImgViewPagerActivity(Activity activity,
                                                      ArrayList<CommissionDetail.HosueImg> list) {
        Intent intent = new Intent(activity, HouseImgViewPagerActivity.class);
        intent.putExtra("list", list);
        activity.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_img_view_pager_activity);
        mOptions = ImageLoaderHelper.buildDisplayImageOptionsPager();
        initView();

        // get(0) on the next lines needs at least one album in the extra, otherwise it throws
        // IndexOutOfBoundsException.
        imgTypeList = (List<CommissionDetail.HosueImg>) getIntent().getSerializableExtra("list");
        houseImgs = imgTypeList.get(0).imgList;
        setTitleText(imgTypeList.get(0).albumname);
        // The pager starts on page 0, so the counter starts at "1/" followed by the photo count.
        mTitleView.setRightText("1/" + houseImgs.size());
        setViewPager();

        addFooterView();
        // The first album is the one shown, so its label gets the marker.
        setCurFootViewTopDrawable(0);

    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_houses_header);
        mTitleView.setBackgroundResource(R.color.black);
        mTitleView.setLeftToBack(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_houses);
        mViewPager.setOnPageChangeListener(this);
        mFooterLl = (LinearLayout) findViewById(R.id.ll_footer);
        mFooterView = findViewById(R.id.hsc_footer);

    }


    /**
     * Adds one label per album to mFooterLl. With up to four albums they share the screen width;
     * for example, three albums on a 1080 px screen get 360 px each with weight 1. With more than
     * four, each label gets a quarter of the width, so the row grows past the screen width.
     */
    private void addFooterView() {
        int len = imgTypeList.size();
        for (int i = 0; i < len; i++) {
            TextView v = new TextView(this);
            v.setTextColor(getResources().getColor(R.color.white));
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.text_large_size));
            int width = WindowUtils.getScreenWidth(this);
            LayoutParams params;
            if (len <= 4) {
                params = new LayoutParams(width / len, LayoutParams.MATCH_PARENT, 1);
            } else {
                params = new LayoutParams(width / 4, LayoutParams.MATCH_PARENT);
            }
            v.setLayoutParams(params);
            v.setGravity(Gravity.CENTER);
            v.setMaxEms(5);
            String s = imgTypeList.get(i).albumname;
            // Names longer than four characters keep their first three plus "...", e.g. "ABCDEF"
            // becomes "ABC..."; names of four or fewer are left as is.
            if (s.length() > 4) {
                s = s.substring(0, 3) + "...";
            }

            v.setText(s);
            // Index i is captured so the click handler knows which album to open.
            footerViewOnClick(v, i);
            mFooterLl.addView(v);

        }
    }

    /**
     * Only the label at index select shows the down arrow above its text; every other label has
     * its drawables cleared. An index outside the row leaves no marker.
     */
    private void setCurFootViewTopDrawable(int select) {
        int len = mFooterLl.getChildCount();
        for (int i = 0; i < len; i++) {
            TextView v = (TextView) mFooterLl.getChildAt(i);
            if (select == i) {
                v.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.image_footer_arrow_down, 0, 0);
            } else {
                v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    private void footerViewOnClick(View v, final int index) {
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // houseImgs is swapped first because setViewPager builds the adapter from it and
                // onPageSelected counts against it.
                houseImgs = imgTypeList.get(index).imgList;
                setViewPager();
                setTitleText(imgTypeList.get(index).albumname);
                mTitleView.setRightText("1/" + houseImgs.size());

                setCurFootViewTopDrawable(index);
            }
        };
        v.setOnClickListener(click);
    }

    private void setTitleText(String albumname) {
        mTitleView.setTitle(albumname);
    }

    /**
     * A new adapter is set each time, which also returns the pager to its first page; pages are
     * separated by a 10 px margin.
     */
    private void setViewPager() {
        hosueImageAdapter = new HosueImageAdapter(houseImgs);
        mViewPager.setAdapter(hosueImageAdapter);
        mViewPager.setPageMargin(10);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 忽略触摸分发时抛出的异常
        try {
            // The default dispatch runs inside the try; if it throws, the exception is dropped and
            // the event is reported as not handled (false).
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException iae) {
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Fades from transparent to opaque; isHeadViewShow becomes true so the next photo tap hides
     * the controls again.
     */
    private void showControls() {

        AlphaAnimation alpAnimation = new AlphaAnimation(0.0f, 1.0f);
        alpAnimation.setFillAfter(true);
        alpAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);

        isHeadViewShow = true;
        mTitleView.startAnimation(alpAnimation);

        mTitleView.setVisibility(View.VISIBLE);
        mFooterView.startAnimation(alpAnimation);
        mFooterView.setVisibility(View.VISIBLE);

    }

    /**
     * Visibility goes to GONE right after the fade starts; setFillAfter keeps the final alpha of 0
     * once the animation ends.
     */
    private void hideControls() {

        AlphaAnimation alpAnimation = new AlphaAnimation(1.0f, 0);
        alpAnimation.setFillAfter(true);
        alpAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);

        isHeadViewShow = false;
        mTitleView.startAnimation(alpAnimation);
        mTitleView.setVisibility(View.GONE);
        mFooterView.startAnimation(alpAnimation);
        mFooterView.setVisibility(View.GONE);

    }

    /**
     * Creates one zoomable page per URL in photos. photos keeps the reference to the list passed
     * in.
     */
    class HosueImageAdapter extends PagerAdapter {

        /**
         * URIs whose loading has started in this adapter; the spinner is shown only the first time
         * a URI is seen.
         */
        public final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());
        private List<String> photos;

        public HosueImageAdapter(List<String> houseImgs2) {
            this.photos = houseImgs2;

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
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent; it is added to the container below and removed again in
            // destroyItem.
            View view = LayoutInflater.from(HouseImgViewPagerActivity.this).inflate(R.layout.view_pager_big_photo,
                    null);
            PhotoView bigPhotoIv = (PhotoView) view.findViewById(R.id.view_big_photo);
            final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.pb_img_load);

            bigPhotoIv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View arg0, float arg1, float arg2) {
                    // Toggles the title bar and footer according to whether they are currently
                    // shown.
                    if (isHeadViewShow) {
                        hideControls();
                    } else {
                        showControls();
                    }
                }
            });

            // The stored path is turned into its large-image URL before loading.
            String icon = StringUtils.getLargeImageUrl(photos.get(position));
            ImageLoader.getInstance().displayImage(icon, bigPhotoIv, mOptions,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // If a URI is already in the list, its spinner stays in its inflated
                            // state on later loads.
                            if (!displayedImages.contains(imageUri)) {
                                displayedImages.add(imageUri);
                                spinner.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // The spinner is hidden on failure as well as on completion.
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);

                        }
                    });

            container.addView(view);
            return view;

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Empties the record of started URIs kept by the current adapter.
        hosueImageAdapter.clearDisplayedImages();
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 is zero-based, so the second page (index 1) shows "2/n".
        mTitleView.setRightText((arg0 + 1) + "/" + houseImgs.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics session calls are paired in onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
