/*
 * Shows a set of local photos full screen in a swipeable pager and lets the user tick the photo on
 * the current page in or out of the picture selection held statically in PhotoSelectGridActivity.
 * The title shows the page position, and the check box is re-read from that shared selection on
 * every page change. Tapping a photo fades the title bar and footer out or back in. The right
 * title button either returns the previewed list to the caller or, in upload mode, opens
 * PhotoUploadActivity and passes its result back up before finishing.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckedTextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewPhotoActivity extends Activity implements View.OnClickListener {
    private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
    /**
     * The request code onActivityResult waits for; the upload launch in onClick passes the literal
     * 501, which is the same value.
     */
    private static final int REUQEST_UPLOAD = 501;

    private ViewPager mPhotoPager;
    private TitleView mTitleView;
    private View mFooterView;
    private CheckedTextView mCheckedTv;

    /**
     * Whether the title bar and footer are currently shown; each photo tap reads it to choose
     * between hiding and showing, and the two control methods keep it in step.
     */
    private boolean isHeadViewShow = true;
    private ArrayList<String> photoList;
    private PreviewAdapter previewAdapter;
    /**
     * Read from the "isUpload" extra; when true, ticking a photo first clears the whole shared
     * selection and the right button opens the upload screen instead of returning a result.
     */
    private boolean isNeedUpload = false;

    /**
     * Always puts "select" as true, so createView adds the first photo to the shared selection as
     * soon as the screen opens.
     */
    public static void startPreviewPhotoActivity(Activity activity, ArrayList<String> path, boolean isSelected,
            int requestCode) {
        Intent intent = new Intent(activity, PreviewPhotoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("select", true);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }

    /**
     * Puts neither "select" nor "isUpload", so the selection is left as it is and the right button
     * returns the list to the caller.
     */
    public static void startPreviewPhotoActivityForResult(Activity activity, ArrayList<String> path,
            int requestCode) {
        Intent intent = new Intent(activity, PreviewPhotoActivity.class);
        intent.putExtra("path", path);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }

    /**
     * Sets upload mode but not "select", so the first photo is only shown as checked if it is
     * already in the shared selection.
     */
    public static void startPreviewPhotoActivity(Activity activity, ArrayList<String> path, boolean isSelected,
            int requestCode, boolean isNeedUpload) {
        Intent intent = new Intent(activity, PreviewPhotoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("isUpload", isNeedUpload);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_preview_photo);
        photoList = new ArrayList<String>();
        // The "path" extra must be present and hold at least one path; createView reads
        // photoList.get(0) with no check.
        photoList.addAll(getIntent().getStringArrayListExtra("path"));

        isNeedUpload = getIntent().getBooleanExtra("isUpload", false);
        createView();
    }

    private void createView() {
        mPhotoPager = (ViewPager) findViewById(R.id.vp_preview);
        mTitleView = (TitleView) findViewById(R.id.tv_preview_title);
        mTitleView.setLeftToBack(this);
        // The first page is always index 0, so the title starts at "1/" followed by the photo
        // count.
        mTitleView.setTitle("1/" + photoList.size());
        mFooterView = findViewById(R.id.rl_check);
        mCheckedTv = (CheckedTextView) findViewById(R.id.ctv_check);
        // The check box is set from the shared selection after this optional add, so it shows the
        // first photo as ticked when "select" was passed.
        if (getIntent().getBooleanExtra("select", false)) {
            PhotoSelectGridActivity.addOrRemovePic(photoList.get(0), true);
        }
        mCheckedTv.setChecked(PhotoSelectGridActivity.sPicSelectpaths.contains(photoList.get(0)));
        mCheckedTv.setOnClickListener(this);
        mTitleView.mRightButtonTV.setOnClickListener(this);
        setViewPager();
    }

    private void setViewPager() {
        previewAdapter = new PreviewAdapter(photoList);
        mPhotoPager.setAdapter(previewAdapter);
        mPhotoPager.setPageMargin(5);
        // Keeps the title and check box in step with the page that is in view; they are not
        // updated anywhere else while swiping.
        mPhotoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The index is zero-based, so with five photos, selecting index 2 gives 2 + 1 = 3
                // and the title reads "3/5".
                mTitleView.setTitle(arg0 + 1 + "/" + photoList.size());
                mCheckedTv.setChecked(PhotoSelectGridActivity.sPicSelectpaths.contains(photoList.get(arg0)));
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Any exception thrown while the window dispatches a touch is caught and dropped, and the
     * event is then reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
        } catch (Exception ex) {
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ctv_check:
            int curItem = mPhotoPager.getCurrentItem();
            // The new state is the opposite of whether the current page's path is already in the
            // shared selection, so each tap toggles that one photo.
            boolean nowCheckState = !PhotoSelectGridActivity.sPicSelectpaths.contains(photoList.get(curItem));
            if (isNeedUpload) {
                // In upload mode, earlier picks from other pages are dropped before the new state
                // is applied, so they are no longer in the selection.
                PhotoSelectGridActivity.sPicSelectpaths.clear();
            }
            mCheckedTv.setChecked(nowCheckState);
            PhotoSelectGridActivity.addOrRemovePic(photoList.get(curItem), nowCheckState);
            break;
        case R.id.tv_title_right_button:
            /** 原始图预览选中跳转上传页面 **/
            if (mCheckedTv.isChecked()) {
                // The check box reflects only the page currently shown, so this test passes only
                // when that photo is ticked, even if others are selected.
                if (isNeedUpload) {
                    // Request code 501 matches REUQEST_UPLOAD, so the upload screen's result comes
                    // back through onActivityResult, which then finishes this screen.
                    PhotoUploadActivity.startPhotoUploadActivity(this, 1, 501);
                } else {
                    // Returns every previewed path under "list_data", not only the ticked ones,
                    // reusing the launching intent as the result.
                    Intent intent = getIntent();
                    intent.putStringArrayListExtra("list_data", photoList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                overridePendingTransition(0, R.anim.common_scale_large_to_small);
            } else {
                ToastUtils.showDefaultShort(this, R.string.common_photo_none_select);
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the upload request is handled; in that case data is read without
        // a null check and its "imageList" and "images" extras are forwarded to this screen's
        // caller.
        if (resultCode == RESULT_OK && requestCode == REUQEST_UPLOAD) {
            Intent intent = getIntent();
            intent.putStringArrayListExtra("list_data", data.getStringArrayListExtra("imageList"));
            intent.putExtra("images", data.getStringExtra("images"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void showControls() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        // Fill-after keeps the final alpha once the half-second fade ends, so the controls stay
        // fully opaque instead of snapping back.
        animation.setFillAfter(true);
        animation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
        isHeadViewShow = true;
        mTitleView.startAnimation(animation);
        // Visibility changes at once while the fade animation runs on the view.
        mTitleView.setVisibility(View.VISIBLE);
        mFooterView.startAnimation(animation);
        mFooterView.setVisibility(View.VISIBLE);
    }

    private void hideControls() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
        isHeadViewShow = false;
        mTitleView.startAnimation(animation);
        // The views become GONE immediately; the fade-out animation still plays on them.
        mTitleView.setVisibility(View.GONE);
        mFooterView.startAnimation(animation);
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super.onBackPressed finishes the activity, so the caller
        // always sees RESULT_CANCELED on back.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(0, R.anim.common_scale_large_to_small);
    }

    /**
     * Builds one zoomable PhotoView page per path, and each photo tap toggles the activity's
     * controls.
     */
    class PreviewAdapter extends PagerAdapter {

        private List<String> photos;

        public PreviewAdapter(ArrayList<String> photoList) {
            // Keeps the same list object as photoList, not a copy, so the page count and each path
            // read here always match the activity's list.
            photos = photoList;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key object, so a plain identity
            // check links a view to its page.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and added to the container by hand below, which destroyItem
            // later undoes with removeView.
            View view = LayoutInflater.from(PreviewPhotoActivity.this).inflate(R.layout.view_pager_big_photo, null);
            PhotoView bigPhotoIv = (PhotoView) view.findViewById(R.id.view_big_photo);
            bigPhotoIv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View arg0, float arg1, float arg2) {
                    if (isHeadViewShow) {
                        hideControls();
                    } else {
                        showControls();
                    }
                }
            });
            // Scheme.FILE.wrap turns the plain path into a file-scheme URI, so the image loader
            // reads it from local storage.
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photos.get(position)), bigPhotoIv);
            container.addView(view);
            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟自定义页面埋点 统计时长
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the call in onResume so the analytics library can time how long this screen
        // is in view.
        MobclickAgent.onPause(this);
    }
}
