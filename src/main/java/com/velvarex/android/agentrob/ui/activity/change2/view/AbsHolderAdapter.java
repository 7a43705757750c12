/*
 * Feeds a ListView from a list of T by letting a subclass supply one AbsHolder per row. When the
 * list reuses a row view, its holder is taken from the view's tag. The holder is then given the
 * item, its position and the item before it, and asked to redraw. setData only swaps the list, so
 * the caller still has to trigger the list's own refresh.
 */
package com.velvarex.android.agentrob.ui.activity.change2.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 
 * 通用的ListView的Adapter基类，用于处理根据子View可以刷新自身的列表
 * 此类用于帮助整理通过holder模式来重用及刷新listview的一些基本功能。
 * 子类只需要根据实现对应的Holder，然后返回即可
 * 
 */
public abstract class AbsHolderAdapter<T> extends BaseAdapter {
	public Activity context;
	private List<T> mListDatas;

	public AbsHolderAdapter(Activity context, List<T> mListDatas) {
		this.context = context;
		this.mListDatas = mListDatas;
	}

	/**
	 * 由子类实现，根据自身的业务返回具体的Holder
	 */
	public abstract AbsHolder<T> getHolder();

	/**
	 * 需要数据变动的时候，调用此方法通知
	 * 
	 * @param datas
	 */
	public void setData(List<T> datas) {
		this.mListDatas = datas;
	}

	public List<T> getData() {
		return mListDatas;
	}
	public int getCount() {		
		return mListDatas.size();
	}

	public Object getItem(int position) {
		return mListDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		AbsHolder<T> holder = null;
		if (convertView == null) {
			view = getHolder().getRootView();
		} else {
			view = convertView;
		}
		// The root view must carry its holder as its tag, or this cast fails. Because both new and
		// recycled views go through the tag, fresh and reused rows are filled the same way.
		holder = (AbsHolder<T>) view.getTag();
		holder.setData(mListDatas.get(position));
		holder.setPosition(position);
		if (position == 0) {
			// Row 0 has no predecessor, so the holder is told null instead of reading index -1.
			holder.setPreData(null);
		} else {
			holder.setPreData(mListDatas.get(position - 1));
		}
		holder.refreshView();
		return holder.getRootView();
	}

}
