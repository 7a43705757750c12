/*
 * A GridView that measures itself to the full height of all its cells, so an outer scroll
 * container scrolls it. It also lets a listener decide what happens to touches that land on no
 * cell.
 */
package com.velvarex.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在 ListView / ScrollView 中的 GridView：高度为全部格子的高度。
 * 点在没有格子的空白处时交给 OnTouchInvalidPositionListener，它返回 false 则触摸不被处理，由外层处理。
 */
public class GridViewInListView extends GridView {

	private OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public GridViewInListView(Context context) {
		super(context);
	}

	public GridViewInListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewInListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode is held in the top two bits of a MeasureSpec, so the size is shifted right by 2
		// to fit. AT_MOST with this size makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener, or when disabled, touches get normal GridView handling.
		if (mTouchInvalidPosListener != null && isEnabled()) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position == INVALID_POSITION) {
				// A false return leaves the event unconsumed for the parent. Under normal Android
				// dispatch, false on ACTION_DOWN also stops later events of that gesture from
				// reaching the grid.
				return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
			}
		}
		return super.onTouchEvent(event);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent 触摸动作（MotionEvent 的 action）
		 * @return 是否处理掉这次触摸
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}
}
