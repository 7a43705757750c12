/*
 * Fades an image in for 500 ms the first time a given URI finishes loading into an ImageView. URIs
 * already shown are skipped and appear at once.
 */
package com.velvarex.lib.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次加载完成时淡入显示，同一地址再次显示时直接显示。
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /** 已经显示过的图片地址，所有监听共用 */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap or a view that is not an ImageView gets no animation.
        if (loadedImage != null && view instanceof ImageView) {
            // The shared synchronized list is searched linearly and only grows, and all listeners
            // see the same entries.
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate((ImageView) view, 500);
                displayedImages.add(imageUri);
            }
        }
    }
}
