/*
 * Takes the full behaviour of MultiLineView and only supplies the three standard view
 * constructors, so it can be used in XML under this name.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动换行排列子 view 的布局（与 MultiLineView 相同）
 */
public class AutoNextLineLinearlayout extends MultiLineView {

    public AutoNextLineLinearlayout(Context context) {
        super(context);
    }

    public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoNextLineLinearlayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
