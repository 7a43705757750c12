/*
 * Takes the fragments as an array and converts them to a list for the titled fragment adapter,
 * with the same title-per-position rule.
 */
package com.velvarex.android.agentrob.ui.adapter.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velvarex.android.agentrob.ui.adapter.customer.MFragmentAdapter;

import java.util.Arrays;

/**
 * 经纪人列表页的Fragment适配器：Fragment数组版的MFragmentAdapter
 */
public class MfragmentAdapter extends MFragmentAdapter {

    public MfragmentAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        // The list from Arrays.asList is backed by the given array and cannot change size.
        super(fm, Arrays.asList(fragments), titles);
    }
}
