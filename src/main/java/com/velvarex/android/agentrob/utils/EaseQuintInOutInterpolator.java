/*
 * Quintic ease-in-out curve for Android animations, slow at both ends and fastest at the midpoint.
 */
package com.velvarex.android.agentrob.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * 
 * 功能：五次方缓入缓出插值器
 */
public class EaseQuintInOutInterpolator implements Interpolator {

	public EaseQuintInOutInterpolator() {
	}

	public EaseQuintInOutInterpolator(Context context, AttributeSet attrs) {
	}

	public float getInterpolation(float input) {
		// Doubling input splits the curve: 0.25 gives 0.5*0.5^5 = 0.015625, and 0.75 gives
		// 0.5*((-0.5)^5 + 2) = 0.984375.
		if ((input /= 0.5f) < 1)
			return 0.5f * input * input * input * input * input;
		return 0.5f * ((input -= 2) * input * input * input * input + 2);
	}
}
