/*
 * A LinearLayout that, once given a ViewPager and a list, forwards every touch it receives to the
 * pager and stops its parent and the list from intercepting the gesture, so swiping over this view
 * pages the pager.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.velvarex.android.agentrob.ui.widget.obserview.ObservableListView;

public class TouchEventView extends LinearLayout {

    private ViewPager mViewPage;
    private ObservableListView scrollView;

    public TouchEventView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPage(ViewPager viewPage, ObservableListView scrollView){
        mViewPage = viewPage;
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mViewPage != null){
            // Every action reaches the pager, UP and CANCEL included, so it sees the whole
            // gesture.
            mViewPage.onTouchEvent(event);
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Requested on DOWN and again on each MOVE so neither the parent nor the list
                    // takes over while the finger is down.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    scrollView.requestDisallowInterceptTouchEvent(true);

                    break;
                case MotionEvent.ACTION_MOVE:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                    break;
            }

            // Consumed so later events of the gesture keep arriving here.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
