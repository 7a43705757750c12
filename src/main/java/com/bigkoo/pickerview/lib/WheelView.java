/*
 * Adapts LoopView to the picker's wheel calls: the adapter sets the row count, the rows show area
 * names, and the current-item and listener calls map onto LoopView methods.
 */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.bean.AreaBean;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.velvarex.android.agentrob.ui.widget.superwhell.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示地区名称的滚轮，滚动与绘制沿用 LoopView
 */
public class WheelView extends LoopView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * adapter 给出行数，areas 中同位置地区的名称作为该行文字
	 */
	public void setAdapter(ArrayWheelAdapter adapter, List<AreaBean> areas) {
		List<String> names = new ArrayList<String>();
		// areas needs at least as many entries as the adapter, or get throws; extra areas are
		// ignored. For example, adapter count 3 with five areas shows the first three names.
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			names.add(areas.get(i).getName());
		}
		setItems(names);
	}

	public void setCurrentItem(int index) {
		// The position only takes effect as LoopView's initial position.
		setInitPosition(index);
	}

	public int getCurrentItem() {
		return getSelectedItem();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		setListener(listener);
	}
}
