/*
 * Six fixed main-screen tabs, each bound to a constant index from 0 to 5 that getIdx returns.
 */
package com.velvarex.android.agentrob.ui.activity;

/**
 * 主界面底部的标签，idx 是标签在底部栏中的位置，也是 OnNewTipsListener.onNewTips 的 tipType。
 */
public enum MainTab {
	HOME(0), CUSTOMER(1), CHANGE(2), DYNAMIC(3), SHOP(4), MINE(5);

	private int idx;

	private MainTab(int idx) {
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}
}
