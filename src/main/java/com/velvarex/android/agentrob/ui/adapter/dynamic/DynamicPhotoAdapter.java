/*
 * Shows a grid of image URLs as square, center-cropped thumbnails. Each cell's side is the screen
 * width divided by the column count. Loading is handed to the inherited image loader with the
 * shared options and listener, and the default picture set in the constructor is passed to the
 * base adapter.
 */
package com.velvarex.android.agentrob.ui.adapter.dynamic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.lib.ui.adapter.AbsImageAdapter;

import java.util.Arrays;

/**
 * 动态里的图片九宫格：每格一张方图，边长按屏幕宽度和列数算
 */
public class DynamicPhotoAdapter extends AbsImageAdapter<String> {

    private int mItemSize;

    public DynamicPhotoAdapter(Context context, String[] urls, int screenWidth, int numColumns) {
        // Arrays.asList wraps the array as a fixed-size list backed by it, so a null urls array
        // throws here.
        super(context, Arrays.asList(urls), R.drawable.defaultpic);
        // Integer division gives the cell side, for example 1080 / 3 = 360 or 1080 / 7 = 154 with
        // 2 pixels left over. A zero column count throws ArithmeticException.
        mItemSize = screenWidth / numColumns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Scale type and the square layout params are set only on newly created views. A recycled
        // ImageView already has them, so only the image is rebound.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
        }
        imageloader.displayImage(list.get(position), imageView, options, displayListener);
        return imageView;
    }
}
