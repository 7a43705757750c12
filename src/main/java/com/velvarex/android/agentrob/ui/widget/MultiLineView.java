/*
 * Lays out children left to right and wraps to a new line when the next one would pass the right
 * edge, like a flow of tags. onMeasure and onLayout walk the visible children with the same
 * wrapping rule, so the lines that are measured are the lines that get laid out, and both skip
 * GONE children. Each edge is the view padding plus the extra horizontal padding from
 * setHorPadding. setLayoutMargin sets both the gap between items and the gap between lines, and
 * both setters request a new layout.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子 view 从左到右排列，一行放不下时换行（如已选意向的标签）
 */
public class MultiLineView extends ViewGroup {

    // 左右留白
    private int mHorPaddingLeft;
    private int mHorPaddingRight;
    // 子 view 之间的横向、纵向间距
    private int mLayoutMargin;

    public MultiLineView(Context context) {
        super(context);
    }

    public MultiLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHorPadding(int left, int right) {
        mHorPaddingLeft = left;
        mHorPaddingRight = right;
        requestLayout();
    }

    public void setLayoutMargin(int margin) {
        mLayoutMargin = margin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int left = getPaddingLeft() + mHorPaddingLeft;
        int right = width - getPaddingRight() - mHorPaddingRight;

        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        int maxRight = left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // 放不下且本行已有 view 时换行
            if (widthMode != MeasureSpec.UNSPECIFIED && x > left && x + w > right) {
                x = left;
                y += lineHeight + mLayoutMargin;
                lineHeight = 0;
            }
            x += w + mLayoutMargin;
            lineHeight = Math.max(lineHeight, h);
            // x has already moved past the gap after this child, so subtracting the margin gives
            // its right edge: left 10, widths 40 and 30 and margin 8 give x 58 then 96, and
            // maxRight 50 then 88.
            maxRight = Math.max(maxRight, x - mLayoutMargin);
        }
        // Height is the top of the last line plus that line's tallest child; with no visible
        // children it is just the vertical padding.
        int height = y + lineHeight + getPaddingBottom();
        // EXACTLY uses the given width; otherwise the width is the widest line plus the right
        // paddings, capped by the parent size under AT_MOST.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? width
                : maxRight + mHorPaddingRight + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = Math.min(measuredWidth, width);
        }
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft() + mHorPaddingLeft;
        int right = r - l - getPaddingRight() - mHorPaddingRight;
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as onMeasure but without the mode check, using the final width r - l;
            // child sizes come from the last measure pass.
            if (x > left && x + w > right) {
                x = left;
                y += lineHeight + mLayoutMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mLayoutMargin;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
