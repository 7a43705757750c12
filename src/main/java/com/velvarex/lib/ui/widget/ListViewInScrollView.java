/*
 * A ListView that measures itself to the height of all its items, so it can sit in a ScrollView
 * that does the scrolling.
 */
package com.velvarex.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：不自己滚动，高度为全部列表项的高度
 */
public class ListViewInScrollView extends ListView {

	public ListViewInScrollView(Context context) {
		super(context);
	}

	public ListViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加最大高度，ListView 会量出全部列表项
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is shifted right by 2 because the top two bits of a MeasureSpec hold the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
