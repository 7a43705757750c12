/*
 * Base class for list-item holders that builds its own root view at construction and stores itself
 * in that view's tag. The constructor calls the subclass's initView() before any subclass field
 * initializers have run, so initView() must not rely on subclass fields. Data, previous-item data
 * and position are kept only in plain fields set from outside. refreshView() reads these to redraw
 * the view.
 */
package com.velvarex.android.agentrob.ui.activity.change2.view;

import android.app.Activity;
import android.view.View;

/**
 * holder基类：构造时由子类的initView()生成根View，并把自己放进根View的tag，
 * AbsHolderAdapter复用convertView时从tag中取回holder。
 */
public abstract class AbsHolder<T> {

	protected Activity context;

	private View mRootView;
	private T mData;
	private T mPreData;
	private int mPosition;

	public AbsHolder(Activity context) {
		this.context = context;
		mRootView = initView();
		mRootView.setTag(this);
	}

	/**
	 * 由子类生成根View
	 */
	public abstract View initView();

	/**
	 * 根据当前数据刷新界面
	 */
	public abstract void refreshView();

	public View getRootView() {
		return mRootView;
	}

	public void setData(T data) {
		this.mData = data;
	}

	public T getData() {
		return mData;
	}

	/**
	 * 列表中上一条的数据，第一条为null
	 */
	public void setPreData(T preData) {
		this.mPreData = preData;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public int getPosition() {
		return mPosition;
	}
}
