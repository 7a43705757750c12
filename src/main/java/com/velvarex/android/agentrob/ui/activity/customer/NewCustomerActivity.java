/*
 * Shows the agent's new-customer list, loaded ten rows per page from the phone-book request, with
 * pull-to-refresh and load-more. After each response it looks up stored receive records of type 1
 * for the current jid. Each newly added customer whose mobile matches one of these records gets
 * its red-dot flag set. The matching records are then deleted, so a dot shows only on the first
 * load after it arrives. The load-delay helper receives the start time and a last-page flag.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.CustomReceiveBean;
import com.velvarex.android.agentrob.bean.customer.PhoneBookBean;
import com.velvarex.android.agentrob.bean.customer.PhoneBookList;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.PhoneBookAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MListViewLoadUtils;
import com.velvarex.checkhouse.db.JiWuDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 新客户：通讯录/推送来的新客户列表（每页10条）。推送115存下的记录（type=1）给对应客户标红点，
 * 标过的记录随即删掉（已看过）；客户页的红点在点开足迹（phone_book_foot）时按剩下的记录重算。
 */
public class NewCustomerActivity extends BaseActivity implements MyListView.IListViewListener {

    private MyListView mListView;
    private List<PhoneBookBean> mList;
    private PhoneBookAdapter mAdapter;
    private EmptyView mEmptyView;
    private LoadingDialog mLoadingDialog;
    private long mStartLoadDataTime;
    private JiWuDb mJiWuDb;

    public static void startNewCustomerActivity(Context context, int type) {
        Intent intent = new Intent(context, NewCustomerActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 从推送（非Activity的Context）打开，需要新任务栈
     */
    public static void startNewCustomerActivity(Context context) {
        Intent intent = new Intent(context, NewCustomerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_customer);
        // Opens the same customer-foot database that CustomerActivity uses, so both screens read
        // and delete the same receive records.
        mJiWuDb = JiWuDb.create(this, CustomerActivity.CUSTOMER_FOOT_DB_NAME);
        initView();
        // The first load is a refresh, so it always requests page 1.
        requestData(true);
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tv_new_customer_title);
        titleView.setLeftToBack(this);
        mListView = (MyListView) findViewById(R.id.lv_new_customer);
        mListView.setListViewListener(this);
        mListView.setPullRefreshEnable(true);
        // Load-more starts off; the last-page flag passed to listViewDelays after each response
        // decides whether more pages exist.
        mListView.setPullLoadEnable(false);
        mList = new ArrayList<>();
        mAdapter = new PhoneBookAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mEmptyView = (EmptyView) findViewById(R.id.ev_new_customer_empty);
    }

    private void requestData(final boolean refresh) {
        // A new dialog is created for each request, and the callback dismisses it whether or not
        // data came back.
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        mStartLoadDataTime = System.currentTimeMillis();
        // The next page follows from the rows already held; with 20 rows, 20 / 10 + 1 gives page
        // 3.
        int page = refresh ? 1 : mList.size() / 10 + 1;
        new CrmHttpTask().getPhoneBook(page, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                LoadingDialog.dismissDialog(mLoadingDialog);
                PhoneBookList bean = (PhoneBookList) result;
                if (refresh) {
                    // The list is cleared only once the response arrives, so old rows stay on
                    // screen while a refresh is loading.
                    mList.clear();
                }
                // Only rows added by this response are checked for red dots; after a refresh this
                // is 0, so every row is checked.
                int startPos = mList.size();
                if (bean != null) {
                    // A null response adds nothing, and it still counts as the last page below.
                    mList.addAll(bean.phoneBook);
                }
                // 有推送记录的客户标红点
                List<CustomReceiveBean> receiveBeans = mJiWuDb.findAllByWhere(CustomReceiveBean.class,
                        "type=1 and jid=" + AccountPreferenceHelper.newInstance().getJid(0));
                if (receiveBeans != null) {
                    // Each new row is compared with every record, and a record without a mobile
                    // never matches.
                    for (int i = startPos; i < mList.size(); i++) {
                        for (CustomReceiveBean receiveBean : receiveBeans) {
                            if (receiveBean.cusMobile != null && receiveBean.cusMobile.equals(mList.get(i).mobile)) {
                                mList.get(i).isVisible = true;
                                // Deletes every type-1 record with this mobile for the current
                                // jid; the mobile is quoted and escaped before it goes into the
                                // where clause.
                                mJiWuDb.deleteByWhere(CustomReceiveBean.class, "cusMobile="
                                        + DatabaseUtils.sqlEscapeString(receiveBean.cusMobile) + " and type=1 and jid="
                                        + AccountPreferenceHelper.newInstance().getJid(0));
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The empty view follows the whole list, not just this page, so a load-more that
                // returns nothing keeps the earlier rows shown.
                mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                // The last page is reached when no bean came back or fewer than 10 rows did; for
                // example, 7 rows ends paging.
                MListViewLoadUtils.listViewDelays(mStartLoadDataTime, mListView, mList,
                        bean == null || bean.phoneBook.size() < 10, true);
            }
        });
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }
}
