package com.velvarex.android.agentrob.listener;

/**
 * 新消息通知
 * 
 */
public interface OnNewTipsListener {
	/**
	 * 新消息通知
	 * 
	 * @param tipType 通知类型（上级等）
	 * @param number 新消息数量（如果只有新标记，number改为负数）
	 * @param hasNew 是否有新标记
	 */
	public void onNewTips(int tipType, int number, boolean hasNew);
}
