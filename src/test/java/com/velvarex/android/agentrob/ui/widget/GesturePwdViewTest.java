/*
 * Robolectric tests of GesturePwdView, driven by synthetic MotionEvents aimed at dot centres on a
 * 3x3 grid. setUp measures, lays out and measures again so the view builds its dots. It takes the
 * dot size from the gesture_pwd1 drawable, computes the gap from the view size, and counts
 * completion callbacks. draw sends a down, moves and an up with rising times, and each test reads
 * getPwd afterwards.
 */
package com.velvarex.android.agentrob.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvarex.android.agentrob.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 画过的点按顺序成为密码；一次手势后不再响应，直到 resetGesturePwd。
 */
@RunWith(RobolectricTestRunner.class)
public class GesturePwdViewTest {

	/**
	 * Side of the square view in pixels, used for both measure specs and for layout.
	 */
	private static final int SIZE = 400;

	private GesturePwdView mView;
	private int mDot;
	private int mSpacing;
	private int mCompleted;
	private long mTime;

	@Before
	public void setUp() {
		mView = new GesturePwdView(RuntimeEnvironment.getApplication());
		int spec = View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY);
		// 点在有了上一次布局的尺寸后的 measure 中才建立
		mView.measure(spec, spec);
		mView.layout(0, 0, SIZE, SIZE);
		mView.requestLayout();
		mView.measure(spec, spec);
		mDot = BitmapFactory.decodeResource(mView.getResources(), R.drawable.gesture_pwd1).getWidth();
		// Three dots and four equal gaps fill SIZE. For example, a 100px dot gives gaps of
		// (400-300)/4 = 25px.
		mSpacing = (SIZE - mDot * 3) / 4;
		mView.setGestureCompletedListener(new GesturePwdView.GestureCompletedListener() {
			@Override
			public void onGestureCompleted() {
				mCompleted++;
			}
		});
	}

	private float center(int index) {
		// The centre of a row or column is one gap, then index steps of dot plus gap, then half a
		// dot. With 100px dots and 25px gaps, index 1 lands at 25+125+50 = 200.
		return mSpacing + index * (mDot + mSpacing) + mDot / 2f;
	}

	private void touch(int action, int dot) {
		// Each event is 20 ms after the previous one, so the view receives a time-ordered stream.
		mTime += 20;
		// Dots are numbered row by row: dot % 3 gives the column for x and dot / 3 the row for y.
		// Dot 5, for example, is column 2, row 1.
		MotionEvent event = MotionEvent.obtain(0, mTime, action, center(dot % 3), center(dot / 3), 0);
		mView.onTouchEvent(event);
	}

	private void draw(int... dots) {
		touch(MotionEvent.ACTION_DOWN, dots[0]);
		for (int i = 1; i < dots.length; i++) {
			touch(MotionEvent.ACTION_MOVE, dots[i]);
		}
		touch(MotionEvent.ACTION_UP, dots[dots.length - 1]);
	}

	@Test
	public void drawnDotsBecomeThePasswordOnce() {
		mTime = SystemClock.uptimeMillis();
		// 经过已选中的点 1 不重复记录
		draw(0, 1, 2, 5, 1, 8);
		// Dots are recorded as digits in the order touched, and the second pass over dot 1 is left
		// out.
		assertEquals("01258", mView.getPwd());
		assertEquals(1, mCompleted);

		// 一次手势之后的触摸被忽略
		draw(6, 7);
		assertEquals("01258", mView.getPwd());
		assertEquals(1, mCompleted);

		// resetGesturePwd empties the password and lets the view accept a new gesture, counted as
		// the second completion.
		mView.resetGesturePwd();
		assertEquals("", mView.getPwd());
		draw(6, 3, 0, 4);
		assertEquals("6304", mView.getPwd());
		assertEquals(2, mCompleted);
	}

	@Test
	public void dragBeforeTheDotsAreBuiltDoesNotCrash() {
		// 只有第一次布局：还没有点，划过去不崩，也不记密码
		mView = new GesturePwdView(RuntimeEnvironment.getApplication());
		int spec = View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY);
		mView.measure(spec, spec);
		mView.layout(0, 0, SIZE, SIZE);
		mTime = SystemClock.uptimeMillis();
		draw(0, 1, 2);
		assertEquals("", mView.getPwd());
	}
}
