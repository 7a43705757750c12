/*
 * Robolectric tests of RangeSeekbar, using four marks taken from a system string array through the
 * markTextArray attribute. setUp measures the bar at WIDTH, assumes a 10dp cursor radius, and logs
 * each callback as "side location text". drag sends a down, a midway move and an up at fractional
 * mark positions. Each test compares the whole callback log.
 */
package com.velvarex.android.agentrob.ui.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvarex.android.agentrob.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 游标松手后停在最近的刻度，左游标总在右游标左边，只有位置变了才回调。
 */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekbarTest {

	private static final int WIDTH = 400;

	private RangeSeekbar mSeekbar;
	private float mRadius;
	private final List<String> mCalls = new ArrayList<String>();

	@Before
	public void setUp() {
		// 系统自带的 4 项文字数组：Home, Work, Other, Custom
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.markTextArray, "@android:array/emailAddressTypes").build();
		mSeekbar = new RangeSeekbar(RuntimeEnvironment.getApplication(), attrs);
		mSeekbar.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mSeekbar.layout(0, 0, WIDTH, mSeekbar.getMeasuredHeight());
		// The cursor radius is taken as 10dp; the marks run from one radius inside each edge.
		mRadius = 10 * mSeekbar.getResources().getDisplayMetrics().density;
		mSeekbar.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {
			@Override
			public void onLeftCursorChanged(int location, String textMark) {
				mCalls.add("left " + location + " " + textMark);
			}

			@Override
			public void onRightCursorChanged(int location, String textMark) {
				mCalls.add("right " + location + " " + textMark);
			}
		});
	}

	private float markX(float index) {
		// Four marks make three equal intervals over WIDTH minus two radii, so index 1.5 lands
		// halfway between marks 1 and 2.
		return mRadius + (WIDTH - 2 * mRadius) * index / 3;
	}

	private void drag(float fromMark, float toMark) {
		long t = SystemClock.uptimeMillis();
		mSeekbar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, markX(fromMark), 5, 0));
		// A move halfway between the two points comes before the release, so the bar sees an
		// actual drag.
		mSeekbar.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, markX((fromMark + toMark) / 2), 5, 0));
		mSeekbar.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, markX(toMark), 5, 0));
	}

	@Test
	public void cursorsSnapToMarksAndKeepTheirOrder() {
		// 左游标拖到 1.8 处，停在刻度 2
		drag(0, 1.8f);
		// 右游标拖过左游标，只能停在左游标后一格（仍是 3），不回调
		drag(3, 0);
		// 点在刻度 1 附近，离得近的左游标移过去
		drag(1.2f, 1.2f);
		// Only the left cursor's two moves are reported; the blocked right drag stays at 3 and
		// adds nothing.
		assertEquals("[left 2 Other, left 1 Work]", mCalls.toString());
	}

	@Test
	public void selectionSettersClampWithoutCallback() {
		// The setters clamp rather than fail: left 5 cannot pass the right cursor at 1, and
		// neither setter adds anything to mCalls.
		mSeekbar.setRightSelection(1);
		mSeekbar.setLeftSelection(5);
		// 左游标被限制在刻度 0（右游标在 1），拖右游标到最右端
		drag(1, 3);
		// 左游标现在最远只能到 2
		drag(0, 3);
		assertEquals("[right 3 Custom, left 2 Other]", mCalls.toString());
	}
}
