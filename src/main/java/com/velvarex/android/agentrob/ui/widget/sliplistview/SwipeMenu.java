/*
 * Holds the ordered list of items shown behind one swiped row; a creator fills it, and the row
 * builds one button per item.
 */
package com.velvarex.android.agentrob.ui.widget.sliplistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：一行左滑后露出的菜单，由 SwipeMenuCreator 填入菜单项
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
