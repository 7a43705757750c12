/*
 * Pager adapter that serves a fixed array of fragments and their tab titles, given either as
 * strings or as string resource ids. The constructor chosen decides which title array is set.
 * getPageTitle falls back to resource ids only when the string array is null or empty.
 */
package com.velvarex.lib.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SlidingTabsAdapter extends FragmentPagerAdapter {

	private Context mContext;
    private String[] mTitlesStr;
    private int[] mTitlesInt;
    private Fragment[] mFragments;
    
    public SlidingTabsAdapter(Context context,FragmentManager fm,String[] titles,Fragment[] fragments) {
        super(fm);
        this.mTitlesStr = titles;
        this.mFragments = fragments;
        mContext = context;
    }
    
    public SlidingTabsAdapter(Context context,FragmentManager fm,int[] titles,Fragment[] fragments) {
        super(fm);
        this.mTitlesInt = titles;
        this.mFragments = fragments;
        mContext = context;
    }
 
    @Override
    public Fragment getItem(int position) {
        // Fragments are created by the caller and only handed out here; position must be below
        // getCount.
        return mFragments[position];
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	// With the int constructor mTitlesStr stays null, so titles come from resources through
    	// the context; each title array must be at least as long as mFragments.
    	if(mTitlesStr == null || mTitlesStr.length == 0)
    		return mContext.getResources().getString(mTitlesInt[position]);
        return mTitlesStr[position];
    }
 
    @Override
    public int getCount() {
        return mFragments.length;
    }
 
}
