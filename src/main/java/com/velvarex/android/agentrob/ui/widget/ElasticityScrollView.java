/*
 * Overscrolls its single child with a damped drag. Once the scroll view is at its top or bottom
 * and the finger keeps going, the child is moved by translationY at half the finger distance
 * instead of scrolling. Releasing or cancelling animates the child back to rest. With no child
 * from inflation it behaves as a plain ScrollView.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 有弹性的 ScrollView：滚到顶部或底部后继续拖动，内容随手指移动一半的距离，松手后弹回。
 */
public class ElasticityScrollView extends ScrollView {

    /**
     * Spring-back animation length in milliseconds.
     */
    private static final long BACK_DURATION = 300;

    private View mInner;
    /**
     * -1 marks that no previous touch point is known, so the next move starts measuring from its
     * own position.
     */
    private float mLastY = -1;
    // 内容当前因拖动产生的偏移
    private int mOffset = 0;

    public ElasticityScrollView(Context context) {
        super(context);
    }

    public ElasticityScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticityScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first inflated child is tracked. A child added later in code is not picked
            // up, and the elastic behaviour stays off.
            mInner = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mInner == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives without a preceding down starts from its own position,
                // giving a delta of 0.
                if (mLastY == -1) {
                    mLastY = ev.getY();
                }
                float deltaY = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (isAtEdge(deltaY) || mOffset != 0) {
                    // The drag is halved, for example a 40 px pull down at the top gives an offset
                    // of +20.
                    int offset = mOffset + (int) (deltaY / 2);
                    // 偏移越过 0 时结束弹性，交还给 ScrollView 滚动
                    if ((mOffset > 0 && offset < 0) || (mOffset < 0 && offset > 0)) {
                        // For example, offset +10 and a 30 px move up gives 10 - 15 = -5, which is
                        // clamped to 0 so normal scrolling takes over.
                        offset = 0;
                    }
                    mOffset = offset;
                    mInner.setTranslationY(mOffset);
                    if (mOffset != 0) {
                        // While the child is displaced the event is consumed, so ScrollView does
                        // not also scroll.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mOffset != 0) {
                    springBack();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    // 在顶部继续下拉，或在底部继续上推
    private boolean isAtEdge(float deltaY) {
        // Pulling down only counts at scroll 0, pushing up only at the maximum scroll.
        return (deltaY > 0 && getScrollY() <= 0) || (deltaY < 0 && getScrollY() >= maxScrollY());
    }

    private int maxScrollY() {
        // Maximum scroll is the child height minus the visible content height, for example 1500 -
        // (1000 - 0 - 0) = 500. A child shorter than the view gives 0, so both edges count at
        // once.
        return Math.max(0, mInner.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    private void springBack() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, mOffset, 0);
        animation.setDuration(BACK_DURATION);
        // The real translation is cleared at once, and the view animation only draws the child
        // moving from the old offset back to 0.
        mInner.setTranslationY(0);
        mOffset = 0;
        mInner.startAnimation(animation);
    }
}
