/*
 * Fetches paged CommissionItem results for a keyword, scoped by the cityId, areaId and isSide
 * launch extras, and keeps a search history stored through SharedPreferencesUtil. Before a search,
 * the history list is shown with its header and its clear-all footer. A search starts when a
 * keyword is submitted from the keyboard or a history entry is tapped: it resets to page 1, hides
 * the history, saves the keyword and loads results into the pull list. The pull list's refresh and
 * load-more callbacks reuse the same fetch, and derive the page number from how many items are
 * already loaded. Emptying the input clears the results and shows the history again.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.home.DistributionHouseAdapter;
import com.velvarex.android.agentrob.ui.adapter.home.HomeHistoryAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.DensityUtil;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.SharedPreferencesUtil;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.ui.widget.listview.MListView;
import com.velvarex.lib.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Observable;

public class SearchHousesActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * History entries, each a BaseBean with the keyword in message; getHistoryData rebuilds them
     * from preferences.
     */
    private ArrayList<BaseBean> mHistoryList = new ArrayList<BaseBean>();

    private DistributionHouseAdapter mAdapter;
    private HomeHistoryAdapter mHistoryAdapter;
    private EditText mSearchET;
    private MyListView mListView;
    private MListView mHistoryMLV;
    private TextView mHistoryHeader;
    private TextView mHistoryFooter;
    private ImageView mClearInputImg;
    private TextView mCancleTV;
    private EmptyView mEmptyView;
    /**
     * The keyword last submitted. Every fetch, including pull-refresh and load-more, sends this
     * value and not the current input text.
     */
    private String mSearchString = "";
    private LoadingDialog   mLoadingDialog;
    private ArrayList<CommissionItem> mList = new ArrayList<CommissionItem>();
    /**
     * 1-based page number sent with each fetch.
     */
    private int page = 1;

    /**
     * The three ints are stored as extras and read back in getDistributionHouse; an absent extra
     * reads as 0.
     */
    public static void startSearchHousesActivity(Activity context, int cityId, int areaId ,int isSide) {
        Intent intent = new Intent(context, SearchHousesActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("areaId", areaId);
        intent.putExtra("isSide", isSide);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        initView();
        initSearchResultView();
    }


    private void initView() {
        mEmptyView = (EmptyView) findViewById(R.id.ev_search_empty);
        mEmptyView.setPromptImage(getResources().getDrawable(R.drawable.ic_no_house));
        mLoadingDialog = new LoadingDialog(this, false);
        mClearInputImg = (ImageView) findViewById(R.id.img_search_clear);
        mSearchET = (EditText) findViewById(R.id.et_hSearch);
        mSearchET.addTextChangedListener(mSearchWatcher);
        mCancleTV = (TextView) findViewById(R.id.tv_hSearch_cancle);

        mClearInputImg.setOnClickListener(this);
        mCancleTV.setOnClickListener(this);
        mSearchET.setOnEditorActionListener(mEditListener);
        // History is loaded before the adapter is built, so the empty check below sees the stored
        // entries.
        getHistoryData();
        mHistoryMLV = (MListView) findViewById(R.id.lv_history_search);
        mHistoryMLV.setPullLoadEnableBeforeSetAdapter(false);
        mHistoryMLV.setPullLoadEnable(false);
        mHistoryMLV.setPullRefreshEnable(false);
        mHistoryAdapter = new HomeHistoryAdapter(this, mHistoryList);
        addHistoryHeader();
        addHistoryFooter();
        // With no stored history, the header and footer stay hidden until a search makes them
        // visible.
        if (mHistoryList.size() <= 0) {
            mHistoryFooter.setVisibility(View.GONE);
            mHistoryHeader.setVisibility(View.GONE);
        }
        mHistoryMLV.setAdapter(mHistoryAdapter);
        mHistoryMLV.setOnItemClickListener(this);
    }


    private void initSearchResultView() {
        mAdapter = new DistributionHouseAdapter(this, mList);
        mListView = (MyListView) findViewById(R.id.lv_search_result);
        mListView.setPullLoadEnableBeforeSetAdapter(false);
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mAdapter);
        mListView.setListViewListener(new MyListView.IListViewListener() {

            @Override
            public void onRefresh() {
                page = 1;
                getDistributionHouse(true, false);
            }

            @Override
            public void onLoadMore() {
                // Assumes ten items per page: with 23 items loaded, 23 / 10 + 1 = 3; with exactly
                // 20 loaded, the page is also 3.
                page = mList.size() / 10 + 1;
                getDistributionHouse(false, false);
            }
        });
    }

    private void addHistoryHeader() {
        mHistoryHeader = new TextView(this);
        // Padding values are converted from dp to pixels.
        mHistoryHeader.setPadding(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 5), 0,
                DensityUtil.dip2px(this, 5));
        mHistoryHeader.setText(getResources().getString(R.string.home_search_history));
        mHistoryHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHistoryHeader.setTextColor(getResources().getColor(R.color.tab_text_normal));
        mHistoryMLV.addHeaderView(mHistoryHeader);
    }

    private void addHistoryFooter() {
        mHistoryFooter = new TextView(this);
        // The id lets onClick recognise the footer, because it is created in code and has no
        // layout id.
        mHistoryFooter.setId(R.id.tv_clear_search);
        mHistoryFooter.setPadding(0, DensityUtil.dip2px(this, 15), 0,
                DensityUtil.dip2px(this, 15));
        mHistoryFooter.setText(getResources().getString(R.string.home_search_clear));
        mHistoryFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHistoryFooter.setTextColor(getResources().getColor(R.color.tab_text_normal));
        mHistoryFooter.setBackgroundResource(R.drawable.item_background);
        mHistoryFooter.setOnClickListener(this);
        mHistoryFooter.setGravity(Gravity.CENTER);
        mHistoryMLV.addFooterView(mHistoryFooter);

    }

    private void getHistoryData() {
        // Blank array entries are skipped, so mHistoryList can be shorter than the stored array.
        String[] arr = SharedPreferencesUtil.getStringArray();
        for (int i = 0; i < arr.length; i++) {
            BaseBean bean = new BaseBean();
            if (!StringUtils.isVoid(arr[i])) {
                bean.message = arr[i];
                mHistoryList.add(bean);
            }
        }
    }

    private void upDataHistory(String name) {
        // Saves the keyword, then rebuilds the list from preferences instead of inserting into it,
        // so order and content follow what the stored array returns.
        SharedPreferencesUtil.putStringSet(name);
        mHistoryList.clear();
        getHistoryData();
        mHistoryAdapter.notifyDataSetChanged();
    }

    private TextView.OnEditorActionListener mEditListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is handled; other actions return false so the
            // default handling continues.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(SearchHousesActivity.this);
                mSearchString = mSearchET.getText().toString();
                // A blank keyword shows an error toast and returns false, leaving the current
                // results untouched.
                if (StringUtils.isVoid(mSearchString)) {
                    ToastUtil.showShorMsg(SearchHousesActivity.this,
                            getResources().getString(R.string.home_search_error));
                } else {
                    page = 1;
                    // Refreshes with the loading dialog shown; the old results are replaced once
                    // the response arrives.
                    getDistributionHouse(true, true);
                    getSearchResult();
                    mHistoryFooter.setVisibility(View.VISIBLE);
                    mHistoryHeader.setVisibility(View.VISIBLE);
                    // Reads the input again rather than mSearchString; at this point both hold the
                    // same text.
                    upDataHistory(mSearchET.getText().toString());
                    return true;
                }
            }
            return false;
        }

    };

    @Override
    public void update(Observable observable, Object data) {

    }

    private TextWatcher mSearchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks the whole current text, not the changed range. Once it is empty, results are
            // cleared and history is shown, so the clear button's setText("") also ends up here.
            if (StringUtils.isVoid(mSearchET.getText().toString())) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mHistoryMLV.setVisibility(View.VISIBLE);
                mClearInputImg.setVisibility(View.GONE);
            } else {
                mClearInputImg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void getSearchResult() {
        mHistoryMLV.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.img_search_clear:
            mSearchET.setText("");
            break;
        case R.id.tv_hSearch_cancle:
            KeyboardUtils.hideSoftInput(mSearchET);
            finish();
            break;
        case R.id.tv_clear_search:
            // Clears the stored history as well as the in-memory list, and hides the header and
            // footer.
            SharedPreferencesUtil.clearString();
            mHistoryFooter.setVisibility(View.GONE);
            mHistoryHeader.setVisibility(View.GONE);
            mHistoryList.clear();
            mHistoryAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is shifted by the result list's header count plus one before the
        // history list is indexed; positions below that offset are ignored.
        if (position - mListView.getHeaderViewsCount() - 1 >= 0) {
            BaseBean bean = mHistoryList.get(position - mListView.getHeaderViewsCount() - 1);
            mSearchString = bean.message;
            // Re-saves the tapped entry, then fills the input with it and moves the cursor to the
            // end; setText fires the watcher, which shows the clear button.
            upDataHistory(mSearchString);
            mSearchET.setText(mSearchString);
            mSearchET.setSelection(mSearchString.length());
            page = 1;
            getDistributionHouse(true, true);
            getSearchResult();
        }

    }

    /**
     * isRefresh decides whether a successful response replaces the list or is appended to it.
     * needShowDialog only controls showing the loading dialog, which the callback dismisses
     * whatever the outcome.
     */
    public void getDistributionHouse(final boolean isRefresh ,boolean needShowDialog) {
        if(!mLoadingDialog.isShowing() && needShowDialog){
            mLoadingDialog.show();
        }
        new CrmHttpTask().getBuildingList(new HttpRequestBase.TaskCallBack() {

            @Override
            public <T> void callback(T obj) {
                if(mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                CommissionItem result = (CommissionItem) obj;
                // A null response is replaced with an empty CommissionItem so the checks below can
                // still run.
                if (result == null) {
                    result = new CommissionItem();
                }
                // Items are applied only when the result code is 0; when isRefresh is true, the
                // old list is cleared first.
                if (result.result == 0) {
                    if(isRefresh){
                        mList.clear();
                    }
                    mList.addAll(result.items);
                    mAdapter.notifyDataSetChanged();
                }

                if(isRefresh){
                    // After a refresh, the load state is updated with the whole list and a flag
                    // that is true when fewer than 10 items are loaded; for example, 7 items give
                    // true.
                    MyListViewLoadUtils.listViewDelays(mListView, mList, mList.size() < 10 ? true
                            : false, true);
                }else{
                    // After a load-more, only the new page is passed: 10 new items give false, 4
                    // give true.
                    MyListViewLoadUtils.listViewDelaysJustLoad(mListView, result.items,
                            result.items.size() < 10 ? true : false, true);
                }

                // Any non-empty server message is shown as a toast, whatever the result code.
                if (!StringUtils.isVoid(result.message)) {
                    ToastUtil.showShorMsg(SearchHousesActivity.this, result.message);
                }
            }
        },  0, getIntent().getIntExtra("cityId", 0), page, 1,getIntent().getIntExtra("isSide", 0), getIntent().getIntExtra("areaId", 0), mSearchString);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if(mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }
}
