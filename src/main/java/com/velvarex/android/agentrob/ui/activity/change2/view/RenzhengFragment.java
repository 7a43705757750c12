/*
 * Hosts a CustomerListView of type 2 and a CustomerDetailView in one FrameLayout, making one
 * visible at a time and starting on the list. List responses flow into the detail view and into
 * the local mListDatas copy. A row tap switches to the detail view at that row and informs
 * onSwitchListener, and switching back scrolls the list to the detail view's current row. A get
 * action is blocked with a dialog when the activity's getApproveNumber is 0; otherwise the view it
 * came from sends the exchange request.
 */
package com.velvarex.android.agentrob.ui.activity.change2.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.ui.activity.change2.SongKeListActivity;

import java.util.ArrayList;
import java.util.List;

public class RenzhengFragment extends Fragment {
    private View contentView;
    private CustomerListView customerListView;
    private CustomerDetailView customerDetailView;
    private SongkeFailDialog songkeFailDialog;
    /**
     * Copy of the last non-null list from customerListView; getmListDatas returns this same
     * instance.
     */
    private List<CustomChangeBean> mListDatas;
    private SongKeListActivity.OnSwitchListener onSwitchListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView =  View.inflate(getActivity(), R.layout.fragment_songke_renzheng,null);
        initView();
        return contentView;
    }

    private void initView(){
        mListDatas = new ArrayList<>();
        FrameLayout fl_renzheng = (FrameLayout) contentView.findViewById(R.id.fl_renzheng);
        // Type 2 is sent with every list request this view makes.
        customerListView = new CustomerListView(getActivity(),2);
        customerDetailView = new CustomerDetailView(getActivity());
        // Both roots sit in one FrameLayout, so which one is seen depends only on visibility.
        fl_renzheng.addView(customerListView.getRootView());
        fl_renzheng.addView(customerDetailView.getRootView());

        customerDetailView.setOnGetClickListener(onDetailViewGetClickListener);
        customerListView.setOnListDatasChange(onListDatasChange);
        customerListView.setOnItemClickListener(onItemClickListener);
        customerListView.setOnGetClickListener(onGetClickListener);

        // Opens on the list; the -1 is replaced by the detail view's current position since
        // showDetail is false.
        switchView(false, -1);
    }

    private CustomerListView.OnListDatasChange onListDatasChange = new CustomerListView.OnListDatasChange() {
        @Override
        public void onListDatasChange(List<CustomChangeBean> changeBeans) {
            // The detail view receives even a null list, while the local copy below changes only
            // on a non-null one.
            customerDetailView.setmListDatas(changeBeans);
            customerDetailView.refreshView(customerDetailView.getCurrentPosition());
            if (changeBeans != null) {
                mListDatas.clear();
                mListDatas.addAll(changeBeans);
            }
        }
    };

    /**
     * Get action from the detail view: a null bean does nothing, and an approve count of 0 shows
     * the dialog and returns without a request.
     */
    private CustomerListItem.OnItemClickListener onDetailViewGetClickListener = new CustomerListItem.OnItemClickListener() {
        @Override
        public void onItemClick(CustomChangeBean changeBean, int position) {
            if(changeBean != null) {
                if (getActivity() instanceof SongKeListActivity){
                    SongKeListActivity activity = (SongKeListActivity) getActivity();
                    int approveNumber= activity.getApproveNumber();
                    if(approveNumber == 0){
                        // Created once per fragment and reused by both get handlers; its button
                        // finishes the host activity.
                        if (songkeFailDialog == null) {
                            String tip = getActivity().getResources().getString(R.string.dialog_tip1);
                            String btnText = getActivity().getResources().getString(R.string.songke_rule);
                            songkeFailDialog = new SongkeFailDialog(getActivity(), tip, btnText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().finish();
                                }
                            });
                        }
                        if(!songkeFailDialog.isShowing()){
                            songkeFailDialog.show();
                        }
                        return;
                    }
                }

                customerDetailView.requestExchangeCustomer(changeBean, position);
            }
        }
    };

    /**
     * Get action from a list row under the same count check; customerListView sends the request,
     * so its own dialogs and adapter handle the result.
     */
    private CustomerListItem.OnItemClickListener onGetClickListener = new CustomerListItem.OnItemClickListener() {
        @Override
        public void onItemClick(CustomChangeBean changeBean, int position) {
            if (getActivity() instanceof SongKeListActivity){
                SongKeListActivity activity = (SongKeListActivity) getActivity();
                int approveNumber= activity.getApproveNumber();
                if(approveNumber == 0){
                    if (songkeFailDialog == null) {
                        String tip = getActivity().getResources().getString(R.string.dialog_tip1);
                        String btnText = getActivity().getResources().getString(R.string.songke_rule);
                        songkeFailDialog = new SongkeFailDialog(getActivity(), tip, btnText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        });
                    }
                    if(!songkeFailDialog.isShowing()){
                        songkeFailDialog.show();
                    }
                    return;
                }
            }
            customerListView.requestExchangeCustomer(changeBean,position);
        }
    };

    /**
     * A row tap shows the detail view at that row and reports the switch when a listener is set.
     */
    private CustomerListItem.OnItemClickListener onItemClickListener = new CustomerListItem.OnItemClickListener() {
        @Override
        public void onItemClick(CustomChangeBean changeBean, int position) {
            switchView(true, position);
            if(onSwitchListener!=null){
                onSwitchListener.setSwitch(true);
            }
        }
    };

    public List<CustomChangeBean> getmListDatas(){
        return mListDatas;
    }

    /**
     * For the detail view, position -1 means the list's first visible row; going back scrolls the
     * list to the detail view's current row, e.g. row 6 in detail puts row 6 into view.
     */
    public void switchView(boolean showDetail, int position){
        if (showDetail){
            int pos = position;
            if(position == -1){
                pos = customerListView.getFirstVisiblePosition();
            }
            customerDetailView.refreshView(pos);
            customerDetailView.getRootView().setVisibility(View.VISIBLE);
            // Hidden views use INVISIBLE here, so they keep their layout space in the FrameLayout.
            customerListView.getRootView().setVisibility(View.INVISIBLE);
        }else {
            customerDetailView.getRootView().setVisibility(View.INVISIBLE);
            customerListView.getRootView().setVisibility(View.VISIBLE);
            position = customerDetailView.getCurrentPosition();
            customerListView.refreshView(position);
        }

    }

    /**
     * Visibility only; no position is carried between the two views as switchView does.
     */
    public void refreshView(boolean isShowDetailView){
        if ( isShowDetailView){
            customerDetailView.getRootView().setVisibility(View.VISIBLE);
            customerListView.getRootView().setVisibility(View.INVISIBLE);
        }else {
            customerDetailView.getRootView().setVisibility(View.INVISIBLE);
            customerListView.getRootView().setVisibility(View.VISIBLE);
        }
    }

    public void setOnSwitchListener(SongKeListActivity.OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }
}
