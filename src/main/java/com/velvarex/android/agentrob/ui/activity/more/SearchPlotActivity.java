/*
 * Lets the user search projects by text and tick results to add to a list the caller passed in
 * under "list", then hands the combined list back as "returnlist". At start, requestMyPlot loads
 * the user's own projects into plotList and myPlotSize. Each search then drops those projects from
 * the results, and the cap on picks subtracts myPlotSize. That request is asynchronous, so a
 * search made before its callback filters nothing and the cap counts no own projects. Each new
 * non-blank query clears the current picks through resetSelectItem before the results arrive.
 */
package com.velvarex.android.agentrob.ui.activity.more;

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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.AdviserBean;
import com.velvarex.android.agentrob.bean.more.AdviserListBean;
import com.velvarex.android.agentrob.bean.more.PlotBean;
import com.velvarex.android.agentrob.bean.more.PlotListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.adapter.more.VipApplyMayAdapter;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.EditTextUtils;
import com.velvarex.lib.utils.KeyboardUtils;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchPlotActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;

    private RelativeLayout mSearchcontainer;

    private EditText mSearchEt;

    private VipApplyMayAdapter mPlotAdapter;

    /**
     * Result list shared with mPlotAdapter; requestPlots refills it in place, so the adapter only
     * needs notifyDataSetChanged.
     */
    private List<PlotBean> mSearchList;

    // 此次选择
    private List<PlotBean> mChoiceList = new ArrayList<PlotBean>();

    // 之前界面传入的已选项目列表
    private List<PlotBean> mApplyList;

    // 返回给之前界面的项目列表
    private List<PlotBean> mSelectList = new ArrayList<PlotBean>();

    /**
     * Moves with mChoiceList: incremented on each add, decremented on each remove, and set to 0 in
     * resetSelectItem.
     */
    private int num = 0;

    // 当前楼盘集合
    private List<AdviserBean> plotList = new ArrayList<AdviserBean>();

    /**
     * Cap on own projects plus passed-in plus newly chosen projects, set once in init.
     */
    private int maxNum;

    // 我的楼盘数量
    private int myPlotSize = 0;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_plot);
        mSearchList = new ArrayList<PlotBean>();
        // The caller must supply this extra: onItemClick and every return path call size() or
        // addAll on it.
        mApplyList = (List<PlotBean>) getIntent().getSerializableExtra("list");
        init();
        // Runs after init so the adapter and views exist; its result arrives later through a
        // callback.
        requestMyPlot();
    }

    private void init() {
        // A status of 0 allows 10 projects; any other value allows 20.
        int id = AccountPreferenceHelper.newInstance().getCcmcStatus(0);
        if (id == 0) {
            maxNum = 10;
        } else {
            maxNum = 20;
        }

        mSearchEt = (EditText) findViewById(R.id.et_search_plot);
        mListView = (ListView) findViewById(R.id.lv_plot_search);
        mListView.setOnItemClickListener(SearchPlotActivity.this);

        findViewById(R.id.tv_search_plot_button).setOnClickListener(this);
        findViewById(R.id.rl_search_plot_title).setOnClickListener(this);
        // Text changes go to searchChangedListener, which both shows or hides the list and fires
        // the search.
        EditTextUtils.bindCleaner(mSearchEt, findViewById(R.id.v_clear_search_plot),
                searchChangedListener);

        mSearchcontainer = (RelativeLayout) findViewById(R.id.rl_search_plot);
        mSearchcontainer.setOnClickListener(this);

        mListView.setOnScrollListener(mOnScrollListener);
        mPlotAdapter = new VipApplyMayAdapter(this, mSearchList);
        mListView.setAdapter(mPlotAdapter);
    }

    private EditTextUtils.EditTextChangedListener searchChangedListener = new EditTextUtils.EditTextChangedListener() {

        @Override
        public void afterTextChanged(Editable searchText) {
            View searchIcon = findViewById(R.id.iv_search_plot_icon);
            // The icon follows the untrimmed text, but the branch below trims, so a field of only
            // spaces hides the icon yet still hides the list and sends no request.
            searchIcon.setVisibility(TextUtils.isEmpty(searchText) ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(searchText.toString().trim())) {
                mListView.setVisibility(View.GONE);
                findViewById(R.id.tv_search_plot_null).setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                // Picks are dropped before each request, so earlier choices never carry over into
                // a new result set.
                resetSelectItem();
                requestPlots(searchText.toString().trim());
            }
        }
    };

    private void requestPlots(String searchText) {
        new CrmHttpTask().searchBuild(searchText, new HttpRequestBase.TaskCallBack() {

            @Override
            public <T> void callback(T data) {
                PlotListBean bean = (PlotListBean) data;
                // Cleared before the null check, so a null response leaves an empty list and shows
                // the empty-result hint below.
                mSearchList.clear();
                if (bean != null) {
                    // When bean is non-null, its Build list is read without a null check.
                    if (bean.Build.size() > 0) {
                        mSearchList.addAll(bean.Build);
                        mPlotAdapter.notifyDataSetChanged();
                        // 去掉已经是我的楼盘的项目
                        int len1 = plotList.size();
                        for (int i = 0; i < len1; i++) {
                            int len2 = bean.Build.size();
                            for (int j = 0; j < len2; j++) {
                                // Matches on bid and removes by object from mSearchList, which
                                // still holds the same instances. Example: own bids {7} and
                                // results with bids 3, 7 and 9 leave 3 and 9 shown. This costs
                                // plotList.size() × Build.size() comparisons.
                                if (plotList.get(i).bid == bean.Build.get(j).bid) {
                                    mSearchList.remove(bean.Build.get(j));
                                }
                            }
                        }
                    }

                }

                mPlotAdapter.notifyDataSetChanged();
                if (mSearchList.size() == 0) {
                    findViewById(R.id.tv_search_plot_null).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_search_plot_null).setVisibility(View.GONE);
                }

            }

        });

    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any change of scroll state, including the start of a drag, closes the keyboard.
            KeyboardUtils.hideSoftInput(SearchPlotActivity.this);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

        }
    };

    // 取消
    private void cancel() {
        KeyboardUtils.hideSoftInput(this);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox checkView = (CheckBox) view.findViewById(R.id.cb_item_vip_plot_status);
        boolean isChecked = checkView.isChecked();
        if (position >= 0) {
            PlotBean bean = mSearchList.get(position);
            // Room left is maxNum - myPlotSize. Example: with maxNum 20, myPlotSize 5 and 10
            // passed in, choices are accepted while 10 + chosen < 15, so 5 more fit. Once at the
            // cap, a click on an unchosen item is refused and the box is reset from bean.isSelect.
            if (!mChoiceList.contains(bean)
                    && mApplyList.size() + mChoiceList.size() >= maxNum - myPlotSize) {
                ToastUtil.showShorMsg(this, getString(R.string.vip_apply_overtop));
                // Puts the box back to the bean's stored state, undoing the visual toggle the
                // click caused.
                checkView.setChecked(bean.isSelect);
                LogUtils.d("is unchecked = " + bean.isSelect);
            } else if (mChoiceList.contains(bean)) {
                // Deselect path: flips the bean flag and the checkbox together, so the adapter's
                // redraw below agrees with the box.
                bean.isSelect = !bean.isSelect;
                mChoiceList.remove(bean);
                checkView.setChecked(isChecked ? false : true);
                num--;
            } else {
                bean.isSelect = !bean.isSelect;
                mChoiceList.add(bean);
                checkView.setChecked(isChecked ? false : true);
                num++;
            }
            // Redraws rows from each bean's isSelect, so the flag, not the view, is the lasting
            // state.
            mPlotAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Clears isSelect on every chosen bean and empties mChoiceList. With nothing chosen it returns
     * early without redrawing.
     */
    public void resetSelectItem() {
        if (mChoiceList == null || mChoiceList.isEmpty()) {
            return;
        }
        for (PlotBean bean : mChoiceList) {
            if (bean.isSelect) {
                bean.isSelect = false;
            }
        }
        mChoiceList.clear();
        num = 0;
        mPlotAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tv_search_plot_button:
                Intent intent = getIntent();
                // The search button returns the passed-in list followed by this session's picks,
                // in that order.
                mSelectList.addAll(mApplyList);
                mSelectList.addAll(mChoiceList);
                intent.putExtra("returnlist", (Serializable) mSelectList);
                setResult(Activity.RESULT_OK, intent);
                cancel();
                break;
            case R.id.rl_search_plot:
                Intent intent1 = getIntent();
                // A tap on the container returns only the passed-in list, dropping this session's
                // picks, the same as back.
                mSelectList.addAll(mApplyList);
                intent1.putExtra("returnlist", (Serializable) mSelectList);
                setResult(Activity.RESULT_OK, intent1);
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics session is resumed here and paused in onPause; the two calls are
        // paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, but with only the passed-in list, so picks survive only
        // through the search button.
        Intent intent = getIntent();
        mSelectList.addAll(mApplyList);
        intent.putExtra("returnlist", (Serializable) mSelectList);
        setResult(Activity.RESULT_OK, intent);
        cancel();
    }

    /**
     * 获取我的项目
     */
    private void requestMyPlot() {
        // Replaced before the request, so searches made before the callback compare against an
        // empty list.
        plotList = new ArrayList<AdviserBean>();
        new CrmHttpTask().goldAdviserList(new HttpRequestBase.TaskCallBack() {

            @Override
            public <T> void callback(T data) {
                AdviserListBean bean = (AdviserListBean) data;
                if (bean != null) {
                    if (bean.Buildintegral != null) {
                        plotList.clear();
                        plotList.addAll(bean.Buildintegral);
                    }
                }

                // Set on every callback. A null response or a missing Buildintegral keeps the list
                // empty and gives 0, which leaves the full maxNum available.
                myPlotSize = plotList.size();
            }
        });
    }

}
