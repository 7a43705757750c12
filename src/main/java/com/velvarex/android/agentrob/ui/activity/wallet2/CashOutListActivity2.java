/*
 * Lists orders that can be cashed out, lets the user tick rows up to a total of 1000, and starts
 * the withdrawal for the ticked rows. Rows load page by page through a cursor: request picks the
 * startId, and requestDate's callback appends rows to list or replaces them. Each tick, untick or
 * select-all recomputes totalMoney from the isSelected flags with calAmount, and refreshView shows
 * the result. cashOut sends the ticked rows' ordCode and type to PaymentPassActivity. A successful
 * result in onActivityResult zeroes the total and reloads from the start.
 */
package com.velvarex.android.agentrob.ui.activity.wallet2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet2.OrderListBean2;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.WalletHttpTask;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.BindBankCardStepOneActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.GestureControlActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.PaymentPassActivity;
import com.velvarex.android.agentrob.ui.adapter.wallet2.CashOutAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashOutListActivity2 extends GestureControlActivity implements MyListView.IListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code for PaymentPassActivity; onActivityResult reacts only to this code.
     */
    public static final int REQUEST_WITHDRAW = 100;

    private TextView tvSelect, tvCash;
    private TitleView titleView;
    private MyListView listView;
    private RelativeLayout rlClick;

    private LoadingDialog loadingDialog;
    private CashOutAdapter adapter;
    private List<OrderListBean2.OrderBean2> list;


    /**
     * Flipped on each tap of the select button and not reset when the list reloads, so after a
     * refresh the next tap may clear rather than select.
     */
    private boolean isAllSelect = false;//全选
    /**
     * Sum of the ticked rows' money, kept in step with the isSelected flags by calAmount. It is
     * compared with 1000 when ticking and with 50 when cashing out.
     */
    private double totalMoney;

    public static void startCashOutListActivity2(Activity mActivity, int requestcode) {
        Intent intent = new Intent(mActivity, CashOutListActivity2.class);
        mActivity.startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_list2);
        initView();
        initData();
        // The list is still empty here, so request(false) sends startId -1 and clears nothing, and
        // the first page loads as a plain append.
        request(false);
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.tv_titleView);
        tvCash =  (TextView) findViewById(R.id.tv_cash);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        listView = (MyListView) findViewById(R.id.mlv_listView);
        rlClick = (RelativeLayout) findViewById(R.id.rl_click);
    }

    private void initData() {
        titleView.setLeftToBack(this);
        tvSelect.setOnClickListener(this);
        rlClick.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this, true);
        list = new ArrayList<>();
        adapter = new CashOutAdapter(this, list);
        listView.setPullLoadEnableBeforeSetAdapter(false);
        listView.setAdapter(adapter);
        listView.setListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // The total is zeroed before reloading because the rows carrying the ticks are about to be
        // cleared.
        totalMoney = 0;
        refreshView();
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        request(true);
    }

    @Override
    public void onLoadMore() {
        request(false);
    }

    private void request(boolean isRefresh) {
        // A refresh always uses -1. A load-more uses the startId of the last loaded row as the
        // cursor and falls back to -1 when nothing has loaded yet.
        int startId = -1;//分页游标
        if (isRefresh == false) {//加载更多
            if (list.size() != 0) {
                startId = list.get(list.size() - 1).startId;
            } else {
                startId = -1;
            }
        }
        requestDate(startId, isRefresh);
    }

    private void requestDate(int startId, final boolean refresh){
        new WalletHttpTask().getOrderList2(AccountPreferenceHelper.newInstance().getWalletId(),
                3, 10, startId, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T response) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On refresh the list is emptied before the response is checked, so a failed
                // refresh leaves it empty.
                if (refresh) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                // The cast comes before the null check; a null response stays null and takes the
                // else branch.
                OrderListBean2 orderListBean = (OrderListBean2) response;
                if (orderListBean != null){
                    if (orderListBean.banceArray != null && orderListBean.banceArray.size() != 0) {
                        list.addAll(orderListBean.banceArray);
                        adapter.notifyDataSetChanged();
                        // A page of fewer than 10 rows is passed to the helper as true, matching
                        // the 10 sent with the request.
                        MyListViewLoadUtils.listViewDelays(listView, list, orderListBean.banceArray.size() < 10, true, null);
                    } else {
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }
                }else {
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count header rows, so they are shifted to index into list. A tap on a
        // header gives a negative index and is ignored.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0){
            if (list.get(position).isSelected){
                list.get(position).isSelected = false;
                ((ImageView)view.findViewById(R.id.iv_status)).setImageDrawable(adapter.noSelectDrawable);
                totalMoney = calAmount();
                refreshView();
            } else {
                // Ticking is refused when the total already exceeds 1000 or the new row would push
                // it past 1000. With 900 ticked, a row of 150 makes 1050 and only a toast is
                // shown, while a row of 100 makes exactly 1000 and is accepted.
                if (totalMoney > 1000){
                    ToastUtil.showShorMsg(this, getString(R.string.get_cash_checke_tomuch));
                }else {
                    if (totalMoney + list.get(position).money > 1000){
                        ToastUtil.showShorMsg(this, getString(R.string.get_cash_checke_tomuch));
                    }else {
                        list.get(position).isSelected = true;
                        totalMoney = calAmount();
                        ((ImageView)view.findViewById(R.id.iv_status)).setImageDrawable(adapter.selectedDrawable);
                        refreshView();
                    }
                }
            }
        }
    }

    /**
     * Adds the ticked rows' money through BigDecimal values built from each double's decimal
     * string. That way 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004. An empty or null list
     * gives 0.
     */
    private double calAmount() {
        double money = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).isSelected) {

                BigDecimal b1 = new BigDecimal(Double.toString(money));
                BigDecimal b2 = new BigDecimal(Double.toString(list.get(i).money));
                money = b1.add(b2).doubleValue();
            }
        }
        return money;
    }

    private void refreshView() {
        // The total is appended to the currency symbol as a raw double, so a whole amount shows
        // with one decimal, for example 50.0.
        tvCash.setText(getResources().getString(R.string.renminbi) +
                totalMoney);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select:
                // Toggles between selecting every loaded row that fits under the 1000 cap and
                // clearing them all. The adapter then redraws all the status icons.
                isAllSelect = !isAllSelect;
                selectAllItem(isAllSelect);
                totalMoney = calAmount();
                adapter.notifyDataSetChanged();
                refreshView();
                break;
            case R.id.rl_click:
                cashOut();
                break;
        }
    }

    private void selectAllItem(boolean select) {
        double sum = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            // As when tapping each row in turn: a row that would take the sum past 1000 is left out.
            list.get(i).isSelected = select && sum + list.get(i).money <= 1000;
            // For example, rows of 600, 500 and 300 tick 600 (sum 600), skip 500 (the sum would
            // reach 1100) and tick 300 (sum 900).
            if (list.get(i).isSelected) {
                sum = new BigDecimal(Double.toString(sum)).add(new BigDecimal(Double.toString(list.get(i).money))).doubleValue();
            }
        }
    }

    private void cashOut() {
        // Without a bound bank card the user is sent to bind one first. Otherwise a total under 50
        // is refused with a toast.
        if (!AccountPreferenceHelper.newInstance().getIsBank(false)){
            BindBankCardStepOneActivity.startBindBankCardStepOneActivity(this);
            stopWalletControl();
        } else if (totalMoney < 50){
            ToastUtil.showShorMsg(this, getString(R.string.get_cash_less50));
        } else {
            // Each ticked row becomes an object holding its ordCode and type. The array's JSON
            // text goes to PaymentPassActivity under REQUEST_WITHDRAW.
            JSONArray idArray = new JSONArray();
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject jo = new JSONObject();
                if (list.get(i).isSelected) {
                    try {
                        jo.put("ordCode", list.get(i).ordCode);
                        jo.put("type", list.get(i).type);
                        idArray.put(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            PaymentPassActivity.startPaymentPassActivity(this, idArray.toString(), REQUEST_WITHDRAW);
            stopWalletControl();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_WITHDRAW){
            // On success the ticks go away with the reload, so the total is zeroed and the list
            // refreshed from the first page. Any other result only shows a failure toast.
            if (resultCode == RESULT_OK){
                ToastUtil.showShorMsg(this, "提现成功");
                totalMoney = 0;
                refreshView();
                request(true);
            }else {
                ToastUtil.showShorMsg(this, "提现失败");
            }
        }
    }
}
