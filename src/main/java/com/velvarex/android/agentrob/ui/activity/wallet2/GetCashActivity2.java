/*
 * Shows the wallet's withdrawable balance above a paged list of order records, and routes the
 * withdraw button to the next step. onCreate wires the views, reads the balance passed in the
 * launching intent and requests the first page. Pull-to-refresh and load-more both go through
 * request, which picks a cursor from the last loaded item and hands it to requestDate. Each
 * response is appended to the shared list the adapter displays, and a refresh clears that list
 * first. A launch with type 110 fetches the balance over the network through WalletRequest
 * instead.
 */
package com.velvarex.android.agentrob.ui.activity.wallet2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.agent.AgentBean;
import com.velvarex.android.agentrob.bean.wallet2.OrderListBean2;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.BindBankCardStepOneActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.GestureControlActivity;
import com.velvarex.android.agentrob.ui.adapter.wallet2.GetCashAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GetCashActivity2 extends GestureControlActivity implements MyListView.IListViewListener, View.OnClickListener{

    private TitleView titleView;
    private TextView tvTotalCash;
    private Button btGetCash;
    private MyListView listView;
    private RelativeLayout rlEmpty;
    private GetCashAdapter adapter;
    private List<OrderListBean2.OrderBean2> list;
    /**
     * Balance shown in tvTotalCash. It comes from the intent extra, or from push() for type 110
     * launches, and onClick opens the withdraw list only when it is above zero.
     */
    private double banlance;
    private int type = 0;
    private LoadingDialog loadingDialog;
    private CommonPromptDialog promptDialog;
    private double banlanedMoney = 0;
    private long mStartLoadDataTime;
    private AccountPreferenceHelper mPreFerenceHelper;

    public static final int REQUEST_WITHDRAW_LIST = 200;

    {
        // Assigned in an instance initializer, so the helper already exists before onCreate runs.
        mPreFerenceHelper = AccountPreferenceHelper.newInstance();
    }

    /**
     * Usual entry point: the balance travels as the "banlance" extra, and initIntent reads it back
     * with 0 as the default.
     */
    public static void startGetCashActivity2(Activity activity, double banlance){
        Intent intent = new Intent(activity, GetCashActivity2.class);
        intent.putExtra("banlance", banlance);
        activity.startActivity(intent);
    }

    /**
     * Only type 110 starts the activity; any other value does nothing. NEW_TASK lets a
     * non-Activity context start it, and CLEAR_TOP removes activities above an existing instance
     * in the task.
     */
    public static void startGetCashActivity2(Context context, int type){
        switch (type){
            case 110:
                Intent intent = new Intent(context, GetCashActivity2.class);
                intent.putExtra("type", type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData builds the list and adapter that request reads, and initIntent
        // writes into tvTotalCash found by initView. With an empty list, request(false) asks for
        // the first page with startId -1.
        setContentView(R.layout.activity_get_cash2);
        initView();
        initData();
        initIntent();
        request(false);
    }

    private void initView(){
        titleView = (TitleView) findViewById(R.id.tv_titleView);
        tvTotalCash = (TextView) findViewById(R.id.tv_totalCash);
        btGetCash = (Button) findViewById(R.id.bt_getCash);
        listView = (MyListView) findViewById(R.id.mlv_listView);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
    }

    private void initData(){
        titleView.setLeftToBack(this);
        loadingDialog = new LoadingDialog(this, true);
        btGetCash.setOnClickListener(this);
        list = new ArrayList<OrderListBean2.OrderBean2>();
        adapter = new GetCashAdapter(this, list);
        // Load-more is switched off before the adapter is attached.
        listView.setPullLoadEnableBeforeSetAdapter(false);
        listView.setAdapter(adapter);
        listView.setListViewListener(this);
        listView.setEmptyView(rlEmpty);
    }

    private void initIntent(){
        // A launch that carries only a type has no balance extra, so this shows "0.0" until push()
        // replaces it.
        banlance = getIntent().getDoubleExtra("banlance", 0);
        tvTotalCash.setText("" + banlance);

        // Read separately from the balance extra; only 110 triggers a server fetch of the balance.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 110:
                push();
                break;
        }
    }

    /**
     * Refreshes the displayed text and the field banlance, which onClick checks before
     * withdrawing.
     */
    private void push(){
        final WalletRequest walletRequest = new WalletRequest(this);
        walletRequest.setOnSuccessListener(new WalletRequest.OnSuccessListener() {
            @Override
            public void onSuccess() {
                banlance = walletRequest.getBanlance();
                tvTotalCash.setText("" + banlance);
            }
        });
        walletRequest.getWallet();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the orders from the start and also stores fresh user details in
        // AccountPreferenceHelper.
        request(true);
        requestUserDetail();
    }

    @Override
    public void onLoadMore() {
        request(false);
    }

    /**
     * Refresh always sends startId -1. Load-more uses the last loaded item as the cursor: with 10
     * items loaded it sends list.get(9).startId, and with none loaded it sends -1.
     */
    private void request(boolean refresh){
        mStartLoadDataTime = System.currentTimeMillis();
        int startId = -1;
        if(refresh == false){
            if(list.size() == 0){
                startId = -1;
            }else{
                startId = list.get(list.size() - 1).startId;
            }
        }
        requestDate(startId, refresh);
    }

    private void requestDate(int startId, final boolean refresh){
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }

        WalletHttpTask walletHttpTask = new WalletHttpTask();
        String walletId = AccountPreferenceHelper.newInstance().getWalletId();
        // Asks for pages of 10. This size must match the "< 10" check below, which decides whether
        // the last page has been reached.
        walletHttpTask.getOrderList2(walletId, 0, 10, startId, new HttpRequestBase.TaskCallBack() {

            @Override
            public <T> void callback(T t) {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                // The list is cleared only once the response arrives, so old rows stay visible
                // while refreshing. They are removed even if the response turns out null or empty.
                if(refresh){
                    list.clear();
                    adapter.notifyDataSetChanged();
                }

                OrderListBean2 bean = (OrderListBean2) t;
                if(bean != null){
                    if(bean.banceArray != null && bean.banceArray.size() != 0){
                        list.addAll(bean.banceArray);
                        adapter.notifyDataSetChanged();
                        // A page shorter than 10, for example 4 items, is passed as true to tell
                        // the list that no further pages follow.
                        MyListViewLoadUtils.listViewDelays(listView, list, bean.banceArray.size() < 10, true, null);
                    }else{
                        // Nothing new arrived, so only the refresh and load-more indicators are
                        // stopped.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }
                }else{
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }
            }
        });
    }

    /**
     * The details are stored only for a non-null response with result 0; any other response is
     * ignored silently.
     */
    public void requestUserDetail(){
        CrmHttpTask crmHttpTask = new CrmHttpTask();
        crmHttpTask.getUserDetail(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                AgentBean loginBean = (AgentBean) t;
                if(loginBean != null && loginBean.result == 0){
                    AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                    helper.putUserInfo(loginBean);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_getCash:
                // Checks run in this order: VerifyDialog, company status 3, a bound card, then a
                // positive balance. Without a bound card the user is sent to card binding instead
                // of withdrawing.
                if (VerifyDialog.isVerifyPassed(this)) {
                    if (mPreFerenceHelper.getCompanyStatus() != 3) {
                        ToastUtil.showShorMsg(this, getString(R.string.personal_firm_unapprove_and_refresh));
                        return;
                    }

                    boolean isBank = AccountPreferenceHelper.newInstance().getIsBank(false);
                    if (isBank) {
                        if (banlance > 0) {
                            CashOutListActivity2.startCashOutListActivity2(this, REQUEST_WITHDRAW_LIST);
                            stopWalletControl();
                        } else {
                            ToastUtil.showShorMsg(this, getString(R.string.wallet_no_list));
                        }
                    } else {
                        BindBankCardStepOneActivity.startBindBankCardStepOneActivity(this);
                        stopWalletControl();
                    }

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the withdraw list is handled. It reads "totalMoney" from the result
        // and reloads the order list from the start.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_WITHDRAW_LIST:
                    banlanedMoney = data.getDoubleExtra("totalMoney", 0);
                    request(true);
                    break;
            }
        }
    }
}
