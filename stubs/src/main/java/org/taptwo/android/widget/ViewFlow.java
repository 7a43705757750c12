// Working replacement for ViewFlow of the android-viewflow library (org.taptwo.android.widget),
// which Maven Central does not serve; not the real library, only what the app calls. A horizontal
// pager: one page per adapter item, each as wide as this view; a sideways drag or fling moves to
// the next or previous page, and the attached CircleFlowIndicator follows the scroll.
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * A horizontal pager whose scroll offset is the only record of position: page i is laid out at i
 * times the width, and mCurrentScreen times the width is where a snap ends. Touches are taken from
 * the children once a sideways move passes the touch slop, or on a down while a snap is still
 * running. On release, a fling faster than 1000 px/s moves one page; otherwise the scroll rounds
 * to the nearest page. The Scroller animates this through computeScroll. Each scroll change
 * redraws the indicator, which places its dot from getScrollX divided by the width.
 */
public class ViewFlow extends ViewGroup {

    /** Fling speed in px per second that turns the page, as in the library. */
    private static final int SNAP_VELOCITY = 1000;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastMotionX;
    private boolean mDragging;

    private Adapter mAdapter;
    private int mCurrentScreen;
    private CircleFlowIndicator mIndicator;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Shows the adapter's items as pages, starting at initialPosition.
     */
    public void setAdapter(Adapter adapter, int initialPosition) {
        // Unlike the library's ViewFlow, which keeps only a small buffer of views around the
        // current page and loads others as it moves, this stub builds a view for every adapter
        // item here at once and passes no view to reuse.
        mAdapter = adapter;
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
        mCurrentScreen = Math.max(0, Math.min(initialPosition, getChildCount() - 1));
        mScroller.forceFinished(true);
        scrollTo(mCurrentScreen * getWidth(), 0);
        if (mIndicator != null) {
            mIndicator.requestLayout();
            mIndicator.invalidate();
        }
    }

    public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        mIndicator.setViewFlow(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScroller.forceFinished(true);
        scrollTo(mCurrentScreen * w, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0 || getWidth() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = mLastMotionX - ev.getX();
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mLastMotionX = ev.getX();
                    int maxX = (getChildCount() - 1) * getWidth();
                    scrollTo(Math.max(0, Math.min(maxX, getScrollX() + (int) dx)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    snapToScreen(mCurrentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                    snapToScreen(mCurrentScreen + 1);
                } else {
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void snapToScreen(int whichScreen) {
        mCurrentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = mCurrentScreen * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mIndicator != null) {
            mIndicator.invalidate();
        }
    }
}
