/*
 * Shows the same paged freeze-record list as the other fragment, topped by a header with an amount
 * passed in through newInstance, and with a loading dialog over the first load. newInstance stores
 * the amount as the "freeze" argument, and onCreateView reads it into the header. getData then
 * fills mList page by page, with onRefresh and onLoadMore setting page before they call it. The
 * request passes 0 where the other fragment passes -1.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletFreezeBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.adapter.wallet.version4_4.FreezeAdapter;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;

/**
 * 冻结金额-有效 Fragment
 */

public class ValidFreezeFragment extends Fragment implements MyListView.IListViewListener {

    private Activity mActivity;

    private MyListView mListView;

    private ArrayList<WalletFreezeBean> mList;
    private FreezeAdapter mAdapter;

    private int page = 1;

    private LoadingDialog mLoadingDialog;

    private TextView mTotleMoneyTv;

    /**
     * Stores the amount string under "freeze". initHeadView reads it back, so the header shows it
     * only when the fragment was built through this factory.
     */
    public static Fragment newInstance(String freeze){
        ValidFreezeFragment fragment = new ValidFreezeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("freeze", freeze);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = mActivity.getLayoutInflater().inflate(R.layout.fragment_validfreeze, container, false);

        mListView = (MyListView) mView.findViewById(R.id.lv_fragment_validfreeze);

        // The header row sits above the records, so it takes up the first position in the list.
        View headView = mActivity.getLayoutInflater().inflate(R.layout.head_validfreeze, null);
        initHeadView(headView);
        mListView.addHeaderView(headView);

        mList = new ArrayList<>();
        mAdapter = new FreezeAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);

        MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mList);
        mListView.setListViewListener(this);

        // Shown only for the first load. The callback dismisses it whenever it is still showing,
        // whatever the outcome.
        mLoadingDialog = new LoadingDialog(mActivity, false);
        mLoadingDialog.show();
        getData(true);

        return mView;
    }


    private void initHeadView(View headView){
        mTotleMoneyTv = (TextView) headView.findViewById(R.id.tv_head_validfreeze_money);
        // Falls back to "0.00" when the argument has no "freeze" entry. keepTwoPoint then formats
        // the string for display.
        mTotleMoneyTv.setText(StringUtils.keepTwoPoint(getArguments().getString("freeze", "0.00")));
    }

    private void getData(final boolean _isRefresh) {

        new CrmHttpTask().getWalletFreeze_v4_4(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T response) {
                // This runs before the null check, so the dialog also closes when the request
                // fails.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (response != null) {

                    WalletFreezeBean wbean = (WalletFreezeBean) response;
                    if (wbean.result == 0) {

                        // Clearing waits for a successful response, so a failed refresh keeps the
                        // rows already shown.
                        if (_isRefresh) {
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mList.addAll(wbean.banceArray);
                        mAdapter.notifyDataSetChanged();

                        MyListViewLoadUtils.listViewDelays(mListView, mList, wbean.banceArray.size() < 10, true);
                    } else {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // Steps page back after a failed load-more so the next attempt asks for
                        // the same page. The check keeps page from dropping below 1.
                        if (page > 1) page--;
                    }
                } else {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    if (page > 1) page--;
                }

            }
        }, 0, page);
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
