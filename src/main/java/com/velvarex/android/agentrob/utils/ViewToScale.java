/*
 * Animates a panel's height between two values over 500 ms while shifting its top margin, so the
 * panel slides. toOpen grows it from mFirstHeight to mEndHeight and toScale shrinks it back. Both
 * need mEndHeight to be at least mFirstHeight and return at once otherwise.
 */
package com.velvarex.android.agentrob.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvarex.lib.utils.LogUtils;

public class ViewToScale {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void toScale(final int mFirstHeight,
			final int mEndHeight, final View container) {
		if (mEndHeight < mFirstHeight)
			return;

		// Runs from the end height down to the first height, the reverse of toOpen.
		ObjectAnimator anim = ObjectAnimator.ofInt(container, "height",
				mEndHeight, mFirstHeight);
		anim.setDuration(500);

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The margin changes only for a LinearLayout, whose parent must supply
				// RelativeLayout.LayoutParams or the cast throws.
				if (container instanceof LinearLayout) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container
							.getLayoutParams();
					// Example: with first 100 and end 300, the margin moves from 0 to -200 here
					// and from -200 to 0 in toOpen; at full height the margin is zero.
					layoutParams.topMargin = - mEndHeight
							+ ((Integer) animation.getAnimatedValue())
									.intValue();
					LogUtils.d("mar",
							-((Integer) animation.getAnimatedValue()).intValue()
									+ "");
					container.setLayoutParams(layoutParams);
				}
			}
		});

		anim.start();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void toOpen(final int mFirstHeight,
			final int mEndHeight, final View container) {
		if (mEndHeight < mFirstHeight)
			return;

		ObjectAnimator anim = ObjectAnimator.ofInt(container, "height",
				mFirstHeight, mEndHeight);
		anim.setDuration(500);

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (container instanceof LinearLayout) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container
							.getLayoutParams();
					layoutParams.topMargin = - mEndHeight
							+ ((Integer) animation.getAnimatedValue())
									.intValue();
					LogUtils.d("mar",
							-((Integer) animation.getAnimatedValue()).intValue()
									+ "");
					container.setLayoutParams(layoutParams);
				}
			}
		});

		anim.start();
	}

}
