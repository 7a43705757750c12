/*
 * Named wrapper around GridViewInListView that supplies the three standard view constructors,
 * keeping all the parent's layout and measuring behaviour for use inside a scrolling parent.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velvarex.lib.ui.widget.GridViewInListView;

/**
 * 嵌在 ScrollView / ListView 中、不自己滚动的 GridView（高度为全部格子的高度）
 */
public class InnerGridView extends GridViewInListView {

    public InnerGridView(Context context) {
        super(context);
    }

    public InnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
