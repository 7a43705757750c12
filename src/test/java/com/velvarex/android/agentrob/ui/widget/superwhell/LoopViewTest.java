/*
 * Lays out a 24-item LoopView and a WheelView over 0..9, each 300 px wide with free height, and
 * drives them with slow drags. Each drag is ten 50 ms moves, a 500 ms pause, then a release, so
 * the release carries no fling speed. After each drag the main looper runs for two seconds so the
 * settling scroll finishes. Then the selected index, and the indices the listener received, are
 * checked.
 */
package com.velvarex.android.agentrob.ui.widget.superwhell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvarex.android.agentrob.ui.widget.whell.NumericWheelAdapter;
import com.velvarex.android.agentrob.ui.widget.whell.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮松手后停在哪一项：循环时首尾相接，不循环时停在两端。
 */
@RunWith(RobolectricTestRunner.class)
public class LoopViewTest {

	/**
	 * drag() turns item counts into pixels as the view's height divided by this number, so it
	 * assumes both views show seven rows.
	 */
	private static final int VISIBLE_COUNT = 7;

	private final List<Integer> mSelected = new ArrayList<Integer>();

	private LoopView hours() {
		LoopView view = new LoopView(RuntimeEnvironment.getApplication());
		List<String> items = new ArrayList<String>();
		for (int i = 1; i <= 24; i++) {
			items.add((i < 10 ? "0" + i : "" + i) + " 点");
		}
		view.setItems(items);
		// The view starts at index 0, so the first drag of 3.3 items settles on index 3.
		view.setInitPosition(0);
		view.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				mSelected.add(index);
			}
		});
		layout(view);
		return view;
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/** 慢慢拖动 items 项（正数为手指上移），停一下再松手，不带惯性 */
	private static void drag(View view, float items) {
		float itemHeight = view.getHeight() / (float) VISIBLE_COUNT;
		float startY = view.getHeight() / 2f;
		// A positive item count moves the finger up. For example, with a 700 px view, 3.3 items
		// ends 330 px above the centre.
		float endY = startY - items * itemHeight;
		long down = SystemClock.uptimeMillis();
		long t = down;
		view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 150, startY, 0));
		for (int i = 1; i <= 10; i++) {
			t += 50;
			float y = startY + (endY - startY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 150, y, 0));
		}
		// The long still pause before the last move and the release keeps the release from being
		// read as a fling.
		t += 500;
		view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 150, endY, 0));
		t += 10;
		view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, 150, endY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void dragLandsOnNearestItemAndWrapsAround() {
		LoopView view = hours();

		drag(view, 3.3f);
		assertEquals(3, view.getSelectedItem());

		// 从第 3 项往回拖 5 项，越过第一项接到最后
		drag(view, -5f);
		// Going back 5 from index 3 passes the first item and wraps: 3 - 5 = -2, and -2 + 24 = 22.
		assertEquals(22, view.getSelectedItem());
		assertEquals("[3, 22]", mSelected.toString());

		// 不足半项时回到原处，不回调
		drag(view, 0.4f);
		// 0.4 items is under half a row, so the wheel snaps back to 22 and the listener list stays
		// at two entries.
		assertEquals(22, view.getSelectedItem());
		assertEquals(2, mSelected.size());
	}

	@Test
	public void wheelWithoutCycleStopsAtEnds() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new NumericWheelAdapter(0, 9));
		wheel.setCyclic(false);
		wheel.setCurrentItem(1);
		layout(wheel);

		// With cycling off, dragging 3 back from index 1 stops at 0, and dragging 20 forward from
		// 0 stops at 9.
		drag(wheel, -3f);
		assertEquals(0, wheel.getCurrentItem());
		drag(wheel, 20f);
		assertEquals(9, wheel.getCurrentItem());

		// 循环时越界的位置取模
		wheel.setCyclic(true);
		// An out-of-range index on a 10-value cyclic wheel is taken modulo 10, so 12 becomes 2.
		wheel.setCurrentItem(12);
		assertEquals(2, wheel.getCurrentItem());
	}
}
