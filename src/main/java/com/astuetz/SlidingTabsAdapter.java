/*
 * Supplies a fragment pager with a fixed array of fragments and a tab title per position, taken
 * either from literal strings or from string resource ids resolved through the stored context.
 */
package com.astuetz;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SlidingTabsAdapter extends FragmentPagerAdapter {

	private Fragment[] mFragments;
	private String[] mTitlesStr;
	private int[] mTitlesInt;
	private Context mContext;

	public SlidingTabsAdapter(Context context, FragmentManager fm, String[] titles, Fragment[] fragments) {
		super(fm);
		mTitlesStr = titles;
		mFragments = fragments;
		mContext = context;
	}

	public SlidingTabsAdapter(Context context, FragmentManager fm, int[] titles, Fragment[] fragments) {
		super(fm);
		mTitlesInt = titles;
		mFragments = fragments;
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Literal titles are used when present and non-empty, otherwise the resource-id array from
		// the other constructor; either way the chosen array must cover every position counted by
		// getCount.
		return mTitlesStr == null || mTitlesStr.length == 0 ? mContext.getResources().getString(mTitlesInt[position]) : mTitlesStr[position];
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}

}
