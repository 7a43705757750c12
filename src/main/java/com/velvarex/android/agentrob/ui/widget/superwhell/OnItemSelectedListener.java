package com.velvarex.android.agentrob.ui.widget.superwhell;

/**
 * 
 * 功能：可以左右的滚动选择
 */
public interface OnItemSelectedListener {

	/**
	 * 选择
	 *
	 * @param index the item index
	 */
	void onItemSelected(int index);
}
