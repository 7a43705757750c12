/*
 * Draws a vertical index bar of '#' and A to Z and turns touches on it into list jumps.
 * setListView finds the list's SectionIndexer, and onTouchEvent maps the touch y to a letter
 * through getSectionByPoint. It then reports the letter to an optional listener and scrolls the
 * ListView to that section's position. mTouchEnded is set by touch handling and read in onDraw to
 * pick the normal or focused background. setListView must be called before touches arrive, since
 * touch handling dereferences mlistView.
 */
package com.velvarex.lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.velvarex.android.lib.R;

public class SideBar extends View {
	// 侧边栏索引字符
	private char[] mSelections;
	private int colorNormal = Color.parseColor("#9d9d9d");
	// 点触事件监听
	private OnTouchMoveListener onTouchMoveListener;
	private ListView mlistView;
	private SectionIndexer sectionIndexter;
	private float mScaledDensity;
	private float mDensity;
	/**
	 * Top and bottom inset in pixels (3dp); the letters share the height left between the two
	 * insets.
	 */
	private float mIndexbarMargin;

	Paint mTextPaint = new Paint();

	private boolean mTouchEnded = true;

	public SideBar(Context context) {
		super(context);
		init(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mSelections = new char[] { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z' };

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		mDensity = metrics.density;
		mScaledDensity = metrics.scaledDensity;
		mIndexbarMargin = 3 * mDensity;

		mTextPaint.setColor(getResources().getColor(R.color.side_bar_text));
		// 12sp text size, so it follows the user's font scale.
		mTextPaint.setTextSize(12 * mScaledDensity);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	public void setListView(ListView listview){
		mlistView = listview;
		// With header or footer views, the ListView hands back a HeaderViewListAdapter wrapper, so the real
		// adapter is unwrapped. Either way it must implement SectionIndexer.
		if(listview.getAdapter() instanceof HeaderViewListAdapter){
			sectionIndexter = (SectionIndexer) ((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter();
		}else{
			sectionIndexter = (SectionIndexer) listview.getAdapter();
		}
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int idx = getSectionByPoint(event.getY());
		int sectionIdx = idx;

		if (sectionIdx >= mSelections.length) {
			sectionIdx = mSelections.length - 1;

		} else if (sectionIdx < 0) {
			sectionIdx = 0;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mTouchEnded = false;
			invalidate();
			postInvalidate();

			if (onTouchMoveListener != null) {
				onTouchMoveListener
						.onTouchMove(String.valueOf(mSelections[sectionIdx]));
			}
			// Covers setListView having run before the list had an adapter; this path casts the
			// adapter directly without unwrapping a HeaderViewListAdapter.
			if(sectionIndexter == null){
				sectionIndexter = (SectionIndexer) mlistView.getAdapter();
			}
			// The letter's char code is passed, not its index, so 'A' arrives as 65; the adapter's
			// getPositionForSection must expect that.
			int position = sectionIndexter
					.getPositionForSection(mSelections[sectionIdx]);
			// -1 means no item for this letter: the list stays where it is, but the event is still
			// consumed.
			if (position == -1) {
				invalidate();
				return true;
			}
			mlistView.setSelection(position);
			break;
		default:
			// Up, cancel and any other action end the highlight and report null to the listener.
			mTouchEnded = true;
			invalidate();
			if (onTouchMoveListener != null) {
				onTouchMoveListener.onTouchMove(null);
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int xPos = getMeasuredWidth() / 2;
		// Each letter gets an equal slot. With height 600px, density 2 (margin 6px) and 27
		// letters, length = (600 − 12) / 27 ≈ 21.8px.
		float length = (getMeasuredHeight() - 2 * mIndexbarMargin)
				/ mSelections.length;

		// Centres the text's ascent-to-descent box in its slot; subtracting the negative ascent in
		// drawText turns the slot top into a baseline.
		float paddingTop = (length - (mTextPaint.descent() - mTextPaint
				.ascent())) / 2;

		for (int i = 0; i < mSelections.length; i++) {
			canvas.drawText(String.valueOf(mSelections[i]), xPos, mIndexbarMargin
					+ i * length + paddingTop - mTextPaint.ascent(), mTextPaint);

		}

		if (mTouchEnded)
			setBackgroundResource(R.drawable.sidebar_shape_normal);
		else
			setBackgroundResource(R.drawable.sidebar_shape_focus);

		super.onDraw(canvas);
	}

	/**
	 * Uses the same slot height as onDraw, so a touch maps to the letter drawn under it. With the
	 * numbers above, y = 100 gives (100 − 6) / 21.8 ≈ 4.3, truncated to 4, which is 'D'.
	 */
	private int getSectionByPoint(float y) {
		float length = (getMeasuredHeight() - 2 * mIndexbarMargin)
				/ mSelections.length;
		if (mSelections == null || mSelections.length == 0)
			return 0;
		if (y < mIndexbarMargin)
			return 0;
		if (y >= getMeasuredHeight() - mIndexbarMargin)
			return mSelections.length - 1;

		// Out-of-range results are clamped by onTouchEvent.
		return (int) ((y - mIndexbarMargin) / length);
	}

	/**
	 * 向外公开的方法
	 *
	 */
	public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
		this.onTouchMoveListener = onTouchMoveListener;
	}

	/**
	 * 接口
	 */
	public interface OnTouchMoveListener {
		void onTouchMove(String s);
	}

}
