/*
 * Exposes MyListView under the lib package: each of the three constructors hands its arguments
 * unchanged to the matching MyListView constructor, so all behaviour is MyListView's.
 */
package com.velvarex.lib.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.velvarex.android.agentrob.ui.widget.listview.MyListView;

/**
 * lib 中的下拉刷新、上拉加载 ListView，与 MyListView 相同
 */
public class MListView extends MyListView {

	public MListView(Context context) {
		super(context);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
