/*
 * Shows a paged, pull-to-refresh list of customer records fetched from the server and lets a row's
 * get action request an exchange of that customer. The constructor fetches page 1 at once, and
 * onRefresh and onLoadMore both go through request, which sets currentPage before requestData
 * calls pushCusList. Each response updates mListDatas, the list shared with the adapter, and then
 * reports that list, or null on failure, to an OnListDatasChange listener. requestExchangeCustomer
 * marks the bean, notifies handlers in SongKeListActivity and CustomerChangeFragment, and opens
 * SongKeSuccessActivity on result 0 or a dialog on result -5.
 */
package com.velvarex.android.agentrob.ui.activity.change2.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.exchange.CustomerObject;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.change2.SongKeListActivity;
import com.velvarex.android.agentrob.ui.activity.change2.SongKeSuccessActivity;
import com.velvarex.android.agentrob.ui.fragment.CustomerChangeFragment;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerListView extends AbsHolder implements MyListView.IListViewListener{
    private View contentView;
    private MyListView listView;
    private LoadingDialog loadingDialog;
    private SongkeFailDialog songkeFailDialog;
    private List<CustomChangeBean> mListDatas;
    private CustomerListAdapter adapter;
    /**
     * Passed unchanged to pushCusList on every page request; the fragments in this document pass 1
     * and 2.
     */
    private int type;
    /**
     * One-based page last asked for; request moves it, and requestData steps it back when a
     * load-more fails.
     */
    private int currentPage=1;
    private LinearLayout ll_empty;

    public CustomerListView(Activity context, int type){
        super(context);
        this.type = type;
        // Loads page 1 as soon as the holder is built, with no separate call needed.
        request(true);
    }

    @Override
    public View initView() {
        contentView = View.inflate(context, R.layout.view_songke_view2,null);
        listView = (MyListView) contentView.findViewById(R.id.mlv_listView);
        ll_empty = (LinearLayout) contentView.findViewById(R.id.ll_empty);
        // initData uses listView and ll_empty, so it must run after both are looked up.
        initData();
        return contentView;
    }

    private void initData(){
        // This list is handed to the adapter; requestData changes it in place and then calls
        // notifyDataSetChanged rather than replacing it.
        mListDatas = new ArrayList<>();
        listView.setPullLoadEnableBeforeSetAdapter(false);
        adapter = new CustomerListAdapter(context,mListDatas);
        listView.setListViewListener(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(ll_empty);
    }

    /**
     * Handler for a row's get action, passed into each CustomerListItem the adapter builds.
     */
    private com.velvarex.android.agentrob.ui.activity.change2.view.CustomerListItem.OnItemClickListener onGetClickListener = null;
    public void setOnGetClickListener(CustomerListItem.OnItemClickListener onItemClickListener){
        this.onGetClickListener = onItemClickListener;
    }

    /**
     * Handler for a tap on the row itself, likewise handed to each new CustomerListItem.
     */
    private com.velvarex.android.agentrob.ui.activity.change2.view.CustomerListItem.OnItemClickListener onItemClickListener = null;
    public void setOnItemClickListener(CustomerListItem.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Left empty; scrolling to a position is done by refreshView(int) instead.
     */
    @Override
    public void refreshView() {
    }

    @Override
    public void onRefresh() {
        request(true);
    }

    @Override
    public void onLoadMore() {
        request(false);
    }

    /**
     * A refresh restarts at page 1 and a load-more advances one page, e.g. after pages 1 and 2 a
     * load-more asks for page 3.
     */
    private void request(boolean isRefresh){
        if(isRefresh){
            currentPage = 1;
        }else {
            currentPage++;
        }
        requestData(currentPage, isRefresh);
    }

    private void requestData(int currentPage, final boolean isRefresh){
        // The page size 10 here is the same 10 used in the short-page check below.
        new CrmHttpTask().pushCusList(0, currentPage, 10, type, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T obj) {
                CustomChangeBean customChangeBean = (CustomChangeBean) obj;
                // A null result means no usable response; a failed load-more steps currentPage
                // back so the next attempt asks for the same page, e.g. 3 back to 2.
                if(customChangeBean ==null){
                    if(!isRefresh){
                        CustomerListView.this.currentPage--;
                    }
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    if (onListDatasChange != null) {
                        onListDatasChange.onListDatasChange(null);
                    }
                }else {
                    // Cleared before the result is checked, so a refresh with a nonzero result
                    // also leaves the list empty; the notifyDataSetChanged in the error branch
                    // redraws that.
                    if(isRefresh) {
                        mListDatas.clear();
                    }
                    if(customChangeBean.result == 0){
                        if(customChangeBean.Pushcus != null){
                            mListDatas.addAll(customChangeBean.Pushcus);
                            adapter.notifyDataSetChanged();
                            // The third argument is true when the page came back shorter than 10
                            // rows, e.g. 7 rows gives true and 10 gives false.
                            MyListViewLoadUtils.listViewDelays(listView,mListDatas,customChangeBean.Pushcus.size()<10,true,null);
                        }else {
                            listView.stopLoadMore();
                            listView.stopRefresh();
                        }
                        // Listeners get the whole accumulated list, not only the new page.
                        if (onListDatasChange != null) {
                            onListDatasChange.onListDatasChange(mListDatas);
                        }
                    }else {
                        // Same page rollback as in the null case.
                        if(!isRefresh){
                            CustomerListView.this.currentPage--;
                        }
                        adapter.notifyDataSetChanged();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        if (onListDatasChange != null) {
                            onListDatasChange.onListDatasChange(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a loading dialog, then asks the server to exchange the customer whose id is
     * changeBean.id, sent as a string. Only results 0 and -5 change anything beyond closing the
     * dialog; a null response or any other result leaves the bean and the list as they were.
     */
    public void requestExchangeCustomer(final CustomChangeBean changeBean, final int position){
        // The loading dialog is created on first use and reused for later requests.
        if(loadingDialog==null) {
            loadingDialog = new LoadingDialog(context, false);
        }

        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }

        new CrmHttpTask().exchangeCustomer(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T obj) {
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                if(obj != null){
                    CustomerObject customerObject = (CustomerObject) obj;
                    if(customerObject.result ==0){
                        // The status is set on changeBean itself, since a refresh that finishes
                        // first can shift or shrink the list.
                        changeBean.status = 1 ;
                        adapter.notifyDataSetChanged();

                        // Both handlers are static fields that may be null; each gets the COMMON
                        // message for type 0 and APPROVE for type 1, and no message for any other
                        // type.
                        if(SongKeListActivity.handler!=null){
                            if(changeBean.type == 0){
                                SongKeListActivity.handler.sendEmptyMessage(SongKeListActivity.HANDLER_WHAT_DISCREME_COMMON);
                            }else if(changeBean.type == 1){
                                SongKeListActivity.handler.sendEmptyMessage(SongKeListActivity.HANDLER_WHAT_DISCREME_APPROVE);
                            }

                        }
                        if(CustomerChangeFragment.handler!=null){
                            if(changeBean.type == 0){
                                CustomerChangeFragment.handler.sendEmptyMessage(CustomerChangeFragment.HANDLER_WHAT_DISCREME_COMMON);
                            }else if(changeBean.type == 1){
                                CustomerChangeFragment.handler.sendEmptyMessage(CustomerChangeFragment.HANDLER_WHAT_DISCREME_APPROVE);
                            }
                        }

                        // The success screen receives the host activity's bean when the host is
                        // SongKeListActivity, otherwise a new empty bean.
                        CustomChangeBean customChangeBean = null;
                        if(context instanceof SongKeListActivity){
                            SongKeListActivity activity = (SongKeListActivity)context;
                            customChangeBean = activity.getCustomChangeBean();
                        }else {
                            customChangeBean = new CustomChangeBean();
                        }

                        SongKeSuccessActivity.startSongKeSuccessActivity(context,changeBean,customerObject.mobile,customChangeBean);
                    }else if(customerObject.result == -5){//请求失败
                        changeBean.status = 1 ;
                        adapter.notifyDataSetChanged();

                        // The fail dialog is created on first use and reused; its button only
                        // dismisses it.
                        if(songkeFailDialog == null){
                            String tip = context.getResources().getString(R.string.dialog_tip2);
                            String btnText = context.getResources().getString(R.string.back);
                            songkeFailDialog = new SongkeFailDialog(context, tip, btnText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    songkeFailDialog.dismiss();
                                }
                            });
                        }
                        // With a SongKeListActivity host the dialog is shown only if isLiving
                        // returns true; any other host shows it whenever it is not already
                        // showing.
                        boolean isAvaliable = true;
                        if(context instanceof SongKeListActivity){
                            SongKeListActivity activity = (SongKeListActivity)context;
                            isAvaliable = activity.isLiving();
                        }
                        if(isAvaliable && !songkeFailDialog.isShowing()){
                            songkeFailDialog.show();
                        }

                    }
                }
            }
        }, changeBean.id + "");
    }

    public int getFirstVisiblePosition(){
        return listView.getFirstVisiblePosition();
    }

    /**
     * Scrolls to position after clamping it into the current list, e.g. with 5 rows 9 becomes 4
     * and -1 becomes 0; a null or empty list is left alone.
     */
    public void refreshView(int position){
        if(mListDatas != null && !mListDatas.isEmpty()){
            if(position <0){
                position = 0;
            }
            if(position > mListDatas.size()-1){
                position = mListDatas.size()-1;
            }
            listView.setSelection(position);
        }
    }

    private OnListDatasChange onListDatasChange =null;
    public void setOnListDatasChange(OnListDatasChange onListDatasChange){
        this.onListDatasChange = onListDatasChange;
    }

    /**
     * Each holder it creates captures the two listener fields as they are at that moment, so a
     * listener set later reaches only rows built after it.
     */
    public class CustomerListAdapter extends AbsHolderAdapter<CustomChangeBean> {
        public CustomerListAdapter(Activity context, List<CustomChangeBean> mListDatas) {
            super(context, mListDatas);
        }

        @Override
        public AbsHolder<CustomChangeBean> getHolder() {
            return new CustomerListItem(context,onItemClickListener,onGetClickListener);
        }
    }

    /**
     * Called after every page response with the accumulated list, or with null when the response
     * was null or its result was nonzero.
     */
    public interface OnListDatasChange{
        void onListDatasChange(List<CustomChangeBean> changeBeans);
    }
}
