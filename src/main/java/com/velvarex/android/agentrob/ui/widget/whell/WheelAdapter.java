/*
 * Supplies an item count, each item's text and a maximum length.
 */
package com.velvarex.android.agentrob.ui.widget.whell;

/**
 * 
 * 功能：选中的 Adapter
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
