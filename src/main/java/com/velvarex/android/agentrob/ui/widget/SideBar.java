/*
 * A vertical index bar of '#' and A–Z that scrolls a ListView to the touched letter. The height
 * left after a margin at top and bottom is split evenly into rows; onTouchEvent maps the touch y
 * to a row, asks the list's SectionIndexer for that letter's position and jumps there, while an
 * optional listener receives the letter, or null when the touch ends. mTouchEnded links touching
 * and drawing by choosing the bar's background.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.velvarex.android.agentrob.R;

public class SideBar extends View {


    private char[] mSelections;
    // 显示字母的画笔
    Paint mTextPaint = new Paint();
    private OnTouchMoveListener onTouchMoveListener;
    private int colorNormal = Color.parseColor("#9d9d9d");
    private float mDensity;
    private float mScaledDensity;
    private float mIndexbarMargin;
    /**
     * False from a DOWN or MOVE until any other action; onDraw uses it to pick the focused
     * background.
     */
    private boolean mTouchEnded = true;
    private SectionIndexer sectionIndexter;
    private ListView mlistView;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mSelections = new char[]{'#', 'A','B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
                'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // 3dp above the first letter and below the last; touches there map to the end rows.
        mIndexbarMargin = 3 * mDensity;
        mTextPaint.setColor(getResources().getColor(R.color.side_bar_text));
        mTextPaint.setTextSize(12 * mScaledDensity);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public void setListView(ListView listview) {
        mlistView = listview;
        // With header or footer views, ListView wraps the adapter in a HeaderViewListAdapter, so the
        // indexer is the wrapped adapter. Either adapter must implement SectionIndexer, or the cast
        // throws.
        if (listview.getAdapter() instanceof HeaderViewListAdapter) {
            sectionIndexter = (SectionIndexer) ((HeaderViewListAdapter) listview.getAdapter()).getWrappedAdapter();
        } else {
            sectionIndexter = (SectionIndexer) listview.getAdapter();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: at density 2 the margin is 6px. With a height of 300, a row is 288/27 ≈
        // 10.67px, and y=100 maps to index 8, 'H'.
        int idx = getSectionByPoint(event.getY());
        // Keeps the index inside mSelections whatever row was computed.
        if (idx >= mSelections.length) {
            idx = mSelections.length - 1;
        } else if (idx < 0) {
            idx = 0;
        }
        switch (event.getAction()) {
            // MOVE falls through to DOWN so dragging along the bar keeps updating the list.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                mTouchEnded = false;
                invalidate();
                postInvalidate();
                if (onTouchMoveListener != null){
                    onTouchMoveListener.onTouchMove(String.valueOf(mSelections[idx]));
                }
                if (sectionIndexter == null) {
                    sectionIndexter = (SectionIndexer) mlistView.getAdapter();
                }
                // The letter itself is passed, so the section argument is its character code ('A'
                // is 65), not its index in mSelections; the adapter must read it that way.
                int position = sectionIndexter.getPositionForSection(mSelections[idx]);
                // -1 means the letter has no entry, and the list stays where it is.
                if (position == -1) {
                    invalidate();
                    return true;
                }
                mlistView.setSelection(position);
                break;
            // UP, CANCEL and any other action end the touch; the listener gets null so it can
            // clear what it shows.
            default:
                mTouchEnded = true;
                invalidate();
                if (onTouchMoveListener != null){
                    onTouchMoveListener.onTouchMove(null);
                }
                break;
         }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float widthCenter = getMeasuredWidth()/2;
        // Same row height as getSectionByPoint, so drawn letters line up with touch rows.
        float sectionHeight = (getMeasuredHeight() - 2 * mIndexbarMargin) / mSelections.length;
        // Half the gap between row and text height; adding it and subtracting the negative ascent
        // places the baseline so each glyph is vertically centered in its row.
        float paddingTop = (sectionHeight - (mTextPaint.descent() - mTextPaint.ascent())) / 2;
		for (int i = 0; i < mSelections.length; i++) {
			canvas.drawText(String.valueOf(mSelections[i]), widthCenter,
					mIndexbarMargin + sectionHeight * i + paddingTop - mTextPaint.ascent(), mTextPaint);
		}
        // Background follows the touch state on each redraw that onTouchEvent requests.
        if (mTouchEnded){
            setBackgroundResource(R.drawable.sidebar_shape_normal);
        }else {
            setBackgroundResource(R.drawable.sidebar_shape_focus);
        }
		super.onDraw(canvas);
	}

    // Maps a touch y coordinate to an index in mSelections
    private int getSectionByPoint(float y) {
        float itemHeight = (getMeasuredHeight() - 2 * mIndexbarMargin) / mSelections.length;
        if (mSelections == null || mSelections.length == 0){
            return 0;
        }
        if (y < mIndexbarMargin){
            return 0;
        }
        if (y >= getMeasuredHeight() - mIndexbarMargin){
            return  mSelections.length - 1;
        }
        return (int) (((y - mIndexbarMargin)/itemHeight));
    }

    public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
        this.onTouchMoveListener = onTouchMoveListener;
    }

    public interface OnTouchMoveListener{
        void onTouchMove(String letter);
    }
}
