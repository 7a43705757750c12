/*
 * Shows one category of the agent's customers in a pull-to-refresh list, loading pages of ten rows
 * from the CRM server and marking customers that have push notices stored in the local database.
 * newInstance puts the category in the arguments, and onCreateView reads it back and sends it with
 * every request. requestData fills mCusList, which the adapter displays, and later a local
 * broadcast updates those marks in place. The list and adapter outlive view rebuilds, so isFirst
 * decides whether a new view starts a load or only restores the empty prompt. The hosting activity
 * must implement OnNewTipsListener, which onAttach enforces.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.CustomReceiveBean;
import com.velvarex.android.agentrob.bean.customer.CustomerBean;
import com.velvarex.android.agentrob.bean.customer.CustomerListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.listener.OnNewTipsListener;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.adapter.customer.CustomerAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MListViewLoadUtils;
import com.velvarex.checkhouse.db.JiWuDb;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CustomerTypeFragment extends Fragment implements MyListView.IListViewListener {
    private EmptyView emptyTv;
    private CustomerAdapter adapter;
    private List<CustomerBean> mCusList;
    private MyListView mListView;
    private LoadingDialog mLoadingDialog;
    private long mStartLoadDataTime;
    /**
     * Replaced in onCreateView by the "type" argument and passed to getCustomerList as the list
     * category.
     */
    private int type = 0;
    private JiWuDb mJiWuDb;
    private OnNewTipsListener onNewTipsListener;
    /**
     * Stays true until a non-null server result arrives; while it is true, every onCreateView
     * starts a fresh page-1 load.
     */
    private boolean isFirst = true;

    /**
     * Creating the fragment any other way leaves getArguments() null, so the getInt call in
     * onCreateView would throw.
     */
    public static CustomerTypeFragment newInstance(int type) {
        CustomerTypeFragment fragment = new CustomerTypeFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the interface the host activity must
            // implement.
            onNewTipsListener = (OnNewTipsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnNewTipsListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets footClickChange receive "customer_foot" events. It is undone in onDestroy, not
        // onDestroyView, so the subscription lasts across view rebuilds.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_type, container, false);
        type = getArguments().getInt("type");
        // initData must run before initView, because initView gives the adapter to the list view.
        initData();
        initView(view);
        // On the first view a load starts with a loading prompt; on later views the retained rows
        // only decide between the empty prompt and hiding it.
        if(isFirst){
            emptyTv.setVisibility(View.VISIBLE);
            emptyTv.setPromptText(R.string.list_loading_prompt);
            requestData(true);
        }else{
            if(mCusList.isEmpty()){
                emptyTv.setVisibility(View.VISIBLE);
                emptyTv.setPromptText(R.string.customer_empty);
            }else{
                emptyTv.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initView, which runs on each view creation, so each view
        // holds exactly one registration.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cusReceiver);
        super.onDestroyView();
    }

    private void initView(View view) {
        mListView=(MyListView)view.findViewById(R.id.lv_customer_type);
        mListView.setAdapter(adapter);
        emptyTv = (EmptyView) view.findViewById(R.id.ev_customer_type_empty);
        mListView.setListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        // The receiver and its IntentFilter both use the action "customerfragment".
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cusReceiver,
                new IntentFilter("customerfragment"));
    }

    /**
     * For every row whose mobile equals the cusMobile extra, stores pushContent and sets
     * isVisible, then redraws. All matching rows are updated, not only the first.
     */
    private BroadcastReceiver cusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("customerfragment")) {
                String cusMobile = intent.getExtras().getString("cusMobile").toString();
                String pushContent = intent.getExtras().getString("pushContent").toString();
                int len = mCusList.size();
                for (int i = 0; i < len; i++) {
                    if(cusMobile.equals(mCusList.get(i).mobile)){
                        mCusList.get(i).content = pushContent;
                        mCusList.get(i).isVisible = true;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void initData() {
        // The database is opened again each time a view is created, under the name
        // CustomerActivity supplies.
        mJiWuDb = JiWuDb.create(getActivity(), CustomerActivity.CUSTOMER_FOOT_DB_NAME);
        mLoadingDialog=new LoadingDialog(getActivity(),true);
        // Runs once per fragment instance. The adapter keeps a reference to mCusList, so the list
        // is later changed in place with clear and addAll and is never replaced.
        if (mCusList == null || adapter == null) {
            mCusList = new ArrayList<>();
            adapter = new CustomerAdapter(getActivity(), mCusList, repeatAddListener);
        }
    }

    /**
     * 重复添加的回调监听
     */
    private CustomerAdapter.RepeatAddListener repeatAddListener = new CustomerAdapter.RepeatAddListener() {
        @Override
        public void repeatAddListener(final CustomerBean bean) {
            // The adapter calls this when a customer is added again. After the prompt is
            // confirmed, the bean's name, phones, sex, fid, remark and kid are sent through
            // addCustomerIntent, with empty strings and 0 for the other fields.
            MobclickAgent.onEvent(getActivity(),"customer_list_repeat_add");
            CommonPromptDialog promptDialog = new CommonPromptDialog(getActivity(), "", getResources().
                    getString(R.string.add_custom_again_hint), new CommonPromptDialog.OnDialogButtonClickListener() {
                @Override
                public void dialogBtnClick(boolean leftClick, boolean rightClick) {
                    // Only the left button sends the request; any other click does nothing here.
                    if (leftClick) {
                        mLoadingDialog.show();
                        new CrmHttpTask().addCustomerIntent(new HttpRequestBase.TaskCallBack() {
                            @Override
                            public <T> void callback(T result) {
                                // The loading dialog closes whatever the result; only Result.OK
                                // reloads the list from page 1 through onRefresh.
                                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                                if (null != result) {
                                    HttpRequestBase.Result result1 = (HttpRequestBase.Result) result;
                                    if (result1 == HttpRequestBase.Result.OK) {
                                        onRefresh();
                                    }
                                }
                            }
                        }, bean.trueName, bean.mobile, bean.telphone, bean.sex, bean.fid, "", "", "", "", "", 0,bean.remark,bean.kid);
                    }
                }
            });
            promptDialog.setTitleGone();
            promptDialog.show();
        }
    };

    /**
     * Handles EventBus events tagged "customer_foot". It deletes the stored notice rows for the
     * bean's mobile under the current jid, then reads the rows still stored for that jid.
     */
    @Subscriber(tag = "customer_foot")
    private void footClickChange(CustomerBean bean) {
        // 转义单引号, 防止拼接的查询条件被篡改
        String mobile = bean.mobile == null ? null : bean.mobile.replace("'", "''");
        mJiWuDb.deleteByWhere(CustomReceiveBean.class, "cusMobile='" + mobile + "' and" + " jid=" + AccountPreferenceHelper.newInstance().getJid(0));
        List<CustomReceiveBean> tmpList = mJiWuDb.findAllByWhere(CustomReceiveBean.class, "jid=" + AccountPreferenceHelper.newInstance().getJid(0));
        if (tmpList == null || tmpList.size() == 0) {
            if (onNewTipsListener != null) {
            }
        }
    }

    private void requestData(final boolean isRefresh) {
        // Passed to listViewDelays together with the list when the response arrives.
        mStartLoadDataTime = System.currentTimeMillis();
        int page = 1;
        if (!isRefresh) {
            // Load-more works out the next page from the rows already held, with ten rows per
            // page. For example, 20 rows gives 20/10+1 = 3.
            page = mCusList.size() / 10 + 1;
        }
        new CrmHttpTask().getCustomerList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                // On a null result the dialog stays up and isFirst stays true, so a rebuilt view
                // will request again.
                if (result != null) {
                    if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    isFirst = false;
                    // A refresh clears the rows before appending, so page 1 replaces the list.
                    // startPos is read after clearing, so the marking loop below covers only the
                    // rows just added.
                    if (isRefresh) {
                        mCusList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    int startPos = mCusList.size();
                    CustomerListBean bean = (CustomerListBean) result;
                    mCusList.addAll(bean.Cusment);
                    if (mCusList.isEmpty()) {
                        emptyTv.setVisibility(View.VISIBLE);
                        emptyTv.setPromptText(R.string.customer_empty);
                    } else {
                        emptyTv.setVisibility(View.GONE);
                    }
                    // Each new row is compared with every stored CustomReceiveBean for the current
                    // jid, and a row whose mobile matches gets isVisible set.
                    List<CustomReceiveBean> receiveBeans = mJiWuDb.findAllByWhere(CustomReceiveBean.class, "jid=" + AccountPreferenceHelper.newInstance().getJid(0));
                    if (receiveBeans != null) {
                        for (int i = startPos; i < mCusList.size(); i++) {
                            for (int j = 0; j < receiveBeans.size(); j++) {
                                if(receiveBeans.get(j).cusMobile.equals(mCusList.get(i).mobile)){
                                    mCusList.get(i).isVisible = true;
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The list helper and the prompt are updated only while the fragment is still
                    // attached to its activity.
                    if (CustomerTypeFragment.this.isAdded()) {
                        // The fourth argument is true when this page returned fewer than ten rows.
                        // For example, 7 rows gives true and 10 rows gives false.
                        MListViewLoadUtils.listViewDelays(mStartLoadDataTime, mListView, mCusList, bean.Cusment.size() < 10 ? true : false, true);
                        // After a load, the prompt switches to the not-logged-in text when no user
                        // is logged in.
                        emptyTv.setPromptText(!AccountPreferenceHelper.newInstance().isUserLogined() ? R.string.unlogin_toast : R.string.customer_empty);
                    }
                } else if (CustomerTypeFragment.this.isAdded()) {
                    MListViewLoadUtils.listViewDelays(mStartLoadDataTime, mListView, mCusList, false, true);
                    emptyTv.setPromptText(!AccountPreferenceHelper.newInstance().isUserLogined() ? R.string.unlogin_toast : R.string.customer_empty);
                }
            }
        }, 0, page, type, "");
    }

    public void refresh() {
        // Lets the hosting screen start a refresh through the list view, in the same way onResume
        // does.
        mListView.askStartRefresh();
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, a refresh is requested, so coming back to the screen
        // reloads the list.
        mListView.askStartRefresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
