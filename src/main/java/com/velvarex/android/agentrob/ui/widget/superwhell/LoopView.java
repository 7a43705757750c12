/*
 * Draws a vertical picker of strings, in which mPosition, a fractional item index, decides what
 * sits on the center band. A drag moves mPosition by one item per item height of finger travel. On
 * release, settleTo animates it to a whole index that includes a fling distance taken from the
 * release velocity, and its end handler commits mSelectedItem and calls the listener only when
 * that index changed. In cyclic mode indices wrap modulo the item count; otherwise positions are
 * clamped to the first and last item. setItems, setInitPosition and setCyclic jump straight to an
 * index without calling the listener.
 */
package com.velvarex.android.agentrob.ui.widget.superwhell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：上下滚动选择的滚轮，默认首尾相接循环滚动。
 * 手指松开后停在最近的一项上，选中项变化时回调 OnItemSelectedListener。
 */
public class LoopView extends View {

	/** 可见的行数（奇数，中间一行为选中项） */
	private static final int VISIBLE_COUNT = 7;

	/**
	 * The view's own copy of the caller's list, made in setItems.
	 */
	private List<String> mItems = new ArrayList<String>();
	private OnItemSelectedListener mListener;
	private String mLabel;
	private boolean mCyclic = true;

	/** 当前位置，以项为单位；整数时正好停在某一项上 */
	private float mPosition;
	/**
	 * Committed selection; only moveTo assigns it, so during a drag it still holds the previous
	 * item.
	 */
	private int mSelectedItem;

	private float mTextSize;
	private Paint mCenterPaint;
	private Paint mOuterPaint;
	private Paint mLinePaint;

	private float mLastY;
	private float mDownY;
	private boolean mDragging;
	private int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private ValueAnimator mSettleAnimator;

	public LoopView(Context context) {
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setColor(Color.parseColor("#333333"));
		mCenterPaint.setTextAlign(Paint.Align.CENTER);
		mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOuterPaint.setColor(Color.parseColor("#AFAFAF"));
		mOuterPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.parseColor("#D5D5D5"));
		// Also fixes the item height, which is twice the text size in pixels.
		setTextSize(16);
	}

	public void setListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	public void setItems(List<String> items) {
		mItems = items == null ? new ArrayList<String>() : new ArrayList<String>(items);
		cancelSettle();
		// Re-applies the current selection to the new list, e.g. selection 7 on a new 5-item list
		// becomes 2 when cyclic and 4 when not.
		moveTo(mSelectedItem);
		requestLayout();
		invalidate();
	}

	/**
	 * 不触发回调，直接停在 position 上（超出范围时取最近的一项）
	 */
	public void setInitPosition(int position) {
		cancelSettle();
		moveTo(position);
		invalidate();
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}

	/** 是否首尾相接循环滚动 */
	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		// Switching mode re-applies the selection under the new mode's rules.
		moveTo(mSelectedItem);
		invalidate();
	}

	/** 选中项右侧的单位文字 */
	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	/** 文字大小，单位 sp */
	public void setTextSize(float size) {
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics());
		mCenterPaint.setTextSize(mTextSize);
		// Rows off the center band use 90% of the center text size.
		mOuterPaint.setTextSize(mTextSize * 0.9f);
		requestLayout();
		invalidate();
	}

	private float getItemHeight() {
		// E.g. 16sp at a scaled density of 3 is 48px text, giving 96px items.
		return mTextSize * 2;
	}

	private int count() {
		return mItems.size();
	}

	/** 位置 index 对应的项，循环时取模，否则超出范围为 -1 */
	private int indexAt(int index) {
		// E.g. with 5 items in cyclic mode, -1 maps to 4 and 7 to 2; the second modulo keeps
		// negative inputs non-negative.
		int n = count();
		if (n == 0) {
			return -1;
		}
		if (mCyclic) {
			return ((index % n) + n) % n;
		}
		return index < 0 || index >= n ? -1 : index;
	}

	private void moveTo(int position) {
		int n = count();
		// An empty list resets both the position and the selection to 0.
		if (n == 0) {
			mPosition = 0;
			mSelectedItem = 0;
			return;
		}
		// Out-of-range indices wrap in cyclic mode and are clamped to the nearest end otherwise.
		int index = mCyclic ? indexAt(position) : Math.max(0, Math.min(n - 1, position));
		mPosition = index;
		mSelectedItem = index;
	}

	private float clampPosition(float position) {
		// Non-cyclic drags stop at the first and last item; cyclic positions are left unbounded
		// and indexAt wraps them only for drawing.
		if (mCyclic || count() == 0) {
			return position;
		}
		return Math.max(0, Math.min(count() - 1, position));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxWidth = 0;
		for (String item : mItems) {
			maxWidth = Math.max(maxWidth, mCenterPaint.measureText(item));
		}
		if (mLabel != null) {
			// Counted twice because the item text stays centered and the label sits to its right,
			// so both halves must leave room for it.
			maxWidth += mCenterPaint.measureText(mLabel) * 2;
		}
		// Adds one text size of margin on each side.
		int width = (int) (maxWidth + mTextSize * 2) + getPaddingLeft() + getPaddingRight();
		// Fits seven rows, e.g. 96px items give 672px plus padding.
		int height = (int) (getItemHeight() * VISIBLE_COUNT) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getItemHeight();
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The two lines border the center band, which is one item height tall around the vertical
		// center.
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mLinePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mLinePaint);
		if (count() == 0) {
			return;
		}
		// E.g. mPosition 3.25 gives base 3 and fraction 0.25, so item 3 is drawn a quarter item
		// above center and item 4 three quarters below.
		int base = (int) Math.floor(mPosition);
		float fraction = mPosition - base;
		// half is 4, so nine rows from base-4 to base+4 are drawn, one more on each side than are
		// visible, so rows coming in at the edges are already painted while scrolling.
		int half = VISIBLE_COUNT / 2 + 1;
		for (int k = -half; k <= half; k++) {
			int index = indexAt(base + k);
			if (index < 0) {
				continue;
			}
			float y = centerY + (k - fraction) * itemHeight;
			// The row lying within half an item of center uses the darker, larger paint.
			boolean center = Math.abs(y - centerY) < itemHeight / 2;
			Paint paint = center ? mCenterPaint : mOuterPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Shifting by the midpoint of ascent and descent centers the glyphs vertically on y.
			float baseline = y - (fm.ascent + fm.descent) / 2;
			String text = mItems.get(index);
			canvas.drawText(text, centerX, baseline, paint);
			if (center && mLabel != null) {
				float textWidth = paint.measureText(text);
				// The paint aligns text by its center, so this puts the label's left edge 4px past
				// the item text's right edge.
				canvas.drawText(mLabel, centerX + textWidth / 2 + paint.measureText(mLabel) / 2 + 4, baseline, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, touches are not consumed.
		if (count() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				cancelSettle();
				mDownY = mLastY = event.getY();
				mDragging = false;
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over vertical drags on the wheel.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					// 手指上移，后面的项移到中间；从按下处算起，跟手移动
					mPosition = clampPosition(mPosition + (mLastY - y) / getItemHeight());
					mLastY = y;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float target = mPosition;
				if (mDragging) {
					// Velocity is in pixels per second and negative for an upward fling, so
					// subtracting moves forward, e.g. -1600 px/s with 96px items adds 5 items.
					mVelocityTracker.computeCurrentVelocity(1000);
					// 惯性：按松手速度再滑过约 0.3 秒的距离
					target = mPosition - mVelocityTracker.getYVelocity() * 0.3f / getItemHeight();
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mDragging = false;
				// A tap without a drag rounds the current position, so the wheel settles on the
				// nearest item.
				settleTo(Math.round(clampPosition(target)));
				break;
		}
		return true;
	}

	private void cancelSettle() {
		if (mSettleAnimator != null) {
			// Listeners are removed before cancelling because cancel also ends the animator, and
			// the end handler would otherwise commit a selection.
			mSettleAnimator.removeAllListeners();
			mSettleAnimator.cancel();
			mSettleAnimator = null;
		}
	}

	/** 滚动到位置 target 后停下，并在选中项变化时回调 */
	private void settleTo(final int target) {
		cancelSettle();
		float distance = Math.abs(target - mPosition);
		mSettleAnimator = ValueAnimator.ofFloat(mPosition, target);
		// Duration is 150ms plus 60ms per item of distance, capped at 600ms, e.g. 2 items take
		// 270ms and 7.5 items or more take 600ms.
		mSettleAnimator.setDuration((long) Math.min(600, 150 + distance * 60));
		mSettleAnimator.setInterpolator(new DecelerateInterpolator());
		mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPosition = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mSettleAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mSettleAnimator = null;
				int old = mSelectedItem;
				// moveTo wraps a cyclic target back into range, e.g. target 12 with 5 items
				// becomes 2, which also resets mPosition after a long fling.
				moveTo(target);
				invalidate();
				if (mSelectedItem != old && mListener != null) {
					mListener.onItemSelected(mSelectedItem);
				}
			}
		});
		mSettleAnimator.start();
	}
}
