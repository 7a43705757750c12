/*
 * Quintic ease-out curve, fast at the start and slowing toward the end.
 */
package com.velvarex.android.agentrob.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * 功能：五次方缓出插值器
 */
public class EaseQuintOutInterpolator implements Interpolator {

    public EaseQuintOutInterpolator() {
    }

    public EaseQuintOutInterpolator(Context context, AttributeSet attrs) {
    }

    public float getInterpolation(float input) {
        // Computes 1 + (t - 1)^5, so 0 maps to 0, 0.5 to 0.96875 and 1 to 1.
        return 1 + (input -= 1) * input * input * input * input;
    }
}
