/*
 * Robolectric tests of SideBar next to a ListView of names. NameAdapter acts as a SectionIndexer
 * whose section is the first character's code, so the bar can find a letter's first position; Q
 * has no names. setUp sizes the bar to 27 rows of 10px plus margins, idles the main looper to lay
 * it out, and records each letter the bar reports. Touches go straight to onTouchEvent, and the
 * looper is idled after each so the list jump is applied before the check.
 */
package com.velvarex.android.agentrob.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 按下或滑到侧边栏某行：回调该字母并让列表跳到该字母的第一项；没有该字母时列表不动；松手回调 null。
 */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

	private SideBar mSideBar;
	private ListView mListView;
	private float mRowHeight;
	private float mMargin;
	/**
	 * Letters reported by the bar in order, including the null sent on release.
	 */
	private final List<String> mLetters = new ArrayList<String>();

	/** 名字按首字母排好，每个字母（没有 Q）两项 */
	private static class NameAdapter extends ArrayAdapter<String> implements SectionIndexer {
		NameAdapter(Activity activity, List<String> names) {
			super(activity, android.R.layout.simple_list_item_1, names);
		}

		@Override
		public Object[] getSections() {
			// No section objects are returned; the bar looks letters up through
			// getPositionForSection using the char code.
			return new Object[0];
		}

		@Override
		public int getPositionForSection(int section) {
			// Linear search for the first name starting with that character. It returns -1 when
			// none exists, as for 'Q', and the list is then left where it is.
			for (int i = 0; i < getCount(); i++) {
				if (getItem(i).charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// A position's section is the char code of its name's first letter.
			return getItem(position).charAt(0);
		}
	}

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> names = new ArrayList<String>();
		// Two names for each letter A to Z except Q make 50 items. The k-th letter present,
		// counted from 0, starts at position 2k.
		for (char c = 'A'; c <= 'Z'; c++) {
			if (c != 'Q') {
				names.add(c + "1");
				names.add(c + "2");
			}
		}
		mListView = new ListView(activity);
		mListView.setAdapter(new NameAdapter(activity, names));
		mSideBar = new SideBar(activity);
		// The 3dp margin is added above and below the letter rows.
		mMargin = 3 * activity.getResources().getDisplayMetrics().density;
		mRowHeight = 10;
		LinearLayout root = new LinearLayout(activity);
		root.addView(mListView, new LinearLayout.LayoutParams(0, 300, 1));
		// The height is 27 rows ('#' plus 26 letters) times 10px plus both margins, so each row is
		// exactly mRowHeight tall.
		root.addView(mSideBar, new LinearLayout.LayoutParams(30, (int) (27 * mRowHeight + 2 * mMargin)));
		activity.setContentView(root);
		// Idling the main looper runs the pending layout, so the bar and the list have sizes
		// before any touch.
		shadowOf(Looper.getMainLooper()).idle();
		mSideBar.setListView(mListView);
		mSideBar.setOnTouchMoveListener(new SideBar.OnTouchMoveListener() {
			@Override
			public void onTouchMove(String letter) {
				mLetters.add(letter);
			}
		});
	}

	private void touch(int action, int row) {
		// Middle of the given row measured from the top of the view without the margin; with 10px
		// rows, row 3 is at y = 35.
		float y = row * mRowHeight + mRowHeight / 2;
		mSideBar.onTouchEvent(MotionEvent.obtain(0, 0, action, 15, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void touchedLetterMovesTheList() {
		// 第 0 行是 '#'，第 10 行是 'J'（A..I 共 9 个字母 18 项在它前面）
		touch(MotionEvent.ACTION_DOWN, 10);
		assertEquals(18, mListView.getFirstVisiblePosition());
		touch(MotionEvent.ACTION_MOVE, 3);
		// Row 3 is 'C'; the four names of A and B come before it, so the list starts at 4.
		assertEquals(4, mListView.getFirstVisiblePosition());
		// 'Q' 没有项，列表不动
		touch(MotionEvent.ACTION_MOVE, 17);
		assertEquals(4, mListView.getFirstVisiblePosition());
		touch(MotionEvent.ACTION_UP, 17);
		// Every touch reports its letter, 'Q' included even though it has no items, and the
		// release reports null.
		assertEquals("[J, C, Q, null]", mLetters.toString());
	}

	@Test
	public void lowerPartOfALetterPicksThatLetter() {
		// 字母行从上边距之下开始画：按在 'J' 那一行的下部仍是 'J'
		float y = mMargin + 10 * mRowHeight + mRowHeight * 0.9f;
		mSideBar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[J]", mLetters.toString());
		assertEquals(18, mListView.getFirstVisiblePosition());
	}
}
