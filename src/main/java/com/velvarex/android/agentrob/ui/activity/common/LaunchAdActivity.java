/*
 * Shows a full-screen launch ad pager built from a stored preference string, counts down a skip
 * label, then opens MainActivity and finishes. onCreate binds the views and calls initLocalRes,
 * which splits the string into banners, builds the pager and indicator dots, sets the countdown to
 * 3000 ms per image and starts a background count thread. With more than one image, a scheduled
 * executor posts message 0 to mHandler every 3 seconds to advance the pager on the main thread,
 * and GuidePageChangeListener highlights the matching dot. The skip click and the end of the
 * countdown both call redirectTo, which navigates at most once.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.BannerBean;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.adapter.home.ActiveImgViewPagerAdapter;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LaunchAdActivity extends BaseActivity {

    private LinearLayout mIndicatorLl;
    private ViewPager mViewPager;
    /**
     * Remaining countdown in milliseconds. It is volatile because the count thread, the skip click
     * and mHandler all read it.
     */
    private volatile int delayedTimeSeconds;
    private Thread mCountThread;
    /**
     * Set by the first redirectTo so a later skip click or countdown end cannot start MainActivity
     * a second time.
     */
    private boolean mRedirected;
    private ImageView[] mImageViews;
    private int mCurrentIndex = 0;
    /**
     * Seconds each image is given, used both for the countdown length and for the auto-scroll
     * period.
     */
    private final int TIME_UNIT = 3;
    private List<BannerBean> mBannerList;
    private ScheduledExecutorService  sechExecutorService;
    private TextView mSkipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.launch_ad_activity);

        mSkipTv = (TextView) findViewById(R.id.tv_launcher_skip);
        mViewPager = (ViewPager) findViewById(R.id.vp_launcher_ad);
        mIndicatorLl = (LinearLayout) findViewById(R.id.ll_launcher_ad);
        initLocalRes();
        setSwipeBackEnable(false);
    }

    private void initLocalRes() {
        mBannerList = new ArrayList<>();

        SysPreferenceHelper helper = SysPreferenceHelper.newInstance();
        String addStr = helper.getLunchAd();

        // With no stored ad string, no banners, countdown or skip listener are set up, and nothing
        // in this class redirects.
        if (StringUtils.isVoid(addStr)) {
            return;
        }

        // Entries are separated by ",,"; for example "a,,b" gives two banners with icons "a" and
        // "b".
        String[] adds = addStr.split(",,");
        int len = adds.length;
        for (int index = 0; index < len; index++) {
            BannerBean bannerBean = new BannerBean();
            bannerBean.setBannerIcon(adds[index]);
            mBannerList.add(bannerBean);
        }

        updateActiveImages();

        // For example, 2 images give 2 * 3 * 1000 = 6000 ms.
        delayedTimeSeconds = adds.length * TIME_UNIT * 1000;
        mSkipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same lock as the count thread's decrement, so setting 0 cannot be
                // overwritten by a decrement in progress.
                synchronized (LaunchAdActivity.this) {
                    delayedTimeSeconds = 0;
                }
                // Interrupting wakes the thread from sleep; the exception is caught and the loop
                // then sees 0 and exits.
                if (mCountThread != null) mCountThread.interrupt();
                redirectTo();
                MobclickAgent.onEvent(LaunchAdActivity.this, "launch_skip");
            }
        });
        handleCount();
    }

    private void handleCount(){
        mCountThread = new Thread(){
            @Override
            public void run() {
                // Each pass posts the label, takes 1000 ms off and sleeps a second, so 6000 ms
                // ends after six passes.
                while (delayedTimeSeconds > 0) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSkipTv.setText(getString(R.string.ads_skip, delayedTimeSeconds / 1000));
                            }
                        });

                        synchronized (LaunchAdActivity.this) {
                            delayedTimeSeconds = delayedTimeSeconds - 1000;
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                }

                // startActivity and finish are posted to the UI thread; after a skip, the
                // mRedirected guard makes this call do nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        redirectTo();
                    }
                });
            }
        };
        mCountThread.start();
    }

    private void redirectTo(){

        if (mRedirected) return;
        mRedirected = true;
        // Stops the auto-scroll so the executor thread does not keep posting after leaving.
        if(sechExecutorService != null)sechExecutorService.shutdown();

        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    private void updateActiveImages() {

        // A placeholder bean gives the adapter one page, for example when the string is only ",,"
        // and splits to no entries.
        if (mBannerList.size() == 0) {
            mBannerList.add(new BannerBean());
        }

        mIndicatorLl.removeAllViews();
        ActiveImgViewPagerAdapter imgViewPagerAdapter = new ActiveImgViewPagerAdapter(this, mBannerList,
                false);
        mViewPager.setAdapter(imgViewPagerAdapter);

        // A single page gets no indicator dots, no page listener and no auto-scroll.
        if (mBannerList.size() == 1) {
            return;
        }

        mImageViews = new ImageView[mBannerList.size()];
        for (int i = 0; i < mBannerList.size(); i++) {
            ImageView imageView = new ImageView(this);
            int piexSize = getResources().getDimensionPixelSize(R.dimen.guide_indicator_size);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(piexSize, piexSize));
            int piexPadding = getResources().getDimensionPixelSize(R.dimen.guide_indicator_padding);
            mImageViews[i] = imageView;
            mImageViews[i].setBackgroundResource(R.drawable.shape_circle_indicator_press);

            if (i != 0) {
                mImageViews[i].setBackgroundResource(R.drawable.shape_circle_indicator_normal);
            }

            // A spacer view sized by the padding dimension goes before every dot except the first.
            if (i != 0) {
                TextView textview = new TextView(this);
                textview.setLayoutParams(new ViewGroup.LayoutParams(piexPadding, piexPadding));
                mIndicatorLl.addView(textview);
            }
            mIndicatorLl.addView(mImageViews[i]);
        }

        mViewPager.addOnPageChangeListener(new GuidePageChangeListener());

        // Shuts down any earlier executor so only one scroll task runs.
        if(sechExecutorService!=null){
            sechExecutorService.shutdown();
        }
        sechExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Starts at once, then fires every 3 seconds.
        sechExecutorService.scheduleAtFixedRate(new ScrollTask(), 0, TIME_UNIT, TimeUnit.SECONDS);
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {

            // Marks the selected dot pressed and resets every other dot to normal.
            for (int i = 0; i < mImageViews.length; i++) {
                mImageViews[position].setBackgroundResource(R.drawable.shape_circle_indicator_press);
                if (position != i) {
                    mImageViews[i].setBackgroundResource(R.drawable.shape_circle_indicator_normal);
                }
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so it handles messages on the main
     * thread and may touch the pager.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Scrolls only while countdown time remains; with 2 banners the index goes 0,
                    // 1, 0, and so on.
                    if (delayedTimeSeconds >= 1)
                    mViewPager.setCurrentItem(
                            (mCurrentIndex++) % mBannerList.size(), true);

                    break;
            }
        }
    };

    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread, so it only posts a message instead of touching views.
            mHandler.sendEmptyMessage(0);
        }
    }
}
