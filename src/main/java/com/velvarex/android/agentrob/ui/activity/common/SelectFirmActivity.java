/*
 * Lets the user pick a company from server search results and hands the choice back to the caller
 * in a result Intent. Every edit of the search field starts a new query through the watcher. Each
 * response refills the shared beanList, which the inner adapter reads directly, and then switches
 * the screen between the list and an "add" prompt. When nothing matches, the add button opens
 * AddFirmActivity and its reply is passed back with an id of 0. Tapping a row or a successful add
 * both end the activity with RESULT_OK.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.FirmBean;
import com.velvarex.android.agentrob.bean.mine.SearchFirmBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.mine.AddFirmActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.KeyboardUtils;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择公司
 */
public class SelectFirmActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Shared by reference with mAdapter: searchFirm clears and refills this same list, so it must
     * not be reassigned once the adapter has been built.
     */
    private List<FirmBean> beanList;
    private ListView mListView;
    private SelectFirmAdapter mAdapter;
    private TextView mSearchEmptyTv;
    private TitleView mTitleView;
    private Button mAddBtn;
    private EditText searchEt;
    private ImageButton cancelBtn;
    private TextView cancelTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_firm);
        createView();
        // The first load sends a single space as the keyword with isNeedEmpty false, so an empty
        // response still shows the list instead of the not-found prompt.
        searchFirm(" ", false);
    }

    /**
     * Any change of scroll state, including the start of a drag, hides the soft keyboard so it
     * does not cover the rows.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            KeyboardUtils.hideSoftInput(SelectFirmActivity.this);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private void createView() {
        mTitleView = (TitleView) findViewById(R.id.tv_select_firm_title);
        mTitleView.setLeftToBack(this);
        // The right title button opens the dialer with the about_us_phone string filled in;
        // ACTION_DIAL only prefills the number and does not place the call.
        mTitleView.mRightButtonIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + getResources().getString(R.string.about_us_phone)));
                startActivity(phoneIntent);
            }
        });
        // Must exist before the adapter below is created, because the adapter keeps this exact
        // list instance.
        beanList = new ArrayList<>();
        searchEt = (EditText) findViewById(R.id.et_search_firm);
        // The watcher is a field initializer, so it is already set when createView runs from
        // onCreate.
        searchEt.addTextChangedListener(watcher);
        cancelBtn = (ImageButton) findViewById(R.id.iv_clear_search_firm);
        cancelBtn.setOnClickListener(this);
        cancelTv = (TextView) findViewById(R.id.tv_search_firm_button);
        mListView = (ListView) findViewById(R.id.lv_select_firm);
        mAdapter = new SelectFirmAdapter(this, beanList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(mOnScrollListener);
        mSearchEmptyTv = (TextView) findViewById(R.id.tv_select_firm_null);
        mAddBtn = (Button) findViewById(R.id.btn_select_firm_add);
        mAddBtn.setOnClickListener(this);
        // The cleaner click puts the screen back into list mode; clearing the text also fires the
        // watcher, which reloads the default query.
        EditTextUtils.bindCleaner(searchEt, cancelBtn, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddBtn.setVisibility(View.GONE);
                mSearchEmptyTv.setVisibility(View.GONE);
                searchEt.getEditableText().clear();
                mListView.setVisibility(View.VISIBLE);
            }
        });
        // Setting empty text goes through the watcher like any other edit, so this also restores
        // the unfiltered list.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEt.setText("");
            }
        });
    }

    /**
     * Text that StringUtils.isVoid rejects falls back to the same single-space query as onCreate
     * with the prompt suppressed; any other text is searched with the not-found prompt enabled.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtils.isVoid(s.toString())) {
                searchFirm(" ", false);
            } else {
                searchFirm(s.toString(), true);
            }
        }
    };

    /**
     * Shows the progress bar, asks the server for companies matching keyword, and rebuilds
     * beanList in the callback. isNeedEmpty decides whether an empty result switches to the
     * not-found text and add button; when it is false the list stays visible even with no rows.
     */
    private void searchFirm(String keyword, final boolean isNeedEmpty) {
        findViewById(R.id.pb_search).setVisibility(View.VISIBLE);
        new CrmHttpTask().getFirm(keyword, new HttpRequestBase.TaskCallBack() {

            @Override
            public <T> void callback(T data) {
                beanList.clear();
                SearchFirmBean bean = (SearchFirmBean) data;
                // Rows are added only for a non-null response with result 0 and a non-null company
                // list; any other response leaves the list empty and is handled as no match.
                if (bean != null && bean.getResult() == 0 && bean.getAgentcompany() != null) {
                    beanList.addAll(bean.getAgentcompany());
                }

                if (isNeedEmpty && beanList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mAddBtn.setVisibility(View.VISIBLE);
                    mSearchEmptyTv.setVisibility(View.VISIBLE);
                    // The message fills approve_search_null with the field's text as it is when
                    // the callback runs, not with the keyword that was sent.
                    mSearchEmptyTv.setText(getString(R.string.approve_search_null, searchEt.getText()
                            .toString()));
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mAddBtn.setVisibility(View.GONE);
                    mSearchEmptyTv.setVisibility(View.GONE);
                }
                // Notify after the list has changed so the ListView reads the count and the rows
                // again.
                mAdapter.notifyDataSetChanged();
                findViewById(R.id.pb_search).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_firm_add:
                // Passes 0 and the current search text to the add screen, with REQUEST_ADD_FIRM so
                // that onActivityResult can recognize the reply.
                AddFirmActivity.startAddFirmActivity(this, 0, searchEt.getText().toString(), REQUEST_ADD_FIRM);
                MobclickAgent.onEvent(this, "firm_approve_edit");
                break;
            default:
                break;
        }
    }

    /**
     * Reads rows straight from the list it was given; onItemClick indexes beanList itself, so
     * getItem and getItemId are not used by this activity.
     */
    public class SelectFirmAdapter extends BaseAdapter {

        private List<FirmBean> mList;

        private Context context;

        private SelectFirmAdapter(Context context, List<FirmBean> list) {
            this.context = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses the recycled row when one is passed in and inflates search_item only when
            // there is none.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.search_item, null);
            }

            TextView text = (TextView) view.findViewById(R.id.tv_search_name);
            // Prepending an empty string makes the argument a String, so a null company name is
            // shown as the text null.
            text.setText("" + mList.get(position).getCompanyName());
            return view;
        }
    }

    /**
     * Request code for AddFirmActivity, checked in onActivityResult.
     */
    public static final int REQUEST_ADD_FIRM = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A firm added through AddFirmActivity is returned under the same compangName and
        // compangId keys as a list pick, with its name taken from the name extra and an id of 0.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_FIRM) {
            Intent intent = new Intent();
            intent.putExtra("compangName", data.getStringExtra("name"));
            intent.putExtra("compangId", 0);
            setResult(RESULT_OK, intent);
            KeyboardUtils.hideSoftInput(this);
            finish();
        }
    }

    /**
     * Returns the tapped company's name and gid; position indexes beanList directly, which matches
     * because the adapter shows that list in order with no header rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("compangName", beanList.get(position).getCompanyName());
        intent.putExtra("compangId", beanList.get(position).getGid());
        LogUtils.d("111", "gid = " + beanList.get(position).getGid());
        setResult(RESULT_OK, intent);
        KeyboardUtils.hideSoftInput(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume and onPause calls bracket each time the screen is visible,
        // for the analytics SDK.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the default back handling finishes the activity.
        KeyboardUtils.hideSoftInput(this);
        super.onBackPressed();
    }
}
