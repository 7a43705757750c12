package com.velvarex.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base list adapter over the list handed in (kept as it is, not copied). Subclasses build the
 * rows in getView and read the fields directly; context is public because view holders in other
 * packages read it.
 */
public class AbsListAdapter<V> extends BaseAdapter {
	public Context context;
	protected LayoutInflater inflater;
	protected List<V> list;

	public AbsListAdapter(Context context, List<V> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Subclasses override this to build their rows; the base has no row of its own.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
