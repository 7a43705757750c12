/*
 * Adds a tab title to each fragment page for a tab bar. The titles array is indexed directly by
 * page position, so it needs at least one entry per fragment, or getPageTitle throws
 * ArrayIndexOutOfBoundsException.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velvarex.android.agentrob.ui.activity.change2.view.ViewPagerAdapter;

import java.util.List;

/**
 * 客户分类页的Fragment适配器，在ViewPagerAdapter上加每页的标题（给标签栏用）
 */
public class MFragmentAdapter extends ViewPagerAdapter {

    private String[] mTitles;

    /**
     * Fragments and the FragmentManager go to the parent adapter. Titles are kept separately and
     * line up with the fragments by index.
     */
    public MFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        this.mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
