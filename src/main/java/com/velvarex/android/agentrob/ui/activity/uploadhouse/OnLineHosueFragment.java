/*
 * Lists the agent's published houses, pulling them from the server ten at a time, and lets the
 * user select several and refresh them in one request. requestData works out the page from how
 * many houses are already loaded, and its callback appends the page, or replaces the list on
 * refresh, then notifies the adapter and the update listener. Selection state is kept in two
 * places that must agree: the isSelect flag on each inherited AgentHouse and the mSelectList
 * entries that carry house ids. In edit mode, item clicks toggle both. The refresh bar joins the
 * ids into houseIds and, after the user confirms, refreshMore sends them, leaves edit mode and
 * notifies mRefreshCallBack. The update listener has to be set before onCreate and before any data
 * arrives, and the refresh callback before a refresh finishes.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonListDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OnLineHosueFragment extends DraftHousesFragment implements MyListView.IListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, DraftHousesActivity.OnXiaJiaListener{
    private final String DEBUG_TAG = OnLineHosueFragment.class.getSimpleName();

    private RelativeLayout checkRl;
    private RelativeLayout refreshRl;
    private CheckBox choiceCb;
    private MyListView mListView;
    private TextView refreshTv;
    private LinearLayout mBottomLl;

    /**
     * Passed to the adapter in onCreate and called on every page load without a null check, so
     * setOnDraftDeleteListener must run before onCreate.
     */
    private ExpandCollapseAdapter.OnDraftHousesUpdateListener listener;
    /**
     * Gates onItemClick: item taps change the selection only while this is true; setEditMode sets
     * it.
     */
    private boolean mIsRefreshSelectMode;
    private boolean mIsSelectMode;
    /**
     * Loading dialog for the batch refresh; mLoadingDialog covers only the initial list load.
     */
    private LoadingDialog mDialog;
    private long mStartLoadDataTime;
    private LoadingDialog mLoadingDialog;

    /**
     * Stores the list position, the houses type and the house type in the arguments; refreshMore
     * later reads "type" back from them.
     */
    public static OnLineHosueFragment newInstance(int flag,
                                                  ExpandCollapseAdapter.HousesType houseType, AgentHouse.Type type) {
        OnLineHosueFragment sf = new OnLineHosueFragment();
        Bundle b = new Bundle();
        b.putInt("position", flag);
        b.putSerializable("house_type", houseType);
        b.putSerializable("type", type);
        sf.setArguments(b);
        return sf;
    }

    /**
     * Only houseId is read back, for building houseIds and for matching in updateItem. position
     * holds the raw list position when set by updateItem, but the data index when set by selectAll
     * or selectArticle.
     */
    private class SelectItem {
        int position;
        int houseId;
        boolean isSelected;
    }

    private List<SelectItem> mSelectList = new ArrayList<>();
    /**
     * Comma-joined ids built in onClick just before the confirm dialog and read by refreshMore
     * once the user confirms.
     */
    private String houseIds = null;

    public void setOnDraftDeleteListener(final ExpandCollapseAdapter.OnDraftHousesUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the adapter whatever listener is set at this moment; setting one later does not
        // reach the adapter.
        mDraftMsAdapter.setOnDraftDeleteListener(listener);
        // Only the published list loads on creation, behind a loading dialog that the request
        // callback dismisses.
        if (mHousesType == ExpandCollapseAdapter.HousesType.PUBLISHED) {
            mLoadingDialog = new LoadingDialog(getActivity(), true);
            mLoadingDialog.show();
            initData();
        }
    }

    /**
     * Non-refresh mode on an empty list still asks for page 1, because 0 / 10 + 1 = 1.
     */
    public void initData() {
        requestData(false);
        mDraftMsAdapter.setIsOnLine(true);
    }

    private HttpRequestBase.TaskCallBack mCallBack = new HttpRequestBase.TaskCallBack() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void callback(final T data) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if (isResumed()) {
                mHouseBases.addAll((Collection<AgentHouse>) data);
                mDraftMsAdapter.notifyDataSetChanged();
                listener.update();
            }
            if (isAdded()) {
                MyListViewLoadUtils.listViewDelays(mListView,
                        mHouseBases,
                        mHouseBases.size() < 10, true);
            }
        }
    };

    /**
     * Pages hold ten houses, so the next page is size / 10 + 1 with integer division. With 20
     * loaded this asks for page 3; with 25 it also asks for page 3. Refresh always asks for page
     * 1.
     */
    private void requestData(final boolean refresh) {
        mStartLoadDataTime = System.currentTimeMillis();
        int page = 1;
        if (!refresh) {
            page = mHouseBases.size() / 10 + 1;
        }
        LogUtils.d("page == " + page);
        // 请求服务器得到房源数据列表
        new CrmHttpTask().getHousesList(mType, 0, page,
                new HttpRequestBase.TaskCallBack() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void callback(final T data) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        // The old list is cleared only when the response arrives, so it stays
                        // visible while the refresh is in flight.
                        if (refresh) {
                            mHouseBases.clear();
                        }
                        // Assumes the task delivers a List of AgentHouse; any other type fails
                        // with a ClassCastException here.
                        List<AgentHouse> list = (List<AgentHouse>) data;
                        mHouseBases.addAll(list);
                        mDraftMsAdapter.notifyDataSetChanged();
                        listener.update();
                        // The response can arrive after the fragment is detached; the list and
                        // adapter are still updated, but the list view is only touched while the
                        // fragment is added. Fewer than ten results marks the last page.
                        if (isAdded()) {
                            MyListViewLoadUtils.listViewDelays(mListView,
                                    mHouseBases,
                                    list.size() < 10, true);
                        }
                    }
                });
    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.draft_new_fragment, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are found through the activity, so this relies on the fragment's layout
        // already being attached, which holds by onActivityCreated.
        mListView = (MyListView) getActivity().findViewById(
                R.id.lv_draft);
        choiceCb = (CheckBox) getActivity().findViewById(
                R.id.cb_draft_new_all);
        mBottomLl = (LinearLayout) getActivity().findViewById(
                R.id.ll_draft_new_bottom);
        checkRl = (RelativeLayout) getActivity().findViewById(
                R.id.rl_draft_new_cb);
        refreshRl = (RelativeLayout) getActivity().findViewById(
                R.id.rl_draft_new_refresh);

        checkRl.setOnClickListener(this);
        refreshRl.setOnClickListener(this);

        // The two ids name the toggle button and the expandable area that the list view uses to
        // expand and collapse each row.
        mListView.setAdapter(mDraftMsAdapter, R.id.iv_expand_toggle,
                R.id.ll_expandable_view, mCollapseListener);
        mListView.setEmptyView(getActivity().findViewById(
                R.id.tv_list_empty_new));
        mListView.setOnItemClickListener(this);
        mDraftMsAdapter.notifyDataSetChanged();
        // Pull-to-refresh is turned off only for drafts; load-more starts off for every type.
        if (mHousesType == ExpandCollapseAdapter.HousesType.DRAFT) {
            mListView.setPullRefreshEnable(false);
        }
        mListView.setPullLoadEnable(false);
        mListView.setListViewListener(this);
        if (mHousesType == ExpandCollapseAdapter.HousesType.PUBLISHED) {
            MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mHouseBases);
        }
        // Stops image loading while the list scrolls or flings, and resumes it when scrolling
        // stops.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // The tap lands on the surrounding layout, not on the checkbox, so the checkbox is
            // flipped by hand after the selection changes. mSelectList is cleared first in both
            // branches so that select-all cannot add duplicate entries.
            case R.id.rl_draft_new_cb:
                // 全选
                if (choiceCb.isChecked()) {
                    mSelectList.clear();
                    mDraftMsAdapter.notifyDataSetChanged();
                    selectAll(false);
                } else {
                    mSelectList.clear();
                    mDraftMsAdapter.notifyDataSetChanged();
                    selectAll(true);
                }
                mDraftMsAdapter.notifyDataSetChanged();
                choiceCb.setChecked(!choiceCb.isChecked());
                break;
            case R.id.rl_draft_new_refresh:
                // With nothing selected, a short toast is shown and no request is made.
                if (mSelectList.isEmpty()) {
                    ToastUtil.showShorMsg(getActivity(), "您还没有选中");
                    break;
                }
                // Ids 12, 7 and 30 give "12,7,30"; a single selection gives just "12".
                if (mSelectList.size() == 1) {
                    houseIds = mSelectList.get(0).houseId + "";
                } else {
                    houseIds = mSelectList.get(0).houseId + "";
                    int len = mSelectList.size();
                    for (int i = 1; i < len; i++) {
                        houseIds += "," + mSelectList.get(i).houseId;
                    }
                }
                LogUtils.d("houseIds = " + houseIds);
                // The refresh request is sent only if the user presses OK; cancelling leaves the
                // selection and edit mode as they are.
                CommonPromptDialog dialog = new CommonPromptDialog(getActivity(), R.string.publish_refresh, R.string.publish_refresh_more, new CommonPromptDialog.OnDialogButtonClickListener() {
                    @Override
                    public void dialogBtnClick(boolean okClick, boolean cancelClick) {
                        if (okClick) {
                            refreshMore();
                        }
                    }
                });
                dialog.show();
                // This analytics event is logged when the dialog opens, whether or not the user
                // confirms.
                MobclickAgent.onEvent(getActivity(), "mine_newhouse_refresh");
                break;
            default:
                break;
        }
    }

    /**
     * The house type comes from the fragment arguments rather than a field. The callback reports
     * success only when the result is Result.OK; any other result shows the failure toast. Either
     * way it leaves edit mode, which clears the selection, and then calls mRefreshCallBack, so
     * that callback must be set beforehand.
     */
    private void refreshMore() {
        // 刷新
        mDialog = new LoadingDialog(getActivity(), true);
        mDialog.show();
        LogUtils.d("houseIds = " + houseIds);
        new CrmHttpTask().refreshHouse((AgentHouse.Type) getArguments().getSerializable("type"), houseIds, "", new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T data) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                HttpRequestBase.Result result = (HttpRequestBase.Result) data;
                int resId = 0;
                if (result == HttpRequestBase.Result.OK) {
                    resId = R.string.item_house_manage_refresh_success;
                } else {
                    resId = R.string.item_house_manage_refresh_failed;
                }
                ToastUtils.showDefaultShort(getActivity(), resId);
                setEditMode(false);
                mRefreshCallBack.callBack();
            }
        });
    }

    /**
     * Called after each batch refresh response, whether it succeeded or failed.
     */
    public interface RefreshCallBack {
        void callBack();
    }

    protected RefreshCallBack mRefreshCallBack;

    /**
     * Sets isSelect on every loaded house but adds SelectItem entries only when selecting. Callers
     * clear mSelectList first, which is what empties it on deselect and prevents duplicates on
     * select.
     */
    private void selectAll(final boolean isAll) {
        int len = mHouseBases.size();
        for (int index = 0; index < len; index++) {
            mHouseBases.get(index).isSelect = isAll;
            if (isAll) {
                SelectItem item = new SelectItem();
                item.position = index;
                item.houseId = mHouseBases.get(index).hId;
                mSelectList.add(item);
            }
        }
        mDraftMsAdapter.notifyDataSetChanged();
    }

    /**
     * position counts header rows, so the data index is position minus the header count. With one
     * header, a tap at position 3 is house index 2. A checked row is unchecked and its first entry
     * with the same houseId is removed. The loop stops at once because the removal shifts the list
     * under the index. An unchecked row gets a new entry. Select-all ends up checked only when the
     * entry count equals the number of loaded houses.
     */
    public void updateItem(View view, int position) {
        CheckedTextView checkView = (CheckedTextView) view
                .findViewById(R.id.ctv_house_item);
        boolean isChecked = checkView.isChecked();
        if (isChecked) {
            checkView.setChecked(!isChecked);
            mHouseBases.get(position - mListView.getHeaderViewsCount()).isSelect = !isChecked;
            int len = mSelectList.size();
            for(int index = 0; index < len; index++) {
                SelectItem item = mSelectList.get(index);
                if(item.houseId == mHouseBases.get(position - mListView.getHeaderViewsCount()).hId) {
                    mSelectList.remove(item);
                    mDraftMsAdapter.notifyDataSetChanged();
                    LogUtils.d("is  not select");
                    break;
                }
            }
        } else {
            SelectItem item = new SelectItem();
            item.position = position;
            LogUtils.d("selectPosition == " + position);
            item.houseId = mHouseBases.get(position - mListView.getHeaderViewsCount()).hId;
            mSelectList.add(item);
            checkView.setChecked(!isChecked);
            mHouseBases.get(position - mListView.getHeaderViewsCount()).isSelect = !isChecked;
            mDraftMsAdapter.notifyDataSetChanged();
        }
        choiceCb
                .setChecked((mSelectList.size() == mHouseBases
                        .size()) );
        mDraftMsAdapter.notifyDataSetChanged();
    }

    /**
     * Turning edit mode off clears mSelectList, resets every house's isSelect flag, unchecks
     * select-all and hides the bottom bar. Turning it on keeps any existing selection.
     */
    public void setEditMode(boolean isEdit) {
        mIsRefreshSelectMode = isEdit;
        mDraftMsAdapter.setEditMode(isEdit);
        mBottomLl.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if(!isEdit) {
            mSelectList.clear();
            mDraftMsAdapter.notifyDataSetChanged();
            selectAll(isEdit);
            choiceCb.setChecked(isEdit);
        }
        mDraftMsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        LogUtils.d("item.click");
        if (mIsRefreshSelectMode) {
            updateItem(view, position);
        }
    }

    /**
     * Pull-to-refresh replaces the list with page 1.
     */
    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }

    /**
     * Offers ranges of twenty based on page = size / 10 + 1. For example, 15 houses give page 2,
     * so "1-20" and "21-40" are offered. Page 1 or any page above 5 offers only "1-20". Later
     * ranges stop at the list size, but "1-20" always covers indices 0 to 19.
     */
    private void selectArticleDialog() {
        String items[] = {"1-20条", "21-40条", "41-60条"};
        List<String> data = new ArrayList<>();
        data.add("1-20条");
        int page = mHouseBases.size() / 10 + 1;
        switch (page) {
            case 2:
                data.add("21-40条");
                break;
            case 3:
                data.add("21-40条");
                data.add("41-60条");
                break;
            case 4:
                data.add("21-40条");
                data.add("41-60条");
                data.add("61-80条");
                break;
            case 5:
                data.add("21-40条");
                data.add("41-60条");
                data.add("61-80条");
                data.add("81-100条");
                break;
            default:
                break;
        }
        CommonListDialog listDialog = new CommonListDialog(getActivity(), data);
        listDialog.setOnDialogItemClickListener(new CommonListDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(String str) {
                if (str.equals("1-20条")) {
                    selectArticle(0, 20);
                } else if (str.equals("21-40条")) {
                    if (mHouseBases.size() <= 40) {
                        selectArticle(20, mHouseBases.size());
                    } else {
                        selectArticle(20, 40);
                    }
                } else if (str.equals("41-60条")) {
                    if (mHouseBases.size() <= 60) {
                        selectArticle(40, mHouseBases.size());
                    } else {
                        selectArticle(40, 60);
                    }
                } else if (str.equals("61-80条")) {
                    if (mHouseBases.size() <= 80) {
                        selectArticle(60, mHouseBases.size());
                    } else {
                        selectArticle(60, 80);
                    }
                } else if (str.equals("81-100条")) {
                    if (mHouseBases.size() <= 100) {
                        selectArticle(80, mHouseBases.size());
                    } else {
                        selectArticle(80, 100);
                    }
                }
            }
        });
        listDialog.show();
    }

    /**
     * Marks indices from minIndex up to but not including maxIndex. It adds entries without
     * checking for ones already in mSelectList.
     */
    private void selectArticle(int minIndex, int maxIndex) {
        for (int index = minIndex; index < maxIndex; index++) {
            mHouseBases.get(index).isSelect = true;
            SelectItem item = new SelectItem();
            item.position = index;
            item.houseId = mHouseBases.get(index).hId;
            mSelectList.add(item);
        }
        mDraftMsAdapter.notifyDataSetChanged();
    }

    public void setRefreshCallBack(RefreshCallBack refreshCallBack) {
        mRefreshCallBack = refreshCallBack;
    }

    @Override
    public void onXiaJia() {
        mHouseBases.clear();
        mDraftMsAdapter.notifyDataSetChanged();
        initData();
    }
}
