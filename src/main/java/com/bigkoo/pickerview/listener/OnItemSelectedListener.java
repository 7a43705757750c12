package com.bigkoo.pickerview.listener;

/**
 * 滚轮选中项变化的回调，与 superwhell 的同名接口相同
 */
public interface OnItemSelectedListener
		extends com.velvarex.android.agentrob.ui.widget.superwhell.OnItemSelectedListener {
}
