/*
 * Wraps a list for the wheels, exposing its size and items by index. The list is kept by
 * reference, not copied.
 */
package com.bigkoo.pickerview.adapter;

import java.util.List;

/**
 * 以列表为数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> {

	private List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.size();
	}

	public T getItem(int index) {
		return items.get(index);
	}
}
