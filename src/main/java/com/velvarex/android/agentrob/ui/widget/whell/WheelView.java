/*
 * Feeds a WheelAdapter's strings into LoopView and maps the current-item calls onto LoopView's
 * selection; the adapter is read once when set, so later adapter changes need another setAdapter
 * call.
 */
package com.velvarex.android.agentrob.ui.widget.whell;

import android.content.Context;
import android.util.AttributeSet;

import com.velvarex.android.agentrob.ui.widget.superwhell.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：由 WheelAdapter 提供数据的滚轮，滚动与绘制沿用 LoopView
 */
public class WheelView extends LoopView {

	/** 文字大小（像素），大于 0 时在测量前生效 */
	public int TEXT_SIZE;

	/**
	 * Last TEXT_SIZE applied, so the size is converted only when it changes.
	 */
	private int mAppliedTextSize;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setAdapter(WheelAdapter adapter) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			items.add(adapter.getItem(i));
		}
		setItems(items);
	}

	public void setCurrentItem(int index) {
		setInitPosition(index);
	}

	public int getCurrentItem() {
		return getSelectedItem();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (TEXT_SIZE > 0 && TEXT_SIZE != mAppliedTextSize) {
			mAppliedTextSize = TEXT_SIZE;
			// Converts pixels back to sp because setTextSize takes sp, e.g. 48px at a scaled
			// density of 3 is 16sp, which LoopView turns back into 48px.
			setTextSize(TEXT_SIZE / getResources().getDisplayMetrics().scaledDensity);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
