/*
 * Finishes a refresh or load-more round on an MListView. It stops both indicators, marks whether
 * more data exists, and enables the load-more footer only when the list outgrows the rows on
 * screen. The stop is posted to a Handler on the calling thread, delayed by 500 ms when the
 * request began 500 ms ago or less.
 */
package com.velvarex.lib.utils;

import android.os.Handler;

import com.velvarex.lib.ui.widget.listview.MListView;

import java.util.List;

public class MListViewLoadUtils {
	private static final int MIN_DELAY_MILLIS = 500;

	public interface DelayFinished {
		public void onFinished();
	}

	public static void listViewDelays(long lastRequestTime, final MListView listView, final List<?> list, final boolean isEnd,
									  final DelayFinished delayFinished) {

		// The wait is fixed, not the remainder: a request 200 ms old waits a full 500 ms, one 800
		// ms old runs at once, and one exactly 500 ms old still waits.
		long delayMillis = MIN_DELAY_MILLIS;
		long time = System.currentTimeMillis();
		long subTime = time - lastRequestTime;
		if (subTime > MIN_DELAY_MILLIS) {
			delayMillis = 0;
		}
		// A null view or list returns silently after the delay is computed, and the finish
		// callback is then never called.
		if (null == listView || null == list) {
			return;
		}
		// new Handler() binds to the current thread's Looper, so these methods must be called from
		// a thread that has one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hasNoData(isEnd);
				checkListViewFooterVisiable(listView, list);
				if (delayFinished != null) {
					delayFinished.onFinished();
				}
			}
		}, delayMillis);
	}
	public static void listViewDelays(long lastRequestTime, final MListView listView, final List<?> list, final boolean isEnd) {

		long delayMillis = MIN_DELAY_MILLIS;
		long time = System.currentTimeMillis();
		long subTime = time - lastRequestTime;
		if (subTime > MIN_DELAY_MILLIS) {
			delayMillis = 0;
		}
		if (null == listView || null == list) {
			return;
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hasNoData(isEnd);
				checkListViewFooterVisiable(listView, list);
			}
		}, delayMillis);
	}

	public static void listViewDelaysJustRefresh(long lastRequestTime, final MListView listView, final List<?> list) {

		long delayMillis = MIN_DELAY_MILLIS;
		long time = System.currentTimeMillis();
		long subTime = time - lastRequestTime;
		if (subTime > MIN_DELAY_MILLIS) {
			delayMillis = 0;
		}
		if (null == listView || null == list) {
			return;
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopRefresh();
				listView.stopLoadMore();
				// Always reports no more data and disables load-more; the list is only checked for
				// null.
				listView.hasNoData(true);
				listView.setPullLoadEnable(false);

			}
		}, delayMillis);
	}


	public static void checkListViewFooterVisiable(MListView listView, List<?> list) {
        /*重新拉数据后，显示结果如果未充满屏幕则不能显示加载更多*/
		int visiableCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() - listView
				.getHeaderViewsCount();

		// The count is visible rows minus headers: first 0, last 10 and one header give 9, so a
		// list of 20 enables load-more while a list of 5 or an empty list disables it.
		if (visiableCount < list.size()
				&& list.size() != 0) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
	}


}
