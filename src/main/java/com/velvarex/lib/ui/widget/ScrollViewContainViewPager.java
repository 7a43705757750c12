/*
 * ScrollView that only takes a touch gesture away from its children while the gesture moves mainly
 * vertically, so a horizontally swiping child such as a pager keeps it.
 */
package com.velvarex.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewContainViewPager extends ScrollView{
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	private boolean canScroll = true;
 
	public ScrollViewContainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}
 
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_UP){
			canScroll = true;
		}
		// Interception needs both the ScrollView's own decision and the detector's onScroll
		// result. canScroll latches false once a step is more horizontal than vertical and resets
		// on ACTION_UP.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}
 
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (canScroll) {
				// For example, distanceY 10 with distanceX 4 keeps vertical scrolling, while
				// distanceY 3 with distanceX 8 sets canScroll false until the finger lifts.
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
            return canScroll;
		}
	}
}
