/*
 * Gives tab-and-pager screens one styling routine. A subclass assigns mPagerSlidingTab and
 * mViewPager and gives the pager its adapter, then calls initSlidTabs to style the strip and bind
 * it to the pager.
 */
package com.velvarex.android.agentrob.ui.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.astuetz.PagerSlidingTabStrip;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;

public class BaseSlidTabFragmentActivity extends BaseActivity {
	protected PagerSlidingTabStrip mPagerSlidingTab;
	protected ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initSlidTabs() {
		mPagerSlidingTab.setShouldExpand(true);
		mPagerSlidingTab.setDividerColor(getResources().getColor(
				android.R.color.transparent));
		mPagerSlidingTab.setUnderlineHeight(1);
		mPagerSlidingTab.setUnderlineColorResource(R.color.gray_list_divider);
		mPagerSlidingTab.setTabBackground(getResources().getColor(
				android.R.color.transparent));
		mPagerSlidingTab.setIndicatorHeight(getResources().getDimensionPixelSize(
				R.dimen.indicator_height));

		// Converts 4 dp to pixels for the current screen density, for example 8 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		mViewPager.setPageMargin(pageMargin);
		// Binding comes after the styling calls above, and the pager already has its adapter by
		// now, as ContactSelectActivity.initView arranges.
		mPagerSlidingTab.setViewPager(mViewPager);
		mPagerSlidingTab.setIndicatorColorResource(R.color.slidint_tab_color_select);

		// switch to the second page and back to the first one
		mViewPager.setCurrentItem(1);
		mViewPager.setCurrentItem(0);
	}

}
