/*
 * A CheckBox subclass that keeps all CheckBox behaviour and only supplies the three standard view
 * constructors so it can be named in layouts.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 选择框（OptionView 中的勾选状态）
 */
public class CSelectBox extends CheckBox {

    public CSelectBox(Context context) {
        super(context);
    }

    public CSelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSelectBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
