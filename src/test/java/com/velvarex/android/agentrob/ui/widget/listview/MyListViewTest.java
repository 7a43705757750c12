/*
 * Puts a MyListView with 40 rows inside a 300 by 400 frame and drives it with synthetic touch
 * drags, recording each onRefresh and onLoadMore call in order in mCalls. Each drag advances the
 * shared event clock mTime and idles the main looper after every step. That way, posted scrolls
 * and header or footer updates have run before the assertions read the call list and the hint
 * texts.
 */
package com.velvarex.android.agentrob.ui.widget.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 在顶部下拉超过头部高度松手回调 onRefresh；滑到底部回调 onLoadMore，加载中或已没有更多数据时不再回调。
 */
@RunWith(RobolectricTestRunner.class)
public class MyListViewTest {

	private MyListView mListView;
	private ArrayAdapter<String> mAdapter;
	private final List<String> mCalls = new ArrayList<String>();
	/**
	 * This is the event time of the next synthetic touch. It is kept across drags so that
	 * timestamps only ever grow.
	 */
	private long mTime;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			items.add("item " + i);
		}
		mListView = new MyListView(activity);
		// Loading on pull-up starts switched off here. The first part of the end-of-list test
		// therefore expects no load call until setPullLoadEnable(true) is called.
		mListView.setPullLoadEnableBeforeSetAdapter(false);
		mAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
		mListView.setAdapter(mAdapter);
		mListView.setListViewListener(new MyListView.IListViewListener() {
			@Override
			public void onRefresh() {
				mCalls.add("refresh");
			}

			@Override
			public void onLoadMore() {
				mCalls.add("loadMore");
			}
		});
		FrameLayout root = new FrameLayout(activity);
		// The fixed 400 px height gives the list a bounded viewport, so reaching the end of 40
		// rows takes dragging.
		root.addView(mListView, new FrameLayout.LayoutParams(300, 400));
		activity.setContentView(root);
		idle();
		mTime = SystemClock.uptimeMillis();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 从 fromY 拖到 toY，分几步移动后松手 */
	private void drag(float fromY, float toY) {
		mListView.dispatchTouchEvent(MotionEvent.obtain(mTime, mTime, MotionEvent.ACTION_DOWN, 150, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			mTime += 100;
			// The move happens in five equal steps. For drag(50, 350), y is 110, 170, 230, 290 and
			// then 350.
			float y = fromY + (toY - fromY) * i / 5;
			mListView.dispatchTouchEvent(MotionEvent.obtain(mTime, mTime, MotionEvent.ACTION_MOVE, 150, y, 0));
			idle();
		}
		mTime += 100;
		mListView.dispatchTouchEvent(MotionEvent.obtain(mTime, mTime, MotionEvent.ACTION_UP, 150, toY, 0));
		idle();
	}

	private String headerHint() {
		return ((TextView) mListView.findViewById(R.id.tv_mylistview_header_hint)).getText().toString();
	}

	private String footerHint() {
		return ((TextView) mListView.findViewById(R.id.tv_mylistview_footer_hint)).getText().toString();
	}

	private void scrollToEnd() {
		// Each drag(350, 50) moves the content up by as much as 300 px. The loop stops once the
		// last row is visible, and gives up after 10 drags so it cannot run forever.
		for (int i = 0; i < 10 && mListView.getLastVisiblePosition() < mListView.getCount() - 1; i++) {
			drag(350, 50);
		}
	}

	@Test
	public void pullDownAtTopRefreshes() {
		// 只拉一点不刷新
		drag(50, 80);
		assertEquals("[]", mCalls.toString());

		// A 300 px pull from the top is expected to pass the header height and trigger a refresh
		// on release, unlike the 30 px pull before it.
		drag(50, 350);
		assertEquals("[refresh]", mCalls.toString());
		assertEquals(mListView.getContext().getString(R.string.mylistview_header_hint_loading), headerHint());

		// ListViewRefreshSuccess only switches the hint to the success text. stopRefresh then
		// brings it back to the normal text.
		mListView.ListViewRefreshSuccess();
		assertEquals(mListView.getContext().getString(R.string.mylistview_header_hint_success), headerHint());
		mListView.stopRefresh();
		assertEquals(mListView.getContext().getString(R.string.mylistview_header_hint_normal), headerHint());

		// 代码发起的刷新：askStartRefresh 回调，startRefresh 不回调
		mListView.stopRefresh();
		mListView.askStartRefresh();
		mListView.stopRefresh();
		mListView.startRefresh();
		// The first entry comes from the pull and the second from askStartRefresh.
		assertEquals("[refresh, refresh]", mCalls.toString());
	}

	@Test
	public void scrollingToTheEndLoadsMoreUntilNoData() {
		// 上拉加载未打开时滑到底部不加载
		scrollToEnd();
		assertEquals("[]", mCalls.toString());

		// 打开后出现的脚布局被滑出来时加载
		mListView.setPullLoadEnable(true);
		// Idling lets the footer added by enabling be laid out before the drag that scrolls it
		// into view.
		idle();
		drag(350, 50);
		assertEquals("[loadMore]", mCalls.toString());
		assertEquals(mListView.getContext().getString(R.string.mylistview_footer_hint_loading), footerHint());

		// 加载中再滑到底部不重复回调
		addItems();
		// Ten new rows move the end further down. Reaching it again shows the footer once more
		// while the first load is still pending.
		scrollToEnd();
		assertEquals("[loadMore]", mCalls.toString());

		// 没有更多数据时不回调
		mListView.stopLoadMore();
		// stopLoadMore ends the pending load, so the next missing call is due only to
		// hasNoData(true).
		mListView.hasNoData(true);
		addItems();
		scrollToEnd();
		assertEquals("[loadMore]", mCalls.toString());
		assertEquals(mListView.getContext().getString(R.string.mylistview_footer_hint_nodata), footerHint());

		// Clearing the no-data flag lets the next scroll to the end load again, which adds the
		// second entry.
		mListView.hasNoData(false);
		addItems();
		scrollToEnd();
		assertEquals("[loadMore, loadMore]", mCalls.toString());
	}

	/**
	 * Appends ten rows through the adapter, then idles so the list has picked up the new count
	 * before any scrolling.
	 */
	private void addItems() {
		for (int i = 0; i < 10; i++) {
			mAdapter.add("more " + i);
		}
		idle();
	}
}
