/*
 * Shows a swipeable full-screen gallery of image URIs passed in the "imgs" extra, opening at the
 * "position" extra and keeping a "current of total" title in step with the visible page. Both
 * static starters pack their images into the same String[] extra. initView copies that array into
 * mList, which the pager adapter shares, and each page inflates a zoomable photo view that the
 * image loader fills asynchronously. Tapping a photo or the title's left button closes the screen.
 */
package com.velvarex.android.agentrob.avim.ui.activity;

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
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LookManyPhotosActivity extends Activity{
    private TitleView mTitleView;
    private ViewPager mViewPager;
    private MutiPhotoPagerAdapter mAdapter;
    private ArrayList<String> mList;
    private DisplayImageOptions mOptions;
    private int position;
    private int from;

    /**
     * Array variant for callers without a "from" value; the screen then reads from as -1.
     */
    public static void startLookManyPhotosActivity(Activity activity,String[] imgs,int position){
        Intent intent = new Intent(activity,LookManyPhotosActivity.class);
        intent.putExtra("imgs",imgs);
        intent.putExtra("position",position);
        activity.startActivity(intent);
    }

    public static void startLookManyPhotosActivity(Activity activity,List<String> imgs,int position,int from){
        Intent intent = new Intent(activity,LookManyPhotosActivity.class);
        // The list is copied to a String[] so both starters write the same extra type that
        // initView reads with getStringArrayExtra.
        intent.putExtra("imgs",imgs.toArray(new String[imgs.size()]));
        intent.putExtra("position",position);
        intent.putExtra("from",from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_manyphotos);
        initView();
    }

    private void initView(){
        final String[] imgs = getIntent().getStringArrayExtra("imgs");
        // -1 marks a missing position: the title then counts from 1 and the pager stays on its
        // first page.
        position = getIntent().getIntExtra("position",-1);
        from = getIntent().getIntExtra("from",-1);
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
        // When imgs is null, the list stays empty and the title text is never set.
        if(imgs!=null){
            // Shows a 1-based index: position 2 with 5 images gives 3 and 5 as the format
            // arguments.
            mTitleView.mTitleCenterTV.setText(getString(R.string.look_manyphotos_title,(position==-1?1:position+1),imgs.length));
            mList.addAll(Arrays.asList(imgs));
        }
        mViewPager = (ViewPager) findViewById(R.id.vp_look_manyphotos);
        mAdapter = new MutiPhotoPagerAdapter(mList);
        mViewPager.setAdapter(mAdapter);
        // Must come after setAdapter, because the pager has no pages to move to until it has an
        // adapter.
        if(position!=-1){
            mViewPager.setCurrentItem(position);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The listener's position parameter shadows the field, so the title tracks the
                // visible page while the field keeps the starting index.
                if(imgs!=null){
                    mTitleView.mTitleCenterTV.setText(getString(R.string.look_manyphotos_title,(position+1),imgs.length));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Each page is a plain inflated view returned as its own page object, so isViewFromObject
     * compares by identity and destroyItem removes that same view from the pager.
     */
    class MutiPhotoPagerAdapter extends PagerAdapter{
        private ArrayList<String> list;

        /**
         * Keeps the activity's mList itself, not a copy, so getCount reflects whatever that list
         * holds.
         */
        public MutiPhotoPagerAdapter(ArrayList<String> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object objec) {
            container.removeView((View)objec);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent so it can be added to the container explicitly below;
            // because of that, layout params on the XML root are not applied.
            View view = LayoutInflater.from(LookManyPhotosActivity.this).inflate(R.layout.activity_look_photo,null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_look_photo);
            // The image loader fetches and sets the bitmap asynchronously, so a page can be shown
            // before its image arrives.
            ImageLoader.getInstance().displayImage(list.get(position),photoView,mOptions);
            // A single tap on any photo closes the gallery, just as the title's back button does.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v2) {
                    finish();
                }
            });
            container.addView(view);
            return view;
        }
    }
}
