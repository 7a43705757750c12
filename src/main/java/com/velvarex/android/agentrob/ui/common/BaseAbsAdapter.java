/*
 * Backs list views with an untyped ArrayList kept in _data. getCount and getItem read it through
 * the null-safe getDataSize. Each mutator creates the list if it is null, changes it, then calls
 * notifyDataSetChanged so the view redraws. Subclasses supply only getRealView, which getView
 * forwards to unchanged.
 */
package com.velvarex.android.agentrob.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAbsAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList _data = new ArrayList();

	public BaseAbsAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return getDataSize();
	}

	public abstract View getRealView(int position, View convertView,
			ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRealView(position, convertView, parent);
	}

	public int getDataSize() {
		return _data == null ? 0 : _data.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing, including negatives and any
		// position when _data is null; with 3 items, getItem(3) gives null.
		return (position >= 0 && getDataSize() > position) ? _data.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	public void setData(ArrayList data) {
		// Keeps the caller's list by reference, not a copy; null is allowed and counts as empty
		// until a mutator recreates the list.
		_data = data;
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public ArrayList getData() {
		if (_data == null) {
			_data = new ArrayList();
		}
		return _data;
	}

	@SuppressWarnings("unchecked")
	public void addData(List data) {
		if (_data == null) {
			_data = new ArrayList();
		}
		_data.addAll(data);
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void addItem(Object obj) {
		if (_data == null) {
			_data = new ArrayList();
		}
		_data.add(obj);
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void addItem(int pos, Object obj) {
		if (_data == null) {
			_data = new ArrayList();
		}
		_data.add(pos, obj);
		notifyDataSetChanged();
	}

	public void replaceItem(int pos, Object newObj) {
		// With no list yet, pos is ignored and newObj becomes the single item; otherwise set needs
		// 0 <= pos < size.
		if (_data == null) {
			_data = new ArrayList();
			_data.add(newObj);
		} else {
			_data.set(pos, newObj);
		}
		notifyDataSetChanged();
	}

	public void removeItem(Object obj) {
		if (_data != null) {
			_data.remove(obj);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		if (_data != null) {
			_data.clear();
		}
		notifyDataSetChanged();
	}
}
