/*
 * Lists the agents of one category, given by the type argument, in a pull-to-refresh list whose
 * header shows the total and the category label. onCreateView builds the views and fires the first
 * request. reqHttpData fetches through CrmHttpTask only while isFirst is set, replaces or extends
 * mList, and then decides whether the empty view shows. Pull-to-refresh sets isFirst again and
 * fetches anew, and tapping a row opens that agent's detail screen.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.MineAgentBean;
import com.velvarex.android.agentrob.bean.mine.MineAgentList;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.adapter.mine.AgentListAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;

public class AgentListFragment extends Fragment implements MyListView.IListViewListener,AdapterView.OnItemClickListener{
    private MyListView mListView;
    private AgentListAdapter mAdapter;
    private ArrayList<MineAgentBean> mList = new ArrayList<>();
    private EmptyView mEmptyView;
    private LoadingDialog mLoadingDialog;
    private TextView mTotal;
    /**
     * Start time of the latest request. It is handed to MyListViewLoadUtils, together with the
     * list view and rows, when the reply arrives.
     */
    private long mLastRequestTime;
    private int type;
    /**
     * Gates the network call in reqHttpData. It is cleared after a successful reply, so a later
     * call that does not refresh only updates the empty view.
     */
    private boolean isFirst = true;


    public static AgentListFragment newInstance(int type,String title) {
        AgentListFragment f = new AgentListFragment();
        Bundle b = new Bundle();
        b.putInt("type",type);
        b.putString("title",title);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are built before the request so that the callback finds mListView, mTotal and
        // mEmptyView already set.
        View view = inflater.inflate(R.layout.fragment_agent_list,null);
        initView(view);
        reqHttpData(true);
        return view;
    }

    private void initView(View view) {
        // The request fired in onCreateView relies on type being read here first.
        type = getArguments().getInt("type");
        mListView = (MyListView)view.findViewById(R.id.mlv_agent_list);
        mAdapter = new AgentListAdapter(getActivity(),mList,R.drawable.icon_default_agent);
        mListView.setPullLoadEnableBeforeSetAdapter(false);
        mListView.setAdapter(mAdapter);
        mListView.setListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(false);
        mLoadingDialog = new LoadingDialog(getActivity(), false);
        View headView = View.inflate(getActivity(),R.layout.agent_list_header,null);
        // The header is added after setAdapter, so row positions in onItemClick include it and are
        // offset by getHeaderViewsCount.
        mListView.addHeaderView(headView);
        mTotal = (TextView)headView.findViewById(R.id.tv_list_head);
        TextView left = (TextView)headView.findViewById(R.id.tv_left);
        left.setText(getArguments().getString("title"));
        mEmptyView = (EmptyView)view.findViewById(R.id.ev_agent_list_empty);
    }

    private void reqHttpData(boolean refresh) {
        if(isFirst){
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()){
                mLoadingDialog.show();
            }
            // The time is stamped just before the call so the reply can be measured against it.
            mLastRequestTime = System.currentTimeMillis();
            new CrmHttpTask().agentList(type, new HttpRequestBase.TaskCallBack() {
                @Override
                public <T> void callback(T t) {
                    if (mLoadingDialog !=null && mLoadingDialog.isShowing()){
                        mLoadingDialog.dismiss();
                    }
                    MyListViewLoadUtils.listViewDelaysJustRefresh(mLastRequestTime,mListView,mList);
                    // A null result only dismisses the dialog and ends the refresh. The list and
                    // the empty view are left as they were.
                    if (t != null){
                        MineAgentList agentList = (MineAgentList)t;
                        // Result 0 is the only code that changes the rows and total. Any other
                        // code leaves them as they were but still rechecks the empty view.
                        if (agentList.result == 0){
                            MyListViewLoadUtils.listViewDelaysJustRefresh(mLastRequestTime,mListView,mList);
                            // With refresh true the rows are replaced, otherwise they are
                            // appended; with 3 rows held and a reply of 2, a refresh leaves 2 rows
                            // and an append leaves 5.
                            if (refresh){
                                mList.clear();
                            }
                            // The total comes from the server and is shown as sent, separately
                            // from the number of rows held.
                            mTotal.setText(""+agentList.total);
                            mList.addAll(agentList.rankCus);
                            mAdapter.notifyDataSetChanged();
                            // isFirst is cleared only on result 0, so after a failed reply the
                            // next call tries the network again.
                            isFirst = false;
                            MyListViewLoadUtils.listViewDelaysJustRefresh(mLastRequestTime,mListView,mList);

                        }
                        setEmptyViewVisiable();
                        LogUtils.d("first","first>>>>>>>>>>>>>");

                    }
                }
            });
        }else{
            // Without isFirst, no request is made; only the empty view is re-evaluated from the
            // current rows.
            setEmptyViewVisiable();
            LogUtils.d("second","second>>>>>>>>>>>>>");
        }
    }

    /**
     * The empty view, with the no-agent prompt, shows whenever mList has no rows; otherwise it is
     * hidden.
     */
    private void setEmptyViewVisiable() {
        if (mList.size() == 0){
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setPromptText(R.string.detail_agent_noAgent);
        }else {
            mEmptyView.setVisibility(View.GONE);
        }
    }


    private void testData() {
        for (int i=0; i<5; i++){
            MineAgentBean bean = new MineAgentBean();
            bean.jid=i;
            bean.cusNumber = 5;
            bean.path = " ";
            bean.companryInfoStatus = i%2;
            bean.mobile = "13800000000";
            bean.truename = "小弟弟";
            bean.idcardNumberStatus = i%2;
            mList.add(bean);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header rows first. With one header, position 0 is the header and is
        // ignored, and position 1 maps to mList index 0.
        if (position-mListView.getHeaderViewsCount() >= 0) {
            MineAgentBean bean = mList.get(position-mListView.getHeaderViewsCount());// 如果由下拉刷新，插入一个header。
            DetailAgentActivity.startDetailAgentActivity(getActivity(),bean.jid, 2);
        }
    }

    @Override
    public void onRefresh() {
        // isFirst must be set before reqHttpData, or the call would skip the network.
        isFirst = true;
        reqHttpData(true);
    }

    @Override
    public void onLoadMore() {
        // Only sets the flag again; no request is made here, and load-more is switched off in
        // initView.
        isFirst = true;
    }
}
