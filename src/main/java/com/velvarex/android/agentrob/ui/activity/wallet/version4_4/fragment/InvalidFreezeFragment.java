/*
 * Shows a paged list of freeze records with pull-to-refresh and load-more. onCreateView builds the
 * adapter over mList and loads the first page. onRefresh resets page to 1 and reloads, and
 * onLoadMore advances page and appends. All three go through getData. Its callback either replaces
 * or extends mList, and on a failed or empty response it stops the list's refresh and load-more
 * indicators and steps page back.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletFreezeBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.adapter.wallet.version4_4.FreezeAdapter;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;

import java.util.ArrayList;

/**
 * 冻结金额-失效 Fragment
 */

public class InvalidFreezeFragment extends Fragment implements MyListView.IListViewListener {

    private Activity mActivity;

    private MyListView mListView;

    private ArrayList<WalletFreezeBean> mList;
    private FreezeAdapter mAdapter;

    /**
     * 1-based page number sent with each request. It is moved forward before a load-more request
     * and moved back if that request fails.
     */
    private int page = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = mActivity.getLayoutInflater().inflate(R.layout.fragment_validfreeze, container, false);

        mListView = (MyListView) mView.findViewById(R.id.lv_fragment_validfreeze);

        // mList is the adapter's backing list, so it is only ever cleared or appended in place,
        // never replaced.
        mList = new ArrayList<>();
        mAdapter = new FreezeAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);

        MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mList);
        mListView.setListViewListener(this);

        // The first load takes the refresh path, so it starts from an empty list with page still
        // 1.
        getData(true);

        return mView;
    }

    private void getData(final boolean _isRefresh) {
        new CrmHttpTask().getWalletFreeze_v4_4(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T response) {
                if (response != null) {

                    WalletFreezeBean wbean = (WalletFreezeBean) response;
                    if (wbean.result == 0) {

                        if (_isRefresh) {
                            mList.clear();
                            // The list is cleared only once a successful response has arrived, so
                            // a failed refresh keeps the old rows on screen.
                            mAdapter.notifyDataSetChanged();
                        }
                        mList.addAll(wbean.banceArray);
                        mAdapter.notifyDataSetChanged();

                        // A page holding fewer than 10 records is passed to the list helper as
                        // true.
                        MyListViewLoadUtils.listViewDelays(mListView, mList, wbean.banceArray.size() < 10, true);
                    } else {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // This undoes the increment from onLoadMore so the same page is asked for
                        // again. For example, after page 2 has loaded, a load-more sets page to 3;
                        // if that fails, page returns to 2 and the next load-more asks for 3
                        // again. A failed refresh leaves page at 1.
                        if (page > 1) page--;
                    }
                } else {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    if (page > 1) page--;
                }
            }
        }, -1, page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(true);
    }

    @Override
    public void onLoadMore() {
        page++;
        getData(false);
    }
}
