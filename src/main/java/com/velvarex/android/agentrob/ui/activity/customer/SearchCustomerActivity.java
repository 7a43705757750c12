/*
 * Search screen for customers. Each edit of the search box sends the trimmed text, along with the
 * status passed in by the caller, to getCustomerList and shows the matches in mListView. Tapping a
 * match opens the customer detail screen while this screen stays open. Tapping the search button
 * or the surrounding container, or pressing Back, closes the screen with RESULT_OK and an exit
 * animation. Scrolling the list hides the soft keyboard, and onResume and onPause report the page
 * to the analytics agent.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.CustomerBean;
import com.velvarex.android.agentrob.bean.customer.CustomerListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.adapter.customer.CustomerAdapter;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchCustomerActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private RelativeLayout mSearchcontainer;
    private EditText mSearchEt;
    private List<CustomerBean> mCustomerList;
    private CustomerAdapter mCustomerAdapter;
    private ListView mListView;

    /**
     * The status is stored under "status" and read back in requestCustomer for every query,
     * defaulting to 0.
     */
    public static void startSearchCustomerActivityForResult(Activity activity,
                                                            int cusStatus, int requestCode) {
        Intent intent = new Intent(activity, SearchCustomerActivity.class);
        intent.putExtra("status", cusStatus);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before init, because init hands this list to the adapter.
        mCustomerList = new ArrayList<>();
        setContentView(R.layout.search_customer);
        init();
    }

    private void init() {
        mSearchEt = (EditText) findViewById(R.id.et_customer_search);
        mListView = (ListView) findViewById(R.id.lv_cus_search);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.tv_search_cus_button).setOnClickListener(this);
        // Connects the search box to its clear view and to searchChangedListener, which drives
        // every query.
        EditTextUtils.bindCleaner(mSearchEt, findViewById(R.id.v_clear_search), searchChangedListener);

        mSearchcontainer = (RelativeLayout) findViewById(R.id.rl_search_customer);
        mSearchcontainer.setOnClickListener(this);
        mListView.setOnScrollListener(mOnScrollListener);

        mCustomerAdapter = new CustomerAdapter(this, mCustomerList, null);
        mListView.setAdapter(mCustomerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button and the outer container both lead to the same close path as Back.
            case R.id.tv_search_cus_button:
            case R.id.rl_search_customer:
                cancel();
                break;
        }
    }

    private void cancel() {
        // No data intent is attached, so the caller receives only the result code.
        setResult(RESULT_OK);
        KeyboardUtils.hideSoftInput(this);
        finish();
        // No enter animation is used, and search_finish plays as the exit; it is called right
        // after finish so it applies to this closing.
        overridePendingTransition(0, R.anim.search_finish);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the keyboard on every scroll state change, including the start of a drag.
            KeyboardUtils.hideSoftInput(SearchCustomerActivity.this);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the index into mCustomerList, which matches the
        // adapter's rows; the keyboard is hidden after the detail screen is started.
        CustomDetailActivity.startCustomDetailActivityFromReceiver(this, mCustomerList.get(position));
        KeyboardUtils.hideSoftInput(this);
    }

    private EditTextUtils.EditTextChangedListener searchChangedListener = new EditTextUtils.EditTextChangedListener() {

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only input counts as empty. Hiding the list leaves the old rows in
            // mCustomerList until the next reply replaces them.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                mListView.setVisibility(View.VISIBLE);
                requestCustomer(s.toString().trim());
            } else {
                mListView.setVisibility(View.GONE);
                findViewById(R.id.tv_search_null).setVisibility(View.GONE);
            }
        }
    };

    private void requestCustomer(final String searchKey) {
        // A request goes out on every text change, and a reply replaces the whole list only while
        // its query still matches the search box. The
        // list is cleared even when the result is null, so a failed request shows the no-result
        // notice.
        new CrmHttpTask().getCustomerList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (!searchKey.equals(mSearchEt.getText().toString().trim())) {
                    return;
                }
                CustomerListBean entity = (CustomerListBean) result;
                mCustomerList.clear();
                if (entity != null) {
                    mCustomerList.addAll(entity.Cusment);
                }
                mCustomerAdapter.notifyDataSetChanged();
                if (mCustomerList.size() == 0) {
                    findViewById(R.id.tv_search_null).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_search_null).setVisibility(View.GONE);
                }
            }
        }, 0, -1, getIntent().getIntExtra("status", 0), searchKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page's resume to the analytics agent; it is paired with the onPause call
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports this page's pause, closing the period opened in onResume.
        MobclickAgent.onPause(this);
    }
}
