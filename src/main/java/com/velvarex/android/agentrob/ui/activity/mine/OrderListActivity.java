/*
 * Lists the member's orders with pull-to-refresh and load-more paging, and carries out the
 * per-order actions the adapter reports through mOrderListener. The page field is the shared
 * paging cursor. onRefresh resets it to 1, onLoadMore increments it before reqHttpData runs, and
 * the callback steps it back when a load-more fails. Cancelling an order, or finding its payment
 * window expired, calls onRefresh. Continuing a payment starts the order-create page for a result
 * under REQ_CONTINUE, and onActivityResult reports the payment outcome as a toast.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.member.MineOrderBean;
import com.velvarex.android.agentrob.bean.member.OrderDialogBean;
import com.velvarex.android.agentrob.bean.member.OrderListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.member.BuyMemberActivity;
import com.velvarex.android.agentrob.ui.activity.member.HegemonActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberBaseActivity;
import com.velvarex.android.agentrob.ui.activity.member.OrderCreateActivity;
import com.velvarex.android.agentrob.ui.activity.member.SmartRefreshActivity;
import com.velvarex.android.agentrob.ui.adapter.member.OrderListAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;

import java.util.ArrayList;

/**
 * @Description: 我的订单
 */
public class OrderListActivity extends BaseActivity implements MyListView.IListViewListener {

    private TitleView mTitleView;
    private EmptyView mEmptyView;
    private LoadingDialog mLoadingDialog;
    private MyListView mListView;
    private OrderListAdapter mAdapter;
    /**
     * Shared with mAdapter; request callbacks clear or extend it in place and then notify the
     * adapter.
     */
    private ArrayList<MineOrderBean> mList = new ArrayList<>();

    /**
     * 1-based page number sent with each list request.
     */
    private int page = 1;

    public static void startOrderListActivity(Activity activity) {
        Intent intent = new Intent(activity, OrderListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
        // The first load shows the dialog; later pull gestures load without it.
        reqHttpData(true, true);
    }

    /**
     * initialize UI
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_order_list_title);
        mTitleView.setLeftToBack(this);
        mEmptyView = (EmptyView) findViewById(R.id.ev_empty);
        // One dialog is reused by the list, cancel and continue-pay requests.
        mLoadingDialog = new LoadingDialog(this, false);
        mListView = (MyListView) findViewById(R.id.lv_order_list);
        // mOrderListener is a field initializer, so it is already set when onCreate reaches this
        // line even though it is declared further down.
        mAdapter = new OrderListAdapter(this, mList, mOrderListener);
        mListView.setPullLoadEnableBeforeSetAdapter(false);
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setListViewListener(this);
    }

    /**
     * 网络请求
     *
     * @param isRefresh 是否刷新
     * @param needDialog 是否需要加载框
     */
    private void reqHttpData(final boolean isRefresh, final boolean needDialog) {
        // Shows the dialog only when the caller asks for it and it is not already up.
        if (!mLoadingDialog.isShowing() && needDialog)
            mLoadingDialog.show();
        new CrmHttpTask().memberOrderList(page, new HttpRequestBase.TaskCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void callback(T result) {
                // A null result leaves the list unchanged and ends the pull; a failed load-more
                // steps the page back so the next one asks for it again.
                if (result == null) {
                    if (!isRefresh)
                        page--;
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mLoadingDialog.dismiss();
                    return;
                }
                OrderListBean bean = (OrderListBean) result;
                // On success a refresh replaces the list and a load-more appends to it.
                if (bean.result == 0) {
                    if (isRefresh)
                        mList.clear();
                    mList.addAll(bean.memberOrder);
                    mAdapter.notifyDataSetChanged();
                } else if (!isRefresh) {
                    page--;
                }
                // A refresh judges the end of data from the whole list size; a load-more judges it
                // from the new page alone, e.g. a page of 4 items marks the end.
                if (isRefresh) {
                    MyListViewLoadUtils.listViewDelays(mListView, mList, mList.size() < 10, true);
                } else {
                    MyListViewLoadUtils.listViewDelaysJustLoad(mListView, bean.memberOrder, bean.memberOrder.size() < 10, true);
                }

                // Any server message is shown, on success or failure.
                if (!StringUtils.isVoid(bean.message))
                    ToastUtil.showShorMsg(OrderListActivity.this, bean.message);
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Request code for the order-create page; onActivityResult matches it to read the payment
     * result.
     */
    private final int REQ_CONTINUE = 200;

    /**
     * 取消订单
     */
    private void cancleOrder(MineOrderBean order) {
        mLoadingDialog.show();
        new CrmHttpTask().gotoCancel(order.ordercode, order.ucid, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                mLoadingDialog.dismiss();
                // A null result only shows a generic cancel-failed toast and leaves the list as it
                // is.
                if (result == null) {
                    ToastUtil.showShorMsg(OrderListActivity.this, getString(R.string.order_list_cancle_error));
                } else {
                    BaseBean b = (BaseBean) result;
                    //取消成功，刷新
                    onRefresh();
                    if(!StringUtils.isVoid(b.getMessage()))
                        ToastUtil.showShorMsg(OrderListActivity.this, b.message);
                }
            }
        });
    }

    private void reqContinuePay(final MineOrderBean order) {
        mLoadingDialog.show();
        new CrmHttpTask().complateOrder(order.ordercode, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                mLoadingDialog.dismiss();
                // A null response only dismisses the dialog.
                if (result == null)
                    return;
                //同意后跳转到支付页面，这里自定义类，传入支付页面
                OrderDialogBean bean = (OrderDialogBean) result;
                if (bean.result == 0) {
                    // An order with no time left is not reopened: a timeout toast is shown and the
                    // list reloads.
                    if(bean.leftTime <= 0){
                        ToastUtil.showShorMsg(OrderListActivity.this, getString(R.string.order_list_timeout));
                        onRefresh();
                        return;
                    }
                    // Builds a fresh bean from the response's display fields, takes the order code
                    // from the list row, and sets pageMode to 1.
                    OrderDialogBean orderBean = new OrderDialogBean();
                    orderBean.gname = bean.gname;
                    orderBean.cTime = bean.cTime;
                    orderBean.money = bean.money;
                    orderBean.showTime = bean.showTime;
                    orderBean.leftTime = bean.leftTime;
                    orderBean.ordercode = order.ordercode;
                    orderBean.pageMode = 1;
                    OrderCreateActivity.startOrderCreateActivity(OrderListActivity.this, orderBean, REQ_CONTINUE);
                }
                // Reached after starting the order-create page too, so both the navigation and the
                // server message can happen; the timeout branch returns before this line.
                if (!StringUtils.isVoid(bean.message))
                    ToastUtil.showShorMsg(OrderListActivity.this, bean.message);
            }
        });
    }

    /**
     * 根据子类型再次购买/重新测量
     */
    private void redectToBuyPage(MineOrderBean order) {
        // Chooses the purchase page from the order's subType: three types open BuyMemberActivity,
        // three open HegemonActivity with htype, TYPE_SMART opens SmartRefreshActivity, and any
        // other subType does nothing.
        switch (order.subType) {
            case MemberBaseActivity.TYPE_SILVER:
            case MemberBaseActivity.TYPE_GOLDEN:
            case MemberBaseActivity.TYPE_EXTERME:
                BuyMemberActivity.startBuyMemberActivity(this, order.subType, order.nid);
                break;
            case MemberBaseActivity.TYPE_TOP:
            case MemberBaseActivity.TYPE_CRASH:
            case MemberBaseActivity.TYPE_HEGEMON:
                HegemonActivity.startHegemonActivity(this, order.subType, order.nid, order.htype);
                break;
            case MemberBaseActivity.TYPE_SMART:
                SmartRefreshActivity.startSmartRefreshActivity(this, order.subType, order.nid, order.htype);
                break;
        }
    }

    /**
     * Adapter callbacks for the row buttons; buy-again and re-measure both go to the same purchase
     * page.
     */
    private OrderListAdapter.OnOrderListClickListener mOrderListener = new OrderListAdapter.OnOrderListClickListener() {

        @Override
        public void onBuyAgain(MineOrderBean mineOrderBean) {//再次购买
            redectToBuyPage(mineOrderBean);
        }

        @Override
        public void onCancleOrder(MineOrderBean mineOrderBean) {//取消订单
            cancleOrder(mineOrderBean);
        }

        @Override
        public void onRepeatOrder(MineOrderBean mineOrderBean) {//重新测量
            redectToBuyPage(mineOrderBean);
        }

        @Override
        public void onCoutinueOrder(MineOrderBean mineOrderBean) {//继续支付
            reqContinuePay(mineOrderBean);
        }
    };

    @Override
    public void onRefresh() {
        // Resets the cursor before requesting, and shows no dialog because the pull header already
        // indicates loading.
        page = 1;
        reqHttpData(true, false);
    }

    @Override
    public void onLoadMore() {
        // Advances the cursor before the request; the callback steps it back if the load fails.
        page++;
        reqHttpData(false, false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are read; a cancelled or failed return shows nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CONTINUE://前往支付后回调
                    String mErrorMsg = data.getStringExtra("wx_pay_order_error_message");
                    // A missing result extra defaults to 100, which takes the failure branch
                    // below.
                    int payResult = data.getIntExtra("wx_pay_result", 100);
                    // 0 shows a success toast and -2 shows nothing. Any other code shows the
                    // returned error message, or the generic failure text when that message is
                    // empty.
                    switch (payResult) {
                        case 0://支付成功：提示
                            ToastUtil.showShorMsg(this, getResources().getString(R.string.pay_success));
                            break;
                        case -2://取消支付：不做提示
                            break;
                        default:
                            if (StringUtils.isVoid(mErrorMsg)) {
                                ToastUtil.showShorMsg(this, getResources().getString(R.string.pay_faild));
                            } else {
                                ToastUtil.showShorMsg(this, mErrorMsg);
                            }
                            break;
                    }
                    break;
            }
        }
    }
}
