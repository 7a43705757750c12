/*
 * Holds how one swipe-menu button looks: its background, its width in pixels, its title text, its
 * title size in sp and its title color. The list view reads these getters when it builds a row's
 * buttons, so later changes don't reach rows already built.
 */
package com.velvarex.android.agentrob.ui.widget.sliplistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 
 * 功能：左滑菜单中的一项：背景、宽度（像素）和文字
 */
public class SwipeMenuItem {

	private Drawable mBackground;
	private int mWidth;
	private String mTitle;
	/** 文字大小，单位 sp */
	private int mTitleSize = 15;
	private int mTitleColor = Color.WHITE;

	/**
	 * The context is neither kept nor used.
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	Drawable getBackground() {
		return mBackground;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	int getWidth() {
		return mWidth;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	String getTitle() {
		return mTitle;
	}

	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	int getTitleSize() {
		return mTitleSize;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	int getTitleColor() {
		return mTitleColor;
	}
}
