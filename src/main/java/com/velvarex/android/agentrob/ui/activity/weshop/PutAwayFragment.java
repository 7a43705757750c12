/*
 * Shows a paged list of the agent's houses for one tab (position) and one house type, and lets the
 * user select houses and apply bulk actions to them. onCreateView reads the arguments, and
 * initView wires the list, the adapter and the buttons, then loads page one. After that,
 * MyListView's onRefresh and onLoadMore drive requestData, and an EventBus event tagged
 * "new_cus_old" can switch the type and trigger a reload. In edit mode, row clicks add houses to
 * mSelectList or remove them. The bottom buttons turn that list into comma-joined ids and send
 * refresh, boutique, offline or online requests. When a request completes, the code leaves edit
 * mode, reloads the list and calls mRefreshCallBack; for the boutique action this happens only
 * when the result is not ERROR.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishHouseActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.adapter.uploadhouse.OnOffHouseAdapter;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 房源管理：上下架
 */
public class PutAwayFragment extends Fragment implements MyListView.IListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    protected static final String POSITION = "position";
    protected static final String TYPE = "type";
    /**
     * Request code passed to HouseEditActivity; onActivityResult reloads the list when a result
     * arrives with this code.
     */
    public static final int REQUEST_HOUSE_EDIT = 101;

    /**
     * Set by the host through setRefreshCallBack and called after bulk actions and on every
     * onResume, so it must be set before the fragment first resumes.
     */
    protected RefreshCallBack mRefreshCallBack;

    private MyListView mListView;
    private long mStartLoadDataTime;
    /**
     * True while in edit mode; onItemClick uses it to choose between toggling a row's selection
     * and opening the editor.
     */
    private boolean mIsRefreshSelectMode;
    private TextView setTv;
    private LinearLayout mBottomLl;
    private TextView onTv;
    private TextView offTv;
    private TextView refreshTv;
    private ImageView pubIv;

    /**
     * Type used for every request and for the publish icon; it comes from the arguments unless
     * timeChange already set it.
     */
    protected AgentHouse.Type mType;
    /**
     * Tab index from the arguments: 0 shows the publish button and the set, off and refresh
     * actions, and any other value shows only the on action.
     */
    private int position;
    private TextView emptyTv;
    private LoadingDialog mDialog;
    /**
     * Backing list shared with mAdapter; requestData clears it or appends to it in place, so it
     * must not be reassigned after initView.
     */
    protected List<AgentHouse> mHouseBases;
    private OnOffHouseAdapter mAdapter;
    /**
     * Houses checked in edit mode, kept in the order they were checked; setHouseIds and setJingpin
     * build id strings from it.
     */
    private List<SelectItem> mSelectList = new ArrayList<>();
    /**
     * Comma-joined ids filled by setHouseIds just before refreshMore, setOffline or setOnlin read
     * them.
     */
    private String houseIds = null;

    /**
     * Stores the tab index and type in the fragment arguments, which Android restores when it
     * recreates the fragment.
     */
    public static PutAwayFragment newInstance(int position, AgentHouse.Type type) {
        PutAwayFragment fragment = new PutAwayFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putSerializable(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_put_away, null);
        // Keeps a type that timeChange delivered before the view existed; otherwise it takes the
        // type from the arguments.
        if (mType == null) {
            mType = (AgentHouse.Type) getArguments().getSerializable(TYPE);
        }
        position = getArguments().getInt(POSITION);
        initView(layout);
        return layout;
    }

    /**
     * Builds the view state: the adapter shares mHouseBases, and the bottom bar stays hidden until
     * setEditMode(true). The method ends by requesting page one, so data loads as soon as the view
     * exists.
     */
    private void initView(View layout) {
        mListView = (MyListView) layout.findViewById(R.id.lv_onoff_house);
        mHouseBases = new ArrayList<>();
        mAdapter = new OnOffHouseAdapter(getActivity(), mHouseBases, mType);
        mListView.setAdapter(mAdapter);
        mListView.setListViewListener(this);

        mBottomLl = (LinearLayout) layout.findViewById(R.id.ll_house_manager_bottom);

        mListView.setOnItemClickListener(this);
        emptyTv = (TextView) layout.findViewById(R.id.tv_empty_onoff_house);
        setTv = (TextView) layout.findViewById(R.id.tv_house_manager_set);
        onTv = (TextView) layout.findViewById(R.id.tv_house_manager_on);
        offTv = (TextView) layout.findViewById(R.id.tv_house_manager_off);
        refreshTv = (TextView) layout.findViewById(R.id.tv_house_manager_refresh);
        pubIv = (ImageView) layout.findViewById(R.id.iv_house_manager_pub);

        setTv.setOnClickListener(this);
        onTv.setOnClickListener(this);
        offTv.setOnClickListener(this);
        refreshTv.setOnClickListener(this);
        mBottomLl.setVisibility(View.GONE);
        if (position == 0) {
            pubIv.setVisibility(View.VISIBLE);
        } else {
            pubIv.setVisibility(View.GONE);
        }

        // The publish icon differs between new and old house types; timeChange repeats this choice
        // when the type changes.
        if (mType == AgentHouse.Type.NEW) {
            pubIv.setBackgroundResource(R.drawable.house_pub_new);
        } else {
            pubIv.setBackgroundResource(R.drawable.house_pub_old);
        }
        mListView.setEmptyView(emptyTv);
        pubIv.setOnClickListener(this);
        requestData(true);
    }

    /**
     * Lets the host show or hide the publish button for a tab index; it must only be called after
     * onCreateView, because pubIv is null before then.
     */
    public void setPub(int position) {
        if (position == 0) {
            pubIv.setVisibility(View.VISIBLE);
        } else {
            pubIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here and unregistration in onDestroy, so timeChange can run before
        // the view exists; that is why timeChange checks for null views.
        EventBus.getDefault().register(this);
    }

    /**
     * 加载房源列表
     *
     * @param flag true-->refresh; false-->loadmore
     */
    private void requestData(final boolean flag) {
        mStartLoadDataTime = System.currentTimeMillis();
        // A refresh always asks for page one; load more derives the next page from a page size of
        // 10. For example, 23 loaded items give 23 / 10 + 1 = page 3.
        int page = 1;
        if (!flag) {
            page = mHouseBases.size() / 10 + 1;
        }
        new CrmHttpTask().getHousesList(mType, position, page, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                // The list is cleared inside the callback and not before the request, so old rows
                // stay visible until the reply arrives.
                if (flag) {
                    mHouseBases.clear();
                }
                // Unchecked cast: the getHousesList callback must deliver a List<AgentHouse>.
                List<AgentHouse> list = (List<AgentHouse>) result;
                mHouseBases.addAll(list);


                mAdapter.notifyDataSetChanged();
                mListView.setEmptyView(emptyTv);
                // The list's loading state is only ended while the fragment is attached. The third
                // argument is true when fewer than 10 items came back, meaning the page was short.
                if (isAdded())
                    MyListViewLoadUtils.listViewDelays(mListView, mHouseBases, list.size() < 10, true);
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

    /**
     * EventBus subscriber for the "new_cus_old" tag. It stores the new type even when the view is
     * not built yet, so onCreateView keeps it. Otherwise it updates the icon and asks the list to
     * start a refresh for the new type.
     */
    @Subscriber(tag = "new_cus_old")
    private void timeChange(AgentHouse.Type type) {
        mType = type;
        if (pubIv == null || mListView == null) {
            return;
        }
        if (mType == AgentHouse.Type.NEW) {
            pubIv.setBackgroundResource(R.drawable.house_pub_new);
        } else {
            pubIv.setBackgroundResource(R.drawable.house_pub_old);
        }
        LogUtils.d("time change");
        mListView.askStartRefresh();
    }

    /**
     * Switches edit mode on or off. Entering shows the bottom bar and picks the buttons by tab,
     * and the publish button is hidden in either case. Leaving clears mSelectList and resets
     * isSelect on every loaded house, so the next edit session starts with nothing checked. Button
     * visibility is only changed when entering.
     */
    public void setEditMode(boolean editMode) {
        mIsRefreshSelectMode = editMode;
        mAdapter.setEditMode(editMode);
        mBottomLl.setVisibility(editMode ? View.VISIBLE : View.GONE);
        pubIv.setVisibility(!editMode && position == 0 ? View.VISIBLE : View.GONE);
        if (editMode) {
            if (position == 0) {
                setTv.setVisibility(View.VISIBLE);
                offTv.setVisibility(View.VISIBLE);
                refreshTv.setVisibility(View.VISIBLE);
                onTv.setVisibility(View.GONE);
            } else {
                setTv.setVisibility(View.GONE);
                offTv.setVisibility(View.GONE);
                refreshTv.setVisibility(View.GONE);
                onTv.setVisibility(View.VISIBLE);
            }
        }
        if (!editMode) {
            mSelectList.clear();
            mAdapter.notifyDataSetChanged();
            selectAll(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets isSelect on every loaded house and redraws the list; here it is only called with false,
     * when edit mode is left.
     */
    private void selectAll(boolean flag) {
        int size = mHouseBases.size();
        for (int i = 0; i < size; i++) {
            mHouseBases.get(i).isSelect = flag;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The position parameter counts list header views, so the code subtracts getHeaderViewsCount
     * to index mHouseBases. For example, with one header, a click at position 3 maps to house
     * index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("item.click");
        if (mIsRefreshSelectMode) {
            updateItem(view, position);
        } else {
            MobclickAgent.onEvent(getActivity(), "weshop_manager_edit,");
            final AgentHouse agentHouse = mHouseBases.get(position - mListView.getHeaderViewsCount());
            // The editor gets this fragment's tab index and REQUEST_HOUSE_EDIT, so returning from
            // it reloads the list through onActivityResult.
            HouseEditActivity.startHouseEditActivity(getActivity(), this.position, agentHouse, REQUEST_HOUSE_EDIT);
        }
    }

    /**
     * Toggles one row using the checked state of the clicked row's CheckedTextView. A checked row
     * becomes unchecked, its house's isSelect is cleared, and the first SelectItem with the same
     * house id is removed. An unchecked row gets a new SelectItem and is then checked. The
     * position parameter includes header views.
     */
    public void updateItem(View view, int position) {
        CheckedTextView check = (CheckedTextView) view.findViewById(R.id.ctv_house_item);
        boolean isCheck = check.isChecked();
        if (isCheck) {
            check.setChecked(!isCheck);
            mHouseBases.get(position - mListView.getHeaderViewsCount()).isSelect = isCheck ? false : true;
            int size = mSelectList.size();
            for (int i = 0; i < size; i++) {
               final SelectItem item= mSelectList.get(i);
                // Both ids are ints, so == compares values; the loop breaks right after the
                // removal, which keeps the index in range.
                if (item.houseId == mHouseBases.get(position-mListView.getHeaderViewsCount()).hId) {
                    mSelectList.remove(item);
                    mAdapter.notifyDataSetChanged();
                    LogUtils.d("is  not select");
                    break;
                }
            }
        } else {
            // The stored position is the raw list position, headers included; houseId and isTop
            // are copied from the house at that moment.
            SelectItem item = new SelectItem();
            item.position = position;
            LogUtils.d("selectPosition == " + position);
            item.houseId = mHouseBases.get(position - mListView.getHeaderViewsCount()).hId;
            item.isTop = mHouseBases.get(position - mListView.getHeaderViewsCount()).isBoutique;
            mSelectList.add(item);
            check.setChecked(!isCheck);
            mHouseBases.get(position - mListView.getHeaderViewsCount()).isSelect = isCheck ? false : true;
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the selected ids in selection order, for example [12, 7, 30] gives "12,7,30" and [12]
     * gives "12". It needs at least one selection, which onClick checks before every call.
     */
    private void setHouseIds() {
        houseIds = "";
        if (mSelectList.size()==1){
            houseIds = "" + mSelectList.get(0).houseId;
            return;
        }else {
            houseIds = "" + mSelectList.get(0).houseId;
            for (int i = 1; i < mSelectList.size(); i++) {
            houseIds += "," + mSelectList.get(i).houseId;
        }
        }
    }

    @Override
    public void onClick(View v) {
        // Each bulk action first checks that something is selected and shows a toast otherwise;
        // publishing needs no selection.
        switch (v.getId()) {
            case R.id.tv_house_manager_set:
                if (mSelectList.isEmpty()) {
                    ToastUtil.showShorMsg(getActivity(), "您还没有选中");
                } else {
                    setJingpin();
                    MobclickAgent.onEvent(getActivity(), "weshop_manager_jingping");
                }
                break;
            case R.id.tv_house_manager_refresh:
                if (mSelectList.isEmpty()) {
                    ToastUtil.showShorMsg(getActivity(), "您还没有选中");
                } else {
                    // The ids are built before the confirmation dialog opens, so refreshMore sends
                    // the selection as it was when the button was pressed.
                    setHouseIds();
                    CommonPromptDialog dialog = new CommonPromptDialog(getActivity(), R.string.publish_refresh,
                            R.string.publish_refresh_more, new CommonPromptDialog.OnDialogButtonClickListener() {
                        @Override
                        public void dialogBtnClick(boolean isYesClick, boolean isNoClick) {
                            if (isYesClick) {
                                refreshMore();
                            }
                        }
                    });
                    dialog.show();
                    MobclickAgent.onEvent(getActivity(), "weshop_manager_fresh,");
                }
                break;
            case R.id.tv_house_manager_off:
                if (mSelectList.isEmpty()) {
                    ToastUtil.showShorMsg(getActivity(), "您还没有选中");
                } else {
                    setHouseIds();
                    setOffline();
                    MobclickAgent.onEvent(getActivity(), "weshop_manager_offline");
                }
                break;
            case R.id.tv_house_manager_on:
                if (mSelectList.isEmpty()) {
                    ToastUtil.showShorMsg(getActivity(), "您还没有选中");
                } else {
                    setHouseIds();
                    setOnlin();
                    MobclickAgent.onEvent(getActivity(), "weshop_manager_online");
                }
                break;
            case R.id.iv_house_manager_pub:
                // Opens the publish screen for the current type in draft mode.
                PublishHouseActivity.startPublishHourseActivity(getActivity(), mType, ExpandCollapseAdapter.HousesType.DRAFT);
                if (mType == AgentHouse.Type.NEW) {
                    MobclickAgent.onEvent(getActivity(), "weshop_manager_pub_new");
                } else {
                    MobclickAgent.onEvent(getActivity(), "weshop_manager_pub_old");
                }
                break;
        }
    }

    /**
     * Shows a loading dialog and sends houseIds for refresh. On the reply it shows the success
     * toast only for Result.OK and the failure toast otherwise. Either way it leaves edit mode,
     * reloads the list and notifies the host.
     */
    private void refreshMore() {
        mDialog = new LoadingDialog(getActivity(), true);
        mDialog.show();
        LogUtils.d("houseIds = " + houseIds);
        // The type is read from mType, so it follows any switch made by timeChange.
        new CrmHttpTask().refreshHouse(mType, houseIds, "", new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                HttpRequestBase.Result result = (HttpRequestBase.Result) t;
                int toastString = (result == HttpRequestBase.Result.OK ?
                        R.string.item_house_manage_refresh_success : R.string.item_house_manage_refresh_failed);
                ToastUtils.showDefaultShort(getActivity(), toastString);
                setEditMode(false);
                mListView.askStartRefresh();
                mRefreshCallBack.callBack();
            }
        });

    }

    /**
     * Sets the selected houses as boutique. Houses whose isTop is 1 are skipped, and the rest are
     * joined into their own id string. That string goes into the new-house or old-house argument
     * matching mType, with "0" in the other one.
     */
    private void setJingpin() {
        List<SelectItem> jpList = new ArrayList<>();
        //过滤已设置的精品房，只给未设置的精品房
        int size = mSelectList.size();
        for (int i = 0; i < size; i++) {
            final SelectItem item = mSelectList.get(i);
            if (item.isTop != 1) {
                jpList.add(item);
            }
        }
        if (jpList.isEmpty()) {
            ToastUtil.showShorMsg(getActivity(), "您还没有选中可设置的精品房源");
        } else {
            String ids;
            if (jpList.size() == 1) {
                ids = "" + jpList.get(0).houseId;
            } else {
                ids = "" + jpList.get(0).houseId;
                int total = jpList.size();
                for (int i = 1; i < total; i++) {
                    ids += "," + jpList.get(i).houseId;
                }
            }
            final String newHouseId = mType == AgentHouse.Type.NEW ? ids : "0";
            final String oldHouseId = mType == AgentHouse.Type.OLD ? ids : "0";
            LogUtils.d("houseIds = " + ids);
            final AccountPreferenceHelper preferenceHelper = AccountPreferenceHelper.newInstance();
            // The remaining boutique quota is read from preferences. A quota of 0 is refused. More
            // eligible houses than the quota is also refused: with a quota of 3 and 4 eligible
            // houses, the toast reports 3 left, while 2 houses proceed and leave a stored quota of
            // 1.
            final int restNum = preferenceHelper.getShowCase(0);
            if (restNum == 0) {
                ToastUtil.showShorMsg(getActivity(), getString(R.string.house_manage_no_jingping));
            } else if (jpList.size() > AccountPreferenceHelper.newInstance().getShowCase(0)) {
                ToastUtil.showShorMsg(getActivity(), getString(R.string.house_manager_jp_rest, restNum));
            } else {
                // The loading dialog opens before the confirmation prompt; it is dismissed when
                // the user declines or when the request returns.
                mDialog = new LoadingDialog(getActivity(), true);
                mDialog.show();
                CommonPromptDialog setDialog = new CommonPromptDialog(getActivity(), R.string.house_manager_set_jingpin, R.string.house_manager_set_hint, new CommonPromptDialog.OnDialogButtonClickListener() {
                    @Override
                    public void dialogBtnClick(boolean isYesClick, boolean isNoClick) {
                        if (isYesClick) {
                            new CrmHttpTask().updateBoutiqueHouseList(newHouseId, oldHouseId, 0, mType, new HttpRequestBase.TaskCallBack() {
                                @Override
                                public <T> void callback(T result) {
                                    LoadingDialog.dismissDialog(mDialog);
                                    HttpRequestBase.Result houseresult = (HttpRequestBase.Result) result;
                                    // Any result other than ERROR counts as success; on ERROR only
                                    // the loading dialog is dismissed, and edit mode and the
                                    // selection stay as they were.
                                    if (houseresult != HttpRequestBase.Result.ERROR) {
                                        int toastResId = R.string.we_shop_boutique_add_success;
                                        ToastUtils.showDefaultMsg(toastResId);
                                        // Subtracts from restNum as it was read before the dialog
                                        // opened, not from a fresh read.
                                        preferenceHelper.putShowCase(restNum - jpList.size());
                                        setEditMode(false);
                                        mListView.askStartRefresh();
                                        mRefreshCallBack.callBack();
                                    }
                                }
                            });
                        } else {
                            LoadingDialog.dismissDialog(mDialog);
                        }
                    }
                });
                setDialog.show();
            }
        }
    }

    /**
     * Sends houseIds with flag 1 (setOnlin sends 0 for the same call). A BaseBean result of 0
     * picks the success toast. After any reply the list reloads, edit mode ends and the host is
     * notified.
     */
    private void setOffline() {
        final LoadingDialog dialog = new LoadingDialog(getActivity(), true);
        dialog.show();
        new CrmHttpTask().OnOffLineHosue(mType, houseIds, "", 1,new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                dialog.dismiss();
                BaseBean bean = (BaseBean) t;
                int toastString = bean.result == 0 ?
                        R.string.item_house_manage_off_success : R.string.item_house_manage_off_failed;
                ToastUtils.showDefaultShort(getActivity(), toastString);
                mListView.askStartRefresh();
                setEditMode(false);
                mRefreshCallBack.callBack();
            }
        });
        MobclickAgent.onEvent(getActivity(), "newhouse_grounding_down");
    }

    /**
     * Counterpart of setOffline with flag 0 and the online toasts; the completion steps are the
     * same.
     */
    private void setOnlin() {
        final LoadingDialog dialog = new LoadingDialog(getActivity(), true);
        dialog.show();
        new CrmHttpTask().OnOffLineHosue(mType, houseIds, "", 0,new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                dialog.dismiss();
                BaseBean result = (BaseBean) t;
                int toastString = result.result == 0 ?
                        R.string.item_house_manage_on_success : R.string.item_house_manage_on_failed;
                ToastUtils.showDefaultShort(getActivity(), toastString);
                mListView.askStartRefresh();
                setEditMode(false);
                mRefreshCallBack.callBack();
            }
        });

        MobclickAgent.onEvent(getActivity(), "newhouse_grounding_down");
    }

    /**
     * The host must call this before the fragment resumes, because onResume calls the callback
     * directly.
     */
    public void setRefreshCallBack(RefreshCallBack refreshCallBack) {
        mRefreshCallBack = refreshCallBack;
    }

    /**
     * Host hook called whenever this fragment has changed or reloaded the house list.
     */
    public interface RefreshCallBack {
        void callBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whenever the editor returns, whatever the resultCode.
        if (requestCode == REQUEST_HOUSE_EDIT) {
            mListView.askStartRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list and notifies the host, which also covers returning from
        // the publish screen.
        mListView.askStartRefresh();

        mRefreshCallBack.callBack();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Snapshot of one checked house: houseId comes from hId and isTop from isBoutique, where 1
     * marks a house that setJingpin skips.
     */
    private class SelectItem {
        int position;
        int houseId;
        boolean isSelected;
        int isTop;// 该条房源是否是精品房
    }
}
