/*
 * Builds a tab strip over a two-page ViewPager in a Robolectric activity. It checks that the strip
 * makes one tab per adapter title, that clicking a tab moves the pager, and that the page-selected
 * callback fires for both tab clicks and direct pager changes, in order.
 */
package com.astuetz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签取自 adapter 的标题；点标签切换页面；页面切换回调 PageSlidChangedCallBack。
 */
@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

	@Test
	public void tabClickSelectsPageAndCallsBack() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(activity);
		ViewPager pager = new ViewPager(activity);
		// The pager gets a fixed view id; the value only has to avoid clashing with the other
		// views in this layout.
		pager.setId(0x7f7c0001);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(tabs, new LinearLayout.LayoutParams(480, 88));
		root.addView(pager, new LinearLayout.LayoutParams(480, 600));
		activity.setContentView(root);

		pager.setAdapter(new SlidingTabsAdapter(activity, activity.getSupportFragmentManager(),
				new String[] {"有效", "失效"}, new Fragment[] {new Fragment(), new Fragment()}));
		final List<Integer> selected = new ArrayList<Integer>();
		tabs.setPageSlidChangedCallBack(new PagerSlidingTabStrip.PageSlidChangedCallBack() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		tabs.setShouldExpand(true);
		tabs.setViewPager(pager);
		// Idling the main looper runs any work that setViewPager and layout posted to the main
		// thread before the assertions run.
		shadowOf(Looper.getMainLooper()).idle();

		// The strip's first child holds the tab views. Tab 1 shows the adapter's second title.
		ViewGroup container = (ViewGroup) tabs.getChildAt(0);
		assertEquals(2, container.getChildCount());
		assertEquals("失效", ((TextView) container.getChildAt(1)).getText().toString());

		container.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());

		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		// The callback fired once per page change, in order: 1 from the tab click, then 0 from
		// setCurrentItem.
		assertEquals("[1, 0]", selected.toString());
	}
}
