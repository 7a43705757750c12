/*
 * Pages a list of banner beans, one full-size, stretched ImageView per page, with the bean's icon
 * loaded through the shared ImageLoader. When clicks are enabled and a bean has a web URL, tapping
 * its page sends an ACTION_VIEW intent for that URL. The list is held by reference, so its owner
 * mutates it and then calls notifyDataSetChanged.
 */
package com.velvarex.android.agentrob.ui.adapter.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.BannerBean;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.List;

/**
 * 活动图片轮播：每页一张BannerBean的图片，没有图片地址时显示默认图。
 * canClick为true时，点击有链接的图片用系统浏览器打开其链接。
 */
public class ActiveImgViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<BannerBean> mList;
    private boolean mCanClick;
    private DisplayImageOptions mOptions;

    public ActiveImgViewPagerAdapter(Context context, List<BannerBean> list, boolean canClick) {
        this.mContext = context;
        this.mList = list;
        this.mCanClick = canClick;
        // One options object is built per adapter and reused for every page's image load.
        mOptions = ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.img_default_icon);
    }

    @Override
    public int getCount() {
        // The count reads the shared list on each call, so it reflects the owner's latest
        // contents.
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added; pages are created anew rather than
        // recycled.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerBean bean = mList.get(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(bean.getBannerIcon(), imageView, mOptions);
        // No listener is attached when clicks are disabled or the URL is void, so such pages
        // ignore taps.
        if (mCanClick && !StringUtils.isVoid(bean.getWebviewUrl())) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getWebviewUrl()));
                    // NEW_TASK is needed when the stored context is not an Activity. Without it,
                    // startActivity from a plain Context fails.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        container.addView(imageView);
        return imageView;
    }
}
