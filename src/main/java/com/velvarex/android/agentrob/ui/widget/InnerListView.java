/*
 * Named wrapper around ListViewInScrollView that supplies the three standard view constructors,
 * keeping all the parent's layout and measuring behaviour for use inside a scrolling parent.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velvarex.lib.ui.widget.ListViewInScrollView;

/**
 * 嵌在 ScrollView / ListView 中、不自己滚动的 ListView（高度为全部列表项的高度）
 */
public class InnerListView extends ListViewInScrollView {

    public InnerListView(Context context) {
        super(context);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
