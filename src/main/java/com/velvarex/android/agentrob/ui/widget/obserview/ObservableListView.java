/*
 * A ListView subclass that only provides the three standard constructors and adds no behaviour of
 * its own.
 */
package com.velvarex.android.agentrob.ui.widget.obserview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * TouchEventView 把滑动交给 ViewPager 时，用它阻止本列表拦截触摸
 */
public class ObservableListView extends ListView {

    public ObservableListView(Context context) {
        super(context);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
