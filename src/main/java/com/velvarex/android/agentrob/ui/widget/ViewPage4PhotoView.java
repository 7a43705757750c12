/*
 * A ViewPager that catches IllegalArgumentException thrown by its own touch handling instead of
 * letting it propagate.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velvarex.lib.utils.LogUtils;

/**
 * 使用PhotoView加载图片时
 * ViewPage滑动发生的异常
 */
public class ViewPage4PhotoView extends ViewPager {
    public ViewPage4PhotoView(Context context) {
        super(context);
    }

    public ViewPage4PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtils.d("e","e:"+e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex){
            ex.printStackTrace();
            return false;
        }
    }

}
