/*
 * A ScrollView that stretches a chosen header image when the user keeps dragging down at the top,
 * up to twice its height. It animates the image back to its original height when the finger lifts.
 * overScrollBy grows or shrinks the image by changing its layout height. onTouchEvent starts the
 * return animation, and every scroll change is passed to the listener.
 */
package com.velvarex.lib.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 顶部带图片的 ScrollView：在顶部继续下拉时图片随之变高，松手后恢复原高；滚动位置通过 OnScrollViewListener 回调。
 */
public class ParallaxScrollView extends ScrollView {

	// 图片最多拉到原高的倍数
	private static final float MAX_ZOOM = 2f;

	private ImageView mImageView;
	/**
	 * Original image height, -1 until it is read at the first overscroll.
	 */
	private int mImageViewHeight = -1;
	private OnScrollViewListener mOnScrollViewListener;

	public ParallaxScrollView(Context context) {
		super(context);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageViewToParallax(ImageView imageView) {
		mImageView = imageView;
	}

	public void setOnScrollViewListener(OnScrollViewListener listener) {
		mOnScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollViewListener != null) {
			mOnScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
								   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Works only for touch drags while the view is scrolled to the very top.
		if (mImageView != null && isTouchEvent && scrollY == 0) {
			if (mImageViewHeight <= 0) {
				// Records the height before any stretching. A height of 0 at this point leaves it
				// unset, and it is read again later.
				mImageViewHeight = mImageView.getHeight();
			}
			int height = mImageView.getHeight();
			// 在顶部下拉：图片变高；上推：先把变高的图片缩回原高
			if (mImageViewHeight > 0 && (deltaY < 0 || height > mImageViewHeight)) {
				// Applies half the drag and clamps between the original height and MAX_ZOOM times
				// it. With an original of 300 and deltaY -40, 300 becomes 320; the cap is 600.
				int newHeight = Math.max(mImageViewHeight,
						Math.min((int) (mImageViewHeight * MAX_ZOOM), height - deltaY / 2));
				setImageHeight(newHeight);
				if (deltaY < 0 || newHeight > mImageViewHeight) {
					// The overscroll is consumed while stretching. When pushing up brings the
					// image back to its original height, the normal overscroll runs instead.
					return true;
				}
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mImageView != null && mImageViewHeight > 0 && mImageView.getHeight() > mImageViewHeight) {
			// 松手后图片动画恢复原高
			ValueAnimator animator = ValueAnimator.ofInt(mImageView.getHeight(), mImageViewHeight);
			// The image returns from its current height to the original over 300 ms.
			animator.setDuration(300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setImageHeight((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		// Assumes the image already has layout params, which it gets once added to a parent.
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		params.height = height;
		mImageView.setLayoutParams(params);
	}

	public interface OnScrollViewListener {
		void onScrollChanged(ParallaxScrollView who, int l, int t, int oldl, int oldt);
	}
}
