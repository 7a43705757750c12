/*
 * Draws a three-by-three grid of point bitmaps and turns a single touch gesture into a password
 * string of point ids in the order they were touched. Touch events select points, append their id
 * digits to mLockString and link each newly selected point to the one before it through nextId.
 * onDraw follows that chain from mStartPoint to draw the connecting lines, then draws a trailing
 * line from the chain's last point to the finger. After ACTION_UP no more touches are taken until
 * resetGesturePwd or setGestureOpen(true) reopens the view, and gesturePwdDisCorrected switches
 * the colours to the error look.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.lib.utils.LogUtils;

public class GesturePwdView extends View {
	private Paint mLinePaint = new Paint();
	/**
	 * Both bitmaps are decoded at construction time, and half of each bitmap's width is the radius
	 * used for grid spacing, centres and hit boxes.
	 */
	private Bitmap mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_pwd1);
	private int mDefaultBitmapRadius = mDefaultBitmap.getWidth() / 2;
	private Bitmap mSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_pwd2);
	private int mSelectedBitmapRadius = mSelectedBitmap.getWidth() / 2;
	/**
	 * Entries stay null until initPoints runs with a nonzero size, which is why drawing,
	 * ACTION_DOWN and ACTION_MOVE check each entry for null.
	 */
	public PointInfo[] mPoints = new PointInfo[9];

	private int mWidth, mHeight;

	private int mMoveX, mMoveY;

	/**
	 * Head of the selection chain that drawEachLine walks; it stays null until a touch lands
	 * inside a point.
	 */
	private PointInfo mStartPoint = null;

	/**
	 * Ids are appended in selection order, so touching point 0, then 4, then 8 gives "048", which
	 * getPwd returns.
	 */
	private StringBuffer mLockString = new StringBuffer();

	/**
	 * Gates touch handling: while false, onTouchEvent ignores events and does not consume them.
	 */
	private boolean isFirst = true;

	private boolean isCanDrawLine = false;

	/**
	 * Last point of the chain, set by drawEachLine during each draw and used as the start of the
	 * line that follows the finger.
	 */
	private PointInfo mCanDrawLinePointInfo;

	public GesturePwdView(Context context) {
		super(context);
		initPaint();
	}

	public GesturePwdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public GesturePwdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public void initPaint() {
		initLinePaint(mLinePaint, Color.parseColor("#2e9f00"));
	}

	/**
	 * 初始化连接线的Paint
	 * 
	 * @param paint
	 */
	private void initLinePaint(Paint paint, int color) {
		paint.setColor(color);
		paint.setStrokeWidth(10);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * 绘制9个点
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawNinePoint(Canvas canvas) {
		// Lines are drawn before the bitmaps so the point images sit on top of the line ends.
		if (mStartPoint != null) {
			drawEachLine(canvas, mStartPoint);
		}
		for (PointInfo info : mPoints) {
			if (info != null) {
				if (info.isSelected()) {
					canvas.drawBitmap(mSelectedBitmap, info.getSeletedX(), info.getSeletedY(), null);
				} else {
					canvas.drawBitmap(mDefaultBitmap, info.getDefaultX(), info.getDefaultY(), null);
				}
			}
		}
	}

	/**
	 * 绘制每一条线
	 * 
	 * @param canvas
	 *            画布
	 * @param startPoint
	 *            起始点
	 */
	private void drawEachLine(Canvas canvas, PointInfo startPoint) {
		// Recurses along nextId links until it reaches a point whose nextId still equals its own
		// id. ACTION_MOVE only links points that were not yet selected, so the walk stops after at
		// most nine points.
		if (startPoint.hasNextId()) {
			int nextId = startPoint.getNextId();
			drawLine(canvas, startPoint.getCenterX(), startPoint.getCenterY(), mPoints[nextId].getCenterX(),
					mPoints[nextId].getCenterY());
			drawEachLine(canvas, mPoints[nextId]);
		} else {
			mCanDrawLinePointInfo = startPoint;
		}
	}

	/**
	 * 绘制连接线
	 * 
	 * @param canvas
	 *            画布
	 * @param startX
	 *            起始点X
	 * @param startY
	 *            起始点Y
	 * @param stopX
	 *            结束点X
	 * @param stopY
	 *            结束点Y
	 */
	private void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
		canvas.drawLine(startX, startY, stopX, stopY, mLinePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LogUtils.d("mydebug---", "gesture onMeasure>>>>");
		// getWidth and getHeight hold the size from the previous layout, so on the first pass they
		// are zero and the points are built only on a later measure.
		mWidth = getWidth();
		mHeight = getHeight();
		if (mWidth != 0 && mHeight != 0)
			initPoints();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 初始化九个点
	 */
	public void initPoints() {
		int len = mPoints.length;
		mWidth = getWidth();
		mHeight = getHeight();
		// 每行3个点，4个等宽间距
		int seletedSpacing = (mWidth - mDefaultBitmapRadius * 2 * 3) / (3 + 1);
		int seletedX = seletedSpacing;
		int seletedY = seletedSpacing + 0;
		int defaultX = seletedSpacing;
		int defaultY = seletedSpacing + 0;

		for (int i = 0; i < len; i++) {
			if (i == 3 || i == 6) {
				// 换行
				seletedX = seletedSpacing;
				// Moving to the next row adds one bitmap height plus one spacing, so with the
				// numbers above the rows start at y = 75, 250 and 425.
				seletedY = seletedY + mSelectedBitmapRadius * 2 + seletedSpacing;

				defaultX = seletedSpacing;
				defaultY = defaultY + mDefaultBitmapRadius * 2 + seletedSpacing;
			}
			mPoints[i] = new PointInfo(i, defaultX, defaultY, seletedX, seletedY);
			// 得到下一次要绘制的X起始位置
			seletedX = seletedX + mSelectedBitmapRadius * 2 + seletedSpacing;

			defaultX = defaultX + mDefaultBitmapRadius * 2 + seletedSpacing;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawNinePoint(canvas);

		if (isCanDrawLine && mCanDrawLinePointInfo != null) {
			// ACTION_UP zeroes mMoveX and mMoveY, which removes the trailing finger line on the
			// next draw.
			if (mMoveX != 0 && mMoveY != 0) {
				canvas.drawLine(mCanDrawLinePointInfo.getCenterX(), mCanDrawLinePointInfo.getCenterY(), mMoveX, mMoveY,
						mLinePaint);
			}

		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isFirst) {
			havingTouch(event);
		}
		// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view. Once
		// ACTION_UP clears isFirst, later events are not consumed.
		return isFirst;
	}

	public void havingTouch(MotionEvent event) {
		// getX()和getY()可以获取相对于当前控件坐上点的位置
		// getRawX()和getRawY()是获取相对于整个屏幕左上角的x,y值。注意是整个屏幕
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				int downX = (int) event.getX();
				int downY = (int) event.getY();
				// 遍循所有点，找到落点所在位置。
				for (PointInfo temp : mPoints) {
					if (temp != null && temp.isInMyPlace(downX, downY)) {
						temp.setSelected(true);
						mStartPoint = temp;
						mLockString.append(temp.getId());
						break;
					}
				}
				// The trailing line is enabled even when the press missed every point. It is drawn
				// only once mCanDrawLinePointInfo exists.
				isCanDrawLine = true;
				invalidate(0, 0, mWidth, mHeight);
				break;

			case MotionEvent.ACTION_MOVE :
				mMoveX = (int) event.getX();
				mMoveY = (int) event.getY();
				for (PointInfo temp : mPoints) {
					if (temp != null && temp.isInMyPlace(mMoveX, mMoveY) && !temp.isSelected()) {
						// 如果手指移动过程中所在的坐标在未选中的点中，就将其设为选中。
						temp.setSelected(true);

						int len = mLockString.length();
						if (len != 0) {
							// Recovers the previous point's id from the last character. This works
							// because the ids 0 to 8 are single digits.
							int j = mLockString.charAt(len - 1) - '0';
							int preId = Integer.valueOf(j);
							/** 这一步的意义是什么，意义就是将刚刚选中的2个点，绑定连接 */
							mPoints[preId].setNextId(temp.getId());
						}
						// If the press landed between points, the first point entered during the
						// move becomes the head of the chain.
						if (mStartPoint == null)
							mStartPoint = temp;
						mLockString.append(temp.getId());
						break;
					}
				}
				invalidate(0, 0, mWidth, mHeight);
				break;

			case MotionEvent.ACTION_UP :
				isCanDrawLine = false;
				mMoveX = 0;
				mMoveY = 0;
				invalidate();
				// Clearing isFirst here freezes the pattern, so the listener can read getPwd while
				// the drawing stays on screen.
				isFirst = false;
				// 绘制完成,禁止重绘
				if (mGestureCompletedListener != null) {
					mGestureCompletedListener.onGestureCompleted();
				}
				break;
		}
	}

	/**
	 * One grid cell: its id, where its default and selected bitmaps go, whether it is selected,
	 * and the id of the next point in the chain.
	 */
	private class PointInfo {
		private int id;

		/** 当前状态：是否选中 */
		private boolean selected;
		/** 选中图位置 */
		private int seletedX, seletedY;
		/** 默认图位置 */
		private int defaultX, defaultY;
		/*** 以id不同的值作为是否为空的判断 */
		private int nextId;

		public PointInfo(int id, int defaultX, int defaultY, int seletedX, int seletedY) {
			super();
			this.id = id;
			// A nextId equal to the point's own id means no link, because hasNextId compares the
			// two.
			this.nextId = id;

			this.defaultX = defaultX;
			this.defaultY = defaultY;

			this.seletedX = seletedX;
			this.seletedY = seletedY;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int getId() {
			return id;
		}

		public int getDefaultX() {
			return defaultX;
		}

		public int getDefaultY() {
			return defaultY;
		}

		public int getSeletedX() {
			return seletedX;
		}

		public int getSeletedY() {
			return seletedY;
		}

		/**
		 * The centre is taken from the selected bitmap's position and radius, and lines are drawn
		 * to and from it.
		 */
		public int getCenterX() {
			return seletedX + mSelectedBitmapRadius;
		}

		public int getCenterY() {
			return seletedY + mSelectedBitmapRadius;
		}

		public boolean hasNextId() {
			return nextId != id;
		}

		public int getNextId() {
			return nextId;
		}

		public void setNextId(int nextId) {
			this.nextId = nextId;
		}

		public boolean isInMyPlace(int x, int y) {
			boolean inX = false;
			boolean inY = false;
			// Hit box: a square the size of the default bitmap placed at the selected position.
			// The bounds are exclusive, so a touch exactly on an edge misses.
			if (x > seletedX && x < seletedX + mDefaultBitmapRadius * 2) {
				inX = true;
			}
			if (y > seletedY && y < seletedY + mDefaultBitmapRadius * 2) {
				inY = true;
			}
			if (inX && inY)
				return true;
			return false;
		}
	}

	public String getPwd() {
		return mLockString.toString();
	}

	public void gesturePwdDisCorrected() {
		initLinePaint(mLinePaint, Color.RED);
		// Only the line colour and the selected bitmap change, so the current pattern is redrawn
		// in red with the error image.
		mSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_pwd3);
		invalidate();
	}

	public void resetGesturePwd() {
		initLinePaint(mLinePaint, Color.parseColor("#2e9f00"));
		mLockString = new StringBuffer();
		isFirst = true;
		mStartPoint = null;
		mSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_pwd2);
		// initPoints builds new PointInfo objects, which drops every selection and nextId link at
		// once.
		initPoints();
		isCanDrawLine = false;
		mCanDrawLinePointInfo = null;
		invalidate();
	}

	public void setGestureOpen(boolean open) {
		// Passing true lets touches through again without clearing the pattern already drawn.
		isFirst = open;
	}

	private GestureCompletedListener mGestureCompletedListener;

	public interface GestureCompletedListener {
		public void onGestureCompleted();
	}

	public void setGestureCompletedListener(GestureCompletedListener l) {
		mGestureCompletedListener = l;
	}
}
