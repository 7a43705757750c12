/*
 * Searches customers as the user types and lets the user tick up to three of them to hand back to
 * the caller. Each non-blank edit of the search box calls requestDate, which queries
 * CrmHttpTask.homeCusList with the fid extra (0 when absent) and the trimmed text; the results
 * fill mSearchList and are shown through RecommendAdapter. Taps on rows move beans in and out of
 * mSelectList, which lasts across searches because only mSearchList is cleared. The search button,
 * the recommend container and the back key each finish with RESULT_OK and put the picked list
 * under returnlist.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.CusListBean;
import com.velvarex.android.agentrob.bean.customer.HomeCusBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.adapter.customer.RecommendAdapter;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.KeyboardUtils;
import com.velvarex.lib.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerSearchActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private LinearLayout mSearchcontainer;
    private LoadingDialog mLoadingDialog;
    private EditText mSearchEt;
    private ListView mListView;
    private RecommendAdapter mAdapter;
    private List<HomeCusBean> mSearchList;
    private int fid;

    /**
     * fid from this launcher goes into every search request.
     */
    public static void startCustomerDialog(Activity activity, int fid, int requestCode) {
        Intent intent = new Intent(activity, CustomerSearchActivity.class);
        intent.putExtra("fid", fid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_customer);
        // Both lists must exist before initView, because the adapter wraps mSearchList and row
        // taps use mSelectList.
        mSelectList = new ArrayList<>();
        mSearchList = new ArrayList<>();
        fid = getIntent().getIntExtra("fid", 0);
        initView();
    }

    private void initView() {
        mSearchEt = (EditText) findViewById(R.id.et_search_customer);
        mListView = (ListView) findViewById(R.id.lv_customer_search);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.tv_search_customer_button).setOnClickListener(this);
        findViewById(R.id.rl_search_customer_recommend).setOnClickListener(this);
        // Binds the clear view to the search box and sends text changes to searchChangedListener,
        // which starts each search.
        EditTextUtils.bindCleaner(mSearchEt, findViewById(R.id.v_clear_search_customer), searchChangedListener);
        mSearchcontainer = (LinearLayout) findViewById(R.id.rl_search_customer_recommend);
        mSearchcontainer.setOnClickListener(this);
        mListView.setOnScrollListener(mOnScrollListener);
        mAdapter = new RecommendAdapter(this, mSearchList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Each query shows its own loading dialog. A reply is used only while its query still matches
     * the search box. The list is cleared before filling, so a null bean or a non-zero result
     * shows the empty-state text.
     */
    private void requestDate(final String str) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = new LoadingDialog(this, true);

        mLoadingDialog.show();

        new CrmHttpTask().homeCusList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // This dismiss runs before the staleness check and closes whichever dialog is
                // current, so a late reply for an older query also closes the newest query's
                // dialog.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Example: typing "ab" sends "a" and then "ab"; if the "a" reply arrives while the
                // box reads "ab", it returns here and leaves the list unchanged.
                if (!str.equals(mSearchEt.getText().toString().trim())) {
                    return;
                }
                CusListBean bean = (CusListBean) t;
                mSearchList.clear();
                if (bean != null && bean.result == 0) {
                    mSearchList.addAll(bean.Singlecus);
                }
                mAdapter.notifyDataSetChanged();
                if (mSearchList.size() == 0) {
                    findViewById(R.id.tv_search_customer_rec_null).setVisibility(View.VISIBLE);
                    LogUtils.d("is null");
                } else {
                    findViewById(R.id.tv_search_customer_rec_null).setVisibility(View.GONE);
                    LogUtils.d("not is null");
                }

            }
        }, fid, str);
    }

    private EditTextUtils.EditTextChangedListener searchChangedListener = new EditTextUtils.EditTextChangedListener() {

        @Override
        public void afterTextChanged(Editable s) {
            // The search icon follows the raw text, while searching follows the trimmed text: "  "
            // hides the icon, but it sends no query and hides both the list and the empty-state
            // text.
            findViewById(R.id.iv_search_customer_icon).setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(s.toString().trim())) {
                mListView.setVisibility(View.VISIBLE);
                requestDate(s.toString().trim());
            } else {
                mListView.setVisibility(View.GONE);
                findViewById(R.id.tv_search_customer_rec_null).setVisibility(View.GONE);
            }
        }
    };

    private List<HomeCusBean> mSelectList;
    private int num;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox checkView = (CheckBox) view.findViewById(R.id.cb_item_recommend);
        boolean isChecked = checkView.isChecked();
        if (position < 0) {
            return;
        } else {
            HomeCusBean bean = mSearchList.get(position);
            // Once three are ticked, a tap on an unticked row only restores the box from
            // bean.isSelect and shows the toast; a ticked row can still be unticked.
            if (mSelectList.size() >= 3 && !mSelectList.contains(bean)) {

                ToastUtil.showShorMsg(this, getString(R.string.vip_apply_overtop));

                checkView.setChecked(bean.isSelect);
                LogUtils.d("is unchecked = " + bean.isSelect);
            } else {
                // Membership uses List.contains, so it depends on HomeCusBean's equals. Both
                // branches flip bean.isSelect and set the box to the opposite of the state read
                // before the tap, which keeps the bean, the box and mSelectList in step.
                if (mSelectList.contains(bean)) {
                    bean.isSelect = !bean.isSelect;
                    mSelectList.remove(bean);
                    checkView.setChecked(isChecked ? false : true);
                    num--;
                } else {
                    bean.isSelect = !bean.isSelect;
                    mSelectList.add(bean);
                    checkView.setChecked(isChecked ? false : true);
                    num++;
                }
            }
            // Redraws the rows so each tick matches its bean's isSelect.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Both views return the same result, and getIntent() is reused as the result Intent, so it
        // still carries the fid extra.
        switch (v.getId()) {
            case R.id.tv_search_customer_button:
                Intent i = getIntent();
                i.putExtra("returnlist", (Serializable) mSelectList);
                setResult(RESULT_OK, i);
                cancel();
                break;
            case R.id.rl_search_customer_recommend:
                Intent intent = getIntent();
                intent.putExtra("returnlist", (Serializable) mSelectList);
                setResult(RESULT_OK, intent);
                cancel();
                break;
        }
    }

    /**
     * Hides the keyboard before finishing.
     */
    private void cancel() {
        KeyboardUtils.hideSoftInput(CustomerSearchActivity.this);
        CustomerSearchActivity.this.finish();
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any change of scroll state, including the end of a fling, hides the keyboard.
            KeyboardUtils.hideSoftInput(CustomerSearchActivity.this);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Back acts as a confirm: it returns RESULT_OK with the current picks and does not call super,
     * so this key never gives the caller a cancelled result.
     */
    @Override
    public void onBackPressed() {
        Intent i = getIntent();
        i.putExtra("returnlist", (Serializable) mSelectList);
        setResult(RESULT_OK, i);
        cancel();
    }
}
