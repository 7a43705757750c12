/*
 * A horizontal range selector with two round cursors over evenly spaced marks whose labels come
 * from the markTextArray attribute. On ACTION_DOWN the touch picks the nearer cursor, which then
 * follows the finger freely during moves. On ACTION_UP or ACTION_CANCEL the cursor snaps to the
 * nearest mark, the left index is kept at least one below the right, and the listener is called
 * only if the index changed. mDragging and mDragX hold the drag in progress, and cursorX draws the
 * dragged cursor at the finger and the other one at its mark. The programmatic setters clamp the
 * same way but never call the listener.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvarex.android.agentrob.R;

/**
 * 功能：带刻度文字的区间选择条。左右两个游标只能停在刻度上，左游标始终在右游标左边；
 * 手指松开后游标停到最近的刻度，位置变了就回调 OnCursorChangeListener。
 * 刻度文字由布局属性 markTextArray 给出。
 */
public class RangeSeekbar extends View {

	private static final int NONE = 0;
	private static final int LEFT = 1;
	private static final int RIGHT = 2;

	private CharSequence[] mMarks;
	private int mLeftIndex;
	private int mRightIndex;
	private OnCursorChangeListener mListener;

	private int mDragging = NONE;
	private float mDragX;

	private float mCursorRadius;
	private float mLineHeight;
	private Paint mLinePaint;
	private Paint mCursorPaint;
	private Paint mTextPaint;

	public RangeSeekbar(Context context) {
		this(context, null);
	}

	public RangeSeekbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekbar);
		mMarks = a.getTextArray(R.styleable.RangeSeekbar_markTextArray);
		a.recycle();
		if (mMarks == null) {
			mMarks = new CharSequence[0];
		}
		mLeftIndex = 0;
		// Both cursors start at the ends; with no marks the right index is still 0.
		mRightIndex = Math.max(0, mMarks.length - 1);

		float density = getResources().getDisplayMetrics().density;
		mCursorRadius = 10 * density;
		mLineHeight = 3 * density;
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setStrokeWidth(mLineHeight);
		mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnCursorChangeListener(OnCursorChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 把左游标放到第 index 个刻度（不超过右游标的前一个），不回调
	 */
	public void setLeftSelection(int index) {
		// Clamped to [0, right - 1]; with the right index at 0 this yields 0.
		mLeftIndex = Math.max(0, Math.min(index, mRightIndex - 1));
		invalidate();
	}

	/**
	 * 把右游标放到第 index 个刻度（不小于左游标的后一个），不回调
	 */
	public void setRightSelection(int index) {
		// Clamped to [left + 1, last mark]; the outer min wins, so with one mark the result is 0.
		mRightIndex = Math.min(mMarks.length - 1, Math.max(index, mLeftIndex + 1));
		invalidate();
	}

	/**
	 * The track is inset by the cursor radius so the circles at its ends are not cut off at the
	 * padding.
	 */
	private float startX() {
		return getPaddingLeft() + mCursorRadius;
	}

	private float endX() {
		return getWidth() - getPaddingRight() - mCursorRadius;
	}

	/** 第 index 个刻度的横坐标 */
	private float markX(int index) {
		if (mMarks.length < 2) {
			return startX();
		}
		// Marks are evenly spaced along the track: startX 20, endX 220 and 5 marks give a step of
		// 50, so index 3 sits at 170.
		return startX() + (endX() - startX()) * index / (mMarks.length - 1);
	}

	/** 离 x 最近的刻度 */
	private int nearestMark(float x) {
		if (mMarks.length < 2) {
			return 0;
		}
		float step = (endX() - startX()) / (mMarks.length - 1);
		// Rounds to the nearest step and clamps to a valid index: with the same 5 marks, x 140
		// gives 120 / 50 = 2.4 and index 2, and x 150 gives 2.6 and index 3.
		int index = Math.round((x - startX()) / step);
		return Math.max(0, Math.min(mMarks.length - 1, index));
	}

	private float cursorX(int cursor) {
		// The cursor being dragged follows the finger, and the other one stays on its mark.
		if (mDragging == cursor) {
			return mDragX;
		}
		return markX(cursor == LEFT ? mLeftIndex : mRightIndex);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Leaves room for the cursor diameter and two text lines; the width asks for 200dp unless
		// the parent spec decides otherwise.
		int height = (int) (mCursorRadius * 2 + (fm.descent - fm.ascent) * 2)
				+ getPaddingTop() + getPaddingBottom();
		int width = (int) (200 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMarks.length == 0) {
			return;
		}
		float lineY = getPaddingTop() + mCursorRadius;
		float leftX = cursorX(LEFT);
		float rightX = cursorX(RIGHT);

		mLinePaint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawLine(startX(), lineY, endX(), lineY, mLinePaint);
		mLinePaint.setColor(Color.parseColor("#F93F25"));
		canvas.drawLine(leftX, lineY, rightX, lineY, mLinePaint);

		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Labels go one cursor radius below the line plus 4 pixels; ascent is negative, so
		// subtracting it puts the top of the glyphs there.
		float textY = lineY + mCursorRadius - fm.ascent + 4;
		for (int i = 0; i < mMarks.length; i++) {
			// Labels between the two stored indices, inclusive, use the highlight colour; during a
			// drag this follows the stored indices, not the finger.
			boolean inRange = i >= mLeftIndex && i <= mRightIndex;
			mTextPaint.setColor(Color.parseColor(inRange ? "#F93F25" : "#999999"));
			canvas.drawText(mMarks[i].toString(), markX(i), textY, mTextPaint);
		}

		mCursorPaint.setStyle(Paint.Style.FILL);
		mCursorPaint.setColor(Color.WHITE);
		canvas.drawCircle(leftX, lineY, mCursorRadius, mCursorPaint);
		canvas.drawCircle(rightX, lineY, mCursorRadius, mCursorPaint);
		mCursorPaint.setStyle(Paint.Style.STROKE);
		mCursorPaint.setStrokeWidth(2);
		mCursorPaint.setColor(Color.parseColor("#F93F25"));
		canvas.drawCircle(leftX, lineY, mCursorRadius, mCursorPaint);
		canvas.drawCircle(rightX, lineY, mCursorRadius, mCursorPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMarks.length < 2) {
			return false;
		}
		// The finger position is clamped to the track, so dragging past an end leaves the cursor
		// at that end.
		float x = Math.max(startX(), Math.min(endX(), event.getX()));
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 拿起离手指近的游标；两个游标一样近时按手指在哪一侧决定
				float toLeft = Math.abs(x - markX(mLeftIndex));
				float toRight = Math.abs(x - markX(mRightIndex));
				// A tie goes to the left cursor only when the finger is left of it; otherwise the
				// right cursor is taken.
				if (toLeft < toRight || (toLeft == toRight && x < markX(mLeftIndex))) {
					mDragging = LEFT;
				} else {
					mDragging = RIGHT;
				}
				mDragX = x;
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the gesture while a cursor is
					// held.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDragging != NONE) {
					mDragX = x;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int cursor = mDragging;
				mDragging = NONE;
				if (cursor == LEFT) {
					// Snaps to the nearest mark but never onto or past the right cursor: with the
					// right cursor at 2, a drop nearest mark 4 yields index 1.
					int index = Math.min(nearestMark(x), mRightIndex - 1);
					if (index != mLeftIndex) {
						mLeftIndex = index;
						if (mListener != null) {
							mListener.onLeftCursorChanged(index, mMarks[index].toString());
						}
					}
				} else if (cursor == RIGHT) {
					// Mirror of the left case: the right cursor stays at least one mark to the
					// right of the left one.
					int index = Math.max(nearestMark(x), mLeftIndex + 1);
					if (index != mRightIndex) {
						mRightIndex = index;
						if (mListener != null) {
							mListener.onRightCursorChanged(index, mMarks[index].toString());
						}
					}
				}
				invalidate();
				break;
		}
		// Every event is consumed once there are at least two marks, so the view keeps getting
		// MOVE and UP for the gesture.
		return true;
	}

	/**
	 * Receives the new index and its label text after a drag changes a cursor.
	 */
	public interface OnCursorChangeListener {
		void onLeftCursorChanged(int location, String textMark);

		void onRightCursorChanged(int location, String textMark);
	}
}
