/*
 * Builds a SwipeMenuListView of three rows whose menu creator gives every row one 90 px item. It
 * records swipe, menu and row-click callbacks in mCalls, then swipes row 1 to the left and taps
 * that row's menu item. The final list of strings checks three things: the swipe start and end
 * fire for that row, the menu click reports row 1 and item 0, and the swipe is not recorded as a
 * row click.
 */
package com.velvarex.android.agentrob.ui.widget.sliplistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 左滑一行露出菜单，点菜单项回调该行的位置和菜单项序号；滑动不算点击该行。
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	private final List<String> mCalls = new ArrayList<String>();

	@Test
	public void swipeOpensRowMenuAndClickReportsPosition() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeMenuListView list = new SwipeMenuListView(activity);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("一号楼盘", "二号楼盘", "三号楼盘")));
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// The item is created with a null context; only its background, width and title
				// are set.
				SwipeMenuItem item = new SwipeMenuItem(null);
				item.setBackground(new ColorDrawable(Color.RED));
				item.setWidth(90);
				item.setTitle("退出");
				menu.addMenuItem(item);
			}
		});
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				mCalls.add("menu " + position + " " + index);
			}
		});
		list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				mCalls.add("start " + position);
			}

			@Override
			public void onSwipeEnd(int position) {
				mCalls.add("end " + position);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCalls.add("item " + position);
			}
		});
		// Idling lets the list lay out its rows before row 1's position is read.
		shadowOf(Looper.getMainLooper()).idle();

		// The list has not scrolled, so child 1 is the row at position 1.
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The finger starts at x 300 and moves 16 px left every 20 ms, reaching 220 at release.
		// That is an 80 px swipe, shorter than the 90 px menu. The assertion below still expects
		// the menu fully open, so release must settle it open.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 300 - i * 16, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 220, y, 0));
		// Running the looper for a second lets the opening scroll finish before the menu's
		// position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// 菜单整个露出在行的右端
		View menu = row.getChildAt(1);
		// Fully open means the menu's left edge sits 90 px in from the row's right edge.
		assertEquals(row.getWidth() - 90, menu.getLeft());
		((ViewGroup) menu).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After the menu click, the menu's left edge is back at the row's right edge, meaning the
		// row closed again.
		assertEquals(row.getWidth(), menu.getLeft());

		assertEquals("[start 1, end 1, menu 1 0]", mCalls.toString());
	}
}
