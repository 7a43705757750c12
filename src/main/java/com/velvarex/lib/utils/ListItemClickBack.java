/*
 * Callback for a list item click, passing two views, a position and an int id.
 */
package com.velvarex.lib.utils;

import android.view.View;

public interface ListItemClickBack {
	void onItemClick(View NavigationView, View view, int position, int id);
}
