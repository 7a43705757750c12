/*
 * Callback that fills a SwipeMenu for a SlipListView row.
 */
package com.velvarex.android.agentrob.ui.widget.sliplistview;

/**
 * 
 * 功能：SlipListView 的左滑菜单创建类
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
