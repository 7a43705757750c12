/*
 * Shows the user's gift exchange orders, fetched from the server, and lets the title's right
 * button dial a service number. onCreate inflates the layout, and createView wires the title, the
 * list, its adapter and the empty view, then starts getGiftList at once. getGiftList shows a
 * loading dialog and asks CrmHttpTask for the order list. On success its callback writes the
 * returned orders into mList, the list handed to the adapter at construction, and calls
 * notifyDataSetChanged.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.GiftOder;
import com.velvarex.android.agentrob.bean.more.GiftOderBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.more.ExchangeRecodeAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录界面
 */
public class ExchangeRecordActivity extends BaseActivity implements View.OnClickListener {

    private TitleView mTittleView;
    private ListView mListView;
    private ExchangeRecodeAdapter mAdapter;
    private List<GiftOderBean> mList;
    private LoadingDialog mDialog;
    /** 列表为空时的显示 */
    private TextView emptyTv;

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void startExchangeRecodeActivity(Activity activity){
        Intent intent = new Intent(activity, ExchangeRecordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_recode);
        createView();
    }

    private void createView(){
        mTittleView = (TitleView) findViewById(R.id.tv_exchange_recode_title);
        mTittleView.setLeftToBack(this);
        // Taps on the title's right image button reach onClick, which opens the dialer.
        mTittleView.mRightButtonIV.setOnClickListener(this);

        emptyTv = (TextView)findViewById(R.id.tv_exchange_no);
        mListView = (ListView) findViewById(R.id.lv_exchange_list);
        mDialog = new LoadingDialog(this,true);
        mList = new ArrayList<>();
        mAdapter = new ExchangeRecodeAdapter(mList, this);
        mListView.setAdapter(mAdapter);
        // The ListView shows emptyTv while the adapter has no items. That happens before the
        // request returns, and stays so if it fails, because mList remains empty.
        mListView.setEmptyView(emptyTv);
        getGiftList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right_button:
                // ACTION_DIAL opens the dialer with the service_phone number filled in but does
                // not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + getString(R.string.service_phone)));
                startActivity(intent);
                break;
        }
    }

    private void getGiftList(){
        mDialog.show();
        new CrmHttpTask().giftOrderList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T obj) {
                // The dialog is dismissed before any checks, so it closes on success, failure and
                // a null response alike.
                if(mDialog.isShowing()){
                    mDialog.dismiss();
                }
                GiftOder bean = (GiftOder)obj;
                // Only result == 0 touches the list. A null bean or any other code leaves whatever
                // rows were already shown.
                if(bean != null && bean.result == 0){
                    // Clearing before addAll replaces the rows instead of appending, so a second
                    // load does not duplicate orders.
                    mList.clear();
                    mList.addAll(bean.giftOder);
                    mAdapter.notifyDataSetChanged();
                    if(bean.giftOder != null){

                    }
                }
            }
        });
    }
}
