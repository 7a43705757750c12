/*
 * Callback given the WheelView along with its old and new values.
 */
package com.velvarex.android.agentrob.ui.widget.whell;

/**
 * 
 * 功能：选择状态改变
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
