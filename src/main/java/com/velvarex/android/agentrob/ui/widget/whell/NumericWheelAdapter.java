/*
 * Supplies the integers from minValue to maxValue inclusive as strings, item i being minValue+i,
 * e.g. 1..12 gives 12 items with index 0 as "1".
 */
package com.velvarex.android.agentrob.ui.widget.whell;

/**
 * 
 * 功能：从 minValue 到 maxValue（含）的整数项
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// Indices outside 0..count-1 give null.
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// The length counts the minus sign of negatives, e.g. -10..5 gives 3.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
