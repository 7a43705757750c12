/*
 * ViewPager meant to sit inside another scrolling parent. While it holds more than one child, it
 * asks the parent not to intercept down and move events, so its own swipes are not taken away. A
 * release within 5 pixels of the press point is reported as a single tap and is not passed to
 * ViewPager.
 */
package com.velvarex.lib.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @Description 这个控件是用来解决viewpager嵌套viewpager的问题
 */

public class ViewPagerInViewPager extends ViewPager {

	public ViewPagerInViewPager(Context context) {
		super(context);
	}

	public ViewPagerInViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Press position from the latest ACTION_DOWN, read on ACTION_UP to measure how far the finger
	 * drifted.
	 */
	PointF downPoint = new PointF();
	OnSingleTouchListener onSingleTouchListener;

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.x = evt.getX();
			downPoint.y = evt.getY();
			// With one child there is nothing to page, so the parent stays free to take the
			// gesture.
			if (1 < getChildCount()) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (1 < getChildCount()) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;

		case MotionEvent.ACTION_UP:
			// a release close to the press point counts as a single tap
			if(PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y)<5){
				onSingleTouch(this);
				// The tap consumes the up event, so ViewPager's own up handling is skipped for it.
				return true;
			}
			return super.onTouchEvent(evt);
		}
		return super.onTouchEvent(evt);

	}
	
	public void onSingleTouch(View v){
		if(onSingleTouchListener != null)
			onSingleTouchListener.onSingleTouch(v);
	}
	
	/**
	 * Only one listener is held: a new call replaces it, and null stops tap reports.
	 */
	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener){
		this.onSingleTouchListener = onSingleTouchListener;
	}
	
	public interface OnSingleTouchListener{
		void onSingleTouch(View v);
	}
}
