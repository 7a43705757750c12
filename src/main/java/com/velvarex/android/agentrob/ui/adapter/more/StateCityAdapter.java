/*
 * Reuses the node-name rows unchanged for a second node list; it adds no behaviour of its own.
 */
package com.velvarex.android.agentrob.ui.adapter.more;

import android.content.Context;

import com.velvarex.android.agentrob.bean.more.Node;

import java.util.List;

/**
 * 某个省份下的城市列表，行与省份列表相同
 */
public class StateCityAdapter extends StateAdapter {

	public StateCityAdapter(Context context, List<Node> list) {
		super(context, list);
	}
}
