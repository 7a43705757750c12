/*
 * A round check box whose look is driven by mProgress between 0 and 1. A grey ring is always
 * drawn, plus a filled circle whose radius grows with mProgress and a white tick whose opacity
 * follows it. setChecked stores the state and either jumps mProgress to 0 or 1 or animates it
 * there over 200 ms, redrawing on each frame. The view asks for a 22dp square unless the parent
 * spec decides otherwise.
 */
package com.velvarex.android.agentrob.ui.widget.check;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形勾选框：未选中时为灰色圆圈，选中时为实心圆加白色对勾，可带动画切换。
 */
public class CheckView extends View {

	private static final long ANIM_DURATION = 200;

	private boolean mChecked;
	/** 0 为未选中的样子，1 为选中的样子 */
	private float mProgress;
	private ValueAnimator mAnimator;

	private Paint mRingPaint;
	private Paint mFillPaint;
	private Paint mTickPaint;
	private Path mTickPath = new Path();

	public CheckView(Context context) {
		this(context, null);
	}

	public CheckView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = getResources().getDisplayMetrics().density;
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(1.5f * density);
		mRingPaint.setColor(Color.parseColor("#CCCCCC"));
		mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFillPaint.setColor(Color.parseColor("#F93F25"));
		mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTickPaint.setStyle(Paint.Style.STROKE);
		mTickPaint.setStrokeWidth(2 * density);
		mTickPaint.setStrokeCap(Paint.Cap.ROUND);
		mTickPaint.setColor(Color.WHITE);
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		setChecked(checked, false);
	}

	/**
	 * @param animate 是否以动画切换到新状态
	 */
	public void setChecked(boolean checked, boolean animate) {
		mChecked = checked;
		if (mAnimator != null) {
			// A running animation is cancelled first so two animators never write mProgress at
			// once.
			mAnimator.cancel();
			mAnimator = null;
		}
		float target = checked ? 1f : 0f;
		if (animate) {
			// Starts from the current mProgress, so toggling mid-animation reverses smoothly from
			// where it is.
			mAnimator = ValueAnimator.ofFloat(mProgress, target);
			mAnimator.setDuration(ANIM_DURATION);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mProgress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			mAnimator.start();
		} else {
			mProgress = target;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (22 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Insets the ring by its stroke width so it is not clipped: a 44 px square with a 3 px
		// stroke gives radius 19.
		float radius = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
		canvas.drawCircle(cx, cy, radius, mRingPaint);
		// Fully unchecked draws only the ring.
		if (mProgress <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, radius * mProgress, mFillPaint);
		mTickPath.reset();
		// Tick points are fractions of the radius, so the tick scales with the view.
		mTickPath.moveTo(cx - radius * 0.45f, cy);
		mTickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
		mTickPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
		// At mProgress 0.5 the tick is drawn at alpha 127.
		mTickPaint.setAlpha((int) (255 * mProgress));
		canvas.drawPath(mTickPath, mTickPaint);
	}
}
