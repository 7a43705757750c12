/*
 * Shows the agent's listed houses of one kind, new or second-hand, with total, yesterday and today
 * counts, paged ten at a time. The list supports an edit mode for multi-select and a per-row
 * action sheet. Every server action sorts house ids by type, with type 1 ids going into houseIds
 * and the rest into newIds, then reloads the list. The fields shared across these steps are mType,
 * mHouseBases, mSelectList, houseIds/newIds and managerHouse. setHouseIds must run before
 * refreshMore or setOffline, because both read the id strings it fills. The stored showcase and
 * rest counts are adjusted locally after each successful boutique or offline call.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.bean.uploadhouse.HousesManager;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishHouseActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.adapter.uploadhouse.OnOffHouseNewAdapter;
import com.velvarex.android.agentrob.ui.widget.dialog.BottomDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.PubNewSucDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.PubOldSucDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.simple.eventbus.EventBus;

/**
 * 描述:房源管理二期新房oldnew界面
 */
public class HouseManagerNewActivity extends BaseActivity implements View.OnClickListener, MyListView.IListViewListener, AdapterView.OnItemClickListener {

    /**
     * 编辑房源请求码
     */
    public static final int REQUEST_EDIT = 100;
    public static final int REQUEST_HOUSE_EDIT = 101;
    /**
     * 状态码标志
     */
    public static final String NEW_CUT_OLD = "new_cus_old";
    //判断是否是选择状态
    private boolean mIsSelectMode = false;
    //是否可以刷新选中模式。
    private boolean mIsRefreshSelectMode;
    //"编辑"开关
    private TextView mEditTv;
    //默认，新房,二手房切换按钮
    private Button newBtn, oldBtn;
    //房源类型
    protected AgentHouse.Type mType = AgentHouse.Type.OLD;
    /**
     * Read from the intent in onCreate. 1 selects new houses and shows the new-house success
     * dialog. 0 selects second-hand with no dialog. Any other value selects second-hand and shows
     * the second-hand success dialog.
     */
    private int enterType = 0;
    /**
     * Id handed to the publish success dialogs when enterType is not 0.
     */
    private int successId = 0;

    //房源再全部、已上架，谁下架界面切换标志
    private int position;
    //房源统计
    private TextView totalNumTv, yestodayNumTv, todayNumTv;
    //房源列表
    private MyListView mListView;
    //房源列表适配器
    private OnOffHouseNewAdapter mAdapter;
    /**
     * Rows shown by the list. The list is handed to the adapter at construction, and afterwards it
     * is only mutated in place and followed by notifyDataSetChanged, never replaced.
     */
    protected List<AgentHouse> mHouseBases;
    //加载dialog
    private LoadingDialog mLoadingDialog;
    /**
     * Loading dialog shared by refresh, delete and boutique calls. requestAddOrDeleteBoutique
     * reuses it if it already exists, while the other callers replace it.
     */
    private LoadingDialog mDialog;
    /**
     * Bottom bar of batch actions, visible only while edit mode is on.
     */
    private LinearLayout mBottomLl;
    private TextView emptyTv;
    private TextView setTv, onTv, offTv, refreshTv;

    /**
     * Rows chosen in edit mode, in tap order. Entries are added and removed in updateItem, and the
     * list is emptied whenever edit mode is turned off.
     */
    private List<SelectItem> mSelectList = new ArrayList<>();
    /**
     * Comma-joined ids built by setHouseIds: houseIds gets items whose type is 1, newIds gets all
     * other types. setEditMode(false) resets both to "".
     */
    private String houseIds;
    private String newIds;
    /**
     * Source of the remaining showcase (boutique) slots and the rest count, both read with a
     * default of 0.
     */
    final AccountPreferenceHelper preferenceHelper = AccountPreferenceHelper.newInstance();

    /**
     * Observer notifications are accepted and ignored.
     */
    @Override
    public void update(Observable o, Object data) {

    }

    /**
     * 启动houseManagerActivity
     */
    public static void startHouseManagerNewActivity(Activity activity, int enterType, int successId) {
        // The extra keys must match the ones onCreate reads, "enterType" and "successId".
        Intent intent = new Intent(activity, HouseManagerNewActivity.class);
        intent.putExtra("enterType", enterType);
        intent.putExtra("successId", successId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_manager_new);
        // A missing extra falls back to 0, the plain second-hand entry.
        enterType = getIntent().getIntExtra("enterType", 0);
        successId = getIntent().getIntExtra("successId", 0);
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        //返回键
        findViewById(R.id.iv_house_manager_new_return).setOnClickListener(this);
        //已下架房源
        findViewById(R.id.rl_house_manager_new_off).setOnClickListener(this);
        //编辑，取消
        mEditTv = (TextView) findViewById(R.id.tv_house_manager_new_edit);
        mEditTv.setOnClickListener(this);
        //新房、二手房切换
        newBtn = (Button) findViewById(R.id.btn_house_manager_new_new);
        oldBtn = (Button) findViewById(R.id.btn_house_manager_new_old);
        newBtn.setOnClickListener(this);
        oldBtn.setOnClickListener(this);
        //房源统计初始化
        totalNumTv = (TextView) findViewById(R.id.tv_house_manager_new_total);
        yestodayNumTv = (TextView) findViewById(R.id.tv_house_manager_new_yestoday);
        todayNumTv = (TextView) findViewById(R.id.tv_house_manager_new_today);
        //listview
        mListView = (MyListView) findViewById(R.id.lv_onoff_house_new);
        mHouseBases = new ArrayList<>();
        // The adapter is built with the current mType, the 0 argument and moreListener, which
        // opens the action sheet for a row.
        mAdapter = new OnOffHouseNewAdapter(this, mHouseBases, mType, 0, moreListener);
        mListView.setAdapter(mAdapter);
        mListView.setListViewListener(this);
        mBottomLl = (LinearLayout) findViewById(R.id.ll_house_manager_new_bottom);
        mListView.setOnItemClickListener(this);
        emptyTv = (TextView) findViewById(R.id.tv_empty_onoff_house_new);

        setTv = (TextView) findViewById(R.id.tv_house_manager_new_set);
        onTv = (TextView) findViewById(R.id.tv_house_manager_new_on);
        offTv = (TextView) findViewById(R.id.tv_house_manager_new_off);
        refreshTv = (TextView) findViewById(R.id.tv_house_manager_new_refresh);

        setTv.setOnClickListener(this);
        onTv.setOnClickListener(this);
        offTv.setOnClickListener(this);
        refreshTv.setOnClickListener(this);

        // Hidden until edit mode is entered. The empty view shows whenever the adapter has no
        // rows.
        mBottomLl.setVisibility(View.GONE);
        mListView.setEmptyView(emptyTv);

        // Type is decided before any request, so the first requestData below asks for the matching
        // kind.
        mType = enterType == 1 ? AgentHouse.Type.NEW : AgentHouse.Type.OLD;
        if (enterType == 0) {
            setNewOrOld(false);
        } else if (enterType == 1) {
            setNewOrOld(true);

            PubNewSucDialog newSucDialog = new PubNewSucDialog(this,successId);
            newSucDialog.setTitle(getString(R.string.publish_success));
            newSucDialog.show();
        } else {
            setNewOrOld(false);
            PubOldSucDialog oldSucDialog = new PubOldSucDialog(this, successId, "bname", successId, 1);
            oldSucDialog.setTitle(getString(R.string.publish_success));
            oldSucDialog.show();
        }
        // Dismissed by the first requestData callback, whatever the result.
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        requestData(true);
    }

    /**
     * 设置新房或者二手房
     * @param isNew
     */
    private void setNewOrOld(boolean isNew){
        // Only restyles the two toggle buttons. Callers must set mType themselves, and the onClick
        // handlers use isSelected here to skip re-tapping the active tab.
        if (isNew) {
            newBtn.setSelected(true);
            oldBtn.setSelected(false);
            newBtn.setTextColor(getResources().getColor(R.color.rule_text_greeen));
            oldBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            newBtn.setSelected(false);
            oldBtn.setSelected(true);
            newBtn.setTextColor(getResources().getColor(R.color.white));
            oldBtn.setTextColor(getResources().getColor(R.color.rule_text_greeen));
        }
    }

    /**
     * 加载网络请求数据
     */
    private void requestData(final boolean refresh) {

        // Pages are ten rows long. A refresh asks for page 1, and load-more derives the next page
        // from the row count: 20 rows gives page 3, and 25 rows also gives page 3.
        int page = 0;
        if (refresh) {
            page = 1;
        } else {
            page = mHouseBases.size() / 10 + 1;
        }

        // Captures the type at dispatch time so that a response arriving after the user switched
        // tabs is dropped rather than mixed into the other kind's list.
        final AgentHouse.Type requestType = mType;
        new CrmHttpTask().getHousesList2(mType, position, page, new HttpRequestBase.TaskCallBack() {

            @Override
            public <T> void callback(T obj) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The loading dialog is still dismissed above before a stale response returns.
                if (requestType != mType) {
                    return;
                }

                // Old rows are cleared only when the fresh page arrives, so the list stays filled
                // while the request is in flight.
                if (refresh) {
                    mHouseBases.clear();
                }

                HousesManager housesManager = (HousesManager) obj;

                // Counts are converted to text by string concatenation, because setText with a
                // bare int would be taken as a resource id.
                totalNumTv.setText(housesManager.totalNum + "");
                yestodayNumTv.setText(housesManager.yesterdayNum + "");
                todayNumTv.setText(housesManager.todayNum + "");
                mHouseBases.addAll(housesManager.houses);
                mAdapter.notifyDataSetChanged();

                mListView.setEmptyView(emptyTv);
                // The flag is true when fewer than ten rows came back, which marks this page as
                // the last one.
                MyListViewLoadUtils.listViewDelays(mListView, mHouseBases, housesManager.houses.size() < 10, true);
            }
        });

        // Runs right after dispatch, not in the callback.
        mAdapter.setIsOnLine(true);
    }

    @Override
    public void onClick(View view) {
        // Buttons from both the main layout and the action sheet route here, since the sheet's
        // buttons are wired to this activity in moreListener.
        switch (view.getId()) {
            case R.id.iv_house_manager_new_return://返回
                finish();
                break;
            case R.id.btn_house_manager_new_new://新房
                // Acts only when switching away from the active tab. It sets the new type, changes
                // the empty text, reloads from page 1 and leaves edit mode, which drops any
                // selection.
                if (!newBtn.isSelected()) {
                    setNewOrOld(true);
                    LogUtils.d("true");
                    mType = AgentHouse.Type.NEW;
                    emptyTv.setText(getString(R.string.house_manager_pub_new));
                    requestData(true);
                    mIsSelectMode = false;
                    setEditMode(false);
                }
                break;
            case R.id.btn_house_manager_new_old://二手房
                if (!oldBtn.isSelected()) {
                    setNewOrOld(false);
                    LogUtils.d("false");
                    mType = AgentHouse.Type.OLD;
                    emptyTv.setText(getString(R.string.house_manager_pub_old));
                    requestData(true);
                    mIsSelectMode = false;
                    setEditMode(false);
                }
                break;
            case R.id.tv_house_manager_new_edit://编辑
                // setEditMode receives the new state first, and then the flag is flipped to match,
                // so the two stay in step on every tap.
                setEditMode(!mIsSelectMode);
                mIsSelectMode = !mIsSelectMode ? true : false;
                MobclickAgent.onEvent(this, "mine_newhouse_vast_refresh");
                break;
            case R.id.rl_house_manager_new_off://已下架房源
                // Edit mode is left before opening the off-shelf screen so that no stale selection
                // remains on return.
                mIsSelectMode = false;
                setEditMode(false);
                HouseOffActivity.startHouseOffActivity(this);
                break;
            case R.id.tv_house_manager_new_set://设置精品
                // The three batch buttons all require at least one selected row, and this guard is
                // also what keeps setHouseIds from reading index 0 of an empty list.
                if (mSelectList.isEmpty()) {
                    ToastUtil.showShorMsg(this, "您还没有选中");
                } else {
                    setJingpin();
                    MobclickAgent.onEvent(this, "weshop_manager_jingping");
                }
                break;
            case R.id.tv_house_manager_new_refresh://刷新
                if (mSelectList.isEmpty()) {
                    ToastUtil.showShorMsg(this, "您还没有选中");
                } else {
                    // The id strings are built before the prompt, because refreshMore reads the
                    // fields rather than taking arguments. Only the left button confirms.
                    setHouseIds(mSelectList);
                    CommonPromptDialog dialog = new CommonPromptDialog(this, R.string.publish_refresh, R.string.publish_refresh_more, new CommonPromptDialog.OnDialogButtonClickListener() {
                        @Override
                        public void dialogBtnClick(boolean leftBtn, boolean rightBtn) {
                            if (leftBtn) {
                                refreshMore();
                            }
                        }
                    });
                    dialog.show();
                    MobclickAgent.onEvent(this, "weshop_manager_fresh,");
                }
                break;
            case R.id.tv_house_manager_new_off://下架
                if (mSelectList.isEmpty()) {
                    ToastUtil.showShorMsg(this, "您还没有选中");
                } else {
                    setHouseIds(mSelectList);
                    setOffline(houseIds,newIds);
                    MobclickAgent.onEvent(this, "weshop_manager_offline");
                }
                break;
            case R.id.btn_dialog_house_off://下架
                // Single-row offline from the action sheet. A type 1 id goes in the first argument
                // and a type 0 id in the second, with "" for the other. A type other than 0 or 1
                // sends both empty.
                setOffline(managerHouse.type == 1 ? String.valueOf(managerHouse.hId) : "",managerHouse.type == 0 ? String.valueOf(managerHouse.hId):"");

                bottomDialog.dismiss();
                break;
            case R.id.btn_dialog_house_delete://删除
                // Left button deletes the row held in managerHouse, while the other button only
                // dismisses the shared loading dialog.
                CommonPromptDialog dialog = new CommonPromptDialog(this, R.string.delete_house, R.string.delete_house_hint, new CommonPromptDialog.OnDialogButtonClickListener() {
                    @Override
                    public void dialogBtnClick(boolean leftBtn, boolean rightBtn) {
                        if (leftBtn) {
                            deleteHouse(managerHouse.hId);
                        } else {
                            LoadingDialog.dismissDialog(mDialog);
                        }
                    }
                });
                dialog.show();
                bottomDialog.dismiss();
                break;
            case R.id.btn_dialog_house_jingp://设为精品
                // The current boutique flag doubles as the operation: 0 (not boutique) requests
                // add, and any other value requests cancel.
                requestAddOrDeleteBoutique(managerHouse.isBoutique);
                bottomDialog.dismiss();
                break;
            case R.id.btn_dialog_house_edit://编辑
                // Started with REQUEST_EDIT, so a successful return triggers a list refresh in
                // onActivityResult.
                PublishHouseActivity.startEditHouseForResult(this, mType, managerHouse.type, ExpandCollapseAdapter.HousesType.PUBLISHED, managerHouse.hId, REQUEST_EDIT);
                bottomDialog.dismiss();
                break;
            case R.id.btn_dialog_house_review://预览
                WebViewActivity.startWebViewActivity(this, managerHouse.previewUrl, managerHouse.shareTitle, false);
                bottomDialog.dismiss();
                break;
            case R.id.btn_dialog_house_cancel://取消
                bottomDialog.dismiss();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1.
        requestData(true);
    }

    @Override
    public void onLoadMore() {
        // Load-more appends the page computed from the current row count.
        requestData(false);
    }

    /**
     * 设置"编辑/取消"开关的状态
     * @param edit
     */
    public void setEditMode(boolean edit) {
        // This flag alone gates row taps in onItemClick. mIsSelectMode is kept separately by the
        // onClick handlers.
        mIsRefreshSelectMode = edit;
        mAdapter.setEditMode(edit);
        mBottomLl.setVisibility(edit ? View.VISIBLE : View.GONE);
        mEditTv.setText(edit ? getString(R.string.default_cancel) : getString(R.string.house_manage_edit));

        if (edit) {
            // The position field chooses the button set. At 0 the bar offers boutique, offline and
            // refresh; any other value offers only bring-online.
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

        // Leaving edit mode wipes the selection list, every row's isSelect flag and both id
        // strings, so nothing carries into the next batch.
        if (!edit) {
            mSelectList.clear();
            mAdapter.notifyDataSetChanged();
            selectAll(false);
            houseIds = "";
            newIds = "";
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 全部选中或全部取消
     * @param flag
     */
    private void selectAll(boolean flag) {
        // Writes the flag on every loaded row, not only on the rows currently visible.
        int len = mHouseBases.size();

        for (int i = 0; i < len; i++) {
            mHouseBases.get(i).isSelect = flag;
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LogUtils.d("item.click");
        // Taps count only in edit mode, and taps on header rows, which sit at positions below the
        // header count, are ignored.
        if (mIsRefreshSelectMode) {
            if (i - mListView.getHeaderViewsCount() >= 0) {
                updateItem(view, i);
            }
        }
    }

    /**
     * Toggles one row. The position includes list headers, so the data index is position minus the
     * header count: with one header, a tap at position 3 edits mHouseBases[2]. The checkbox, the
     * row's isSelect flag and mSelectList are all updated together.
     */
    public void updateItem(View view, int position) {
        CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.ctv_house_item_new);
        // The checkbox state read here decides whether this tap deselects (already checked) or
        // selects the row.
        boolean isSelected = textView.isChecked();
        if (isSelected) {
            textView.setChecked(!isSelected);
            mHouseBases.get(position - mListView.getHeaderViewsCount()).isSelect = isSelected ? false : true;
            int len = mSelectList.size();

            // A deselect removes the first entry with the same house id, and the loop stops right
            // after the removal so it never walks past the list's changed length.
            for (int i = 0; i < len; i++) {
                SelectItem item = mSelectList.get(i);

                if (item.houseId == mHouseBases.get(position - mListView.getHeaderViewsCount()).hId) {
                    mSelectList.remove(item);
                    mAdapter.notifyDataSetChanged();
                    LogUtils.d("is  not select");
                    break;
                }
            }
        } else {
            // A select records the house id, boutique flag and type at tap time, and setJingpin
            // and setHouseIds later filter and split on these values.
            SelectItem selectItem = new SelectItem();
            selectItem.position = position;
            LogUtils.d("selectPosition == " + position);
            selectItem.houseId = mHouseBases.get(position - mListView.getHeaderViewsCount()).hId;
            selectItem.isTop = mHouseBases.get(position - mListView.getHeaderViewsCount()).isBoutique;
            selectItem.type = mHouseBases.get(position - mListView.getHeaderViewsCount()).type;
            mSelectList.add(selectItem);
            textView.setChecked(!isSelected);
            mHouseBases.get(position - mListView.getHeaderViewsCount()).isSelect = isSelected ? false : true;
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 按房源类型拼接选中房源id，二手房放入houseIds，新房放入newIds
     */
    private void setHouseIds(List<SelectItem> selectItems) {
        // Requires a non-empty list, because index 0 is read unconditionally. Both branches
        // produce the same result: for items (type 0, id 5), (type 1, id 7), (type 1, id 9),
        // newIds becomes "5" and houseIds becomes "7,9".
        houseIds = "";
        newIds = "";
        if (selectItems.size() == 1) {
            if (selectItems.get(0).type == 1) {
                houseIds = "" + selectItems.get(0).houseId;
            } else {
                newIds = "" + selectItems.get(0).houseId;
            }
        } else {
            if (selectItems.get(0).type == 1) {
                houseIds = "" + selectItems.get(0).houseId;
            } else {
                newIds = "" + selectItems.get(0).houseId;
            }
            int len = selectItems.size();

            for (int i = 1; i < len; i++) {

                if (selectItems.get(i).type == 1) {
                    // The first id of a kind is written bare and later ids are prefixed with a
                    // comma, so no leading comma appears even when item 0 was of the other kind.
                    if (StringUtils.isVoid(houseIds)) {
                        houseIds = "" + selectItems.get(i).houseId;
                    } else {
                        houseIds = houseIds + "," + selectItems.get(i).houseId;
                    }
                } else {
                    if (StringUtils.isVoid(newIds)) {
                        newIds = "" + selectItems.get(i).houseId;
                    } else {
                        newIds = newIds + "," + selectItems.get(i).houseId;
                    }
                }

            }
        }
    }


    /**
     * 批量刷新房源
     */
    private void refreshMore() {
        // Sends the id strings prepared by setHouseIds. Whatever the result, the callback shows a
        // toast, leaves edit mode and asks the list to refresh.
        mDialog = new LoadingDialog(this, true);
        mDialog.show();
        LogUtils.d("houseIds = " + houseIds + " newids == " + newIds);
        new CrmHttpTask().refreshHouse(mType, houseIds, newIds, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T obj) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                HttpRequestBase.Result result = (HttpRequestBase.Result) obj;

                int resId = result == HttpRequestBase.Result.OK ? R.string.item_house_manage_refresh_success
                        : R.string.item_house_manage_refresh_failed;
                ToastUtils.showDefaultShort(HouseManagerNewActivity.this, resId);

                setEditMode(false);
                mListView.askStartRefresh();
            }
        });
    }

    /**
     * 删除房源
     * @param houseId
     */
    private void deleteHouse(int houseId) {
        mDialog = new LoadingDialog(HouseManagerNewActivity.this, true);
        mDialog.show();

        new CrmHttpTask().removeHouse(mType, houseId, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T obj) {
                // The list is refreshed on both success and failure, and only the toast text
                // differs.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                HttpRequestBase.Result result = (HttpRequestBase.Result) obj;
                int resourceId = result == HttpRequestBase.Result.OK ? R.string.house_speak_delete_success : R.string.rob_client_delete_failed;
                ToastUtils.showDefaultShort(HouseManagerNewActivity.this, resourceId);
                mListView.startRefresh();
            }
        });
    }

    /**
     * 设置精品
     */
    private void setJingpin() {
        // Keeps only selected rows that are not already boutique (isTop is not 1). If every
        // selected row is already boutique, the user gets a toast and nothing is sent.
        List<SelectItem> mJPList = new ArrayList<>();
        int len = mSelectList.size();
        for (int i = 0; i < len; i++) {
            SelectItem item = mSelectList.get(i);
            if (item.isTop != 1) {
                mJPList.add(item);
            }
        }
        if (mJPList.isEmpty()) {
            ToastUtil.showShorMsg(this, "您还没有选中可设置的精品房源");
        } else {
            setHouseIds(mJPList);
            // Remaining showcase slots come from preferences. With 0 remaining the request is
            // refused. With 2 remaining and 3 eligible rows it is refused, and the toast shows the
            // 2. Only a count within the limit proceeds.
            final int restNum = preferenceHelper.getShowCase(0);
            if (restNum == 0) {
                ToastUtil.showShorMsg(this, getString(R.string.house_manage_no_jingping));
            } else if(mJPList.size() > AccountPreferenceHelper.newInstance().getShowCase(0)){
                ToastUtil.showShorMsg(this, getString(R.string.house_manager_jp_rest, restNum));
            } else{
                // The loading dialog appears before the confirmation prompt, and a non-left answer
                // dismisses it without sending anything.
                mDialog = new LoadingDialog(this, true);
                mDialog.show();

                CommonPromptDialog dialog = new CommonPromptDialog(HouseManagerNewActivity.this, R.string.house_manager_set_jingpin, R.string.house_manager_set_hint, new CommonPromptDialog.OnDialogButtonClickListener() {
                    @Override
                    public void dialogBtnClick(boolean leftBtn, boolean rightBtn) {
                        if (leftBtn) {
                            // The new-house ids are passed before the second-hand ids here, the
                            // reverse of the refresh and offline calls, and 0 means add.
                            new CrmHttpTask().updateBoutiqueHouseList(newIds, houseIds, 0, mType, new HttpRequestBase.TaskCallBack() {
                                @Override
                                public <T> void callback(T obj) {
                                    LoadingDialog.dismissDialog(mDialog);
                                    HttpRequestBase.Result result = (HttpRequestBase.Result) obj;
                                    int toastResId = 0;
                                    // Any result other than ERROR counts as success. The stored
                                    // slot count then drops by the number added, so 5 remaining
                                    // minus 2 added leaves 3.
                                    if (result != HttpRequestBase.Result.ERROR) {
                                        toastResId = R.string.we_shop_boutique_add_success;
                                        ToastUtils.showDefaultMsg(toastResId);
                                        preferenceHelper.putShowCase(restNum-mJPList.size());
                                        setEditMode(false);
                                        mListView.askStartRefresh();
                                    }
                                }
                            });
                        } else {
                            LoadingDialog.dismissDialog(mDialog);
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * 设置精品与取消精品方法
     * @param addOrDelete
     */
    private void requestAddOrDeleteBoutique(final int addOrDelete) {

        // The id of the kind that does not apply is sent as "0", not as an empty string.
        String newHouseId = "0";
        if (managerHouse.type == 0) {
            newHouseId = String.valueOf(managerHouse.hId);
        }

        String oldHouseId = "0";
        if (managerHouse.type == 1) {
            oldHouseId = String.valueOf(managerHouse.hId);
        }
        final int restNum = preferenceHelper.getShowCase(0);
        // Adding is blocked when no slots remain, but cancelling a boutique is always allowed.
        if (restNum == 0 && addOrDelete == 0) {
            ToastUtil.showShorMsg(HouseManagerNewActivity.this, getString(R.string.house_manage_no_jingping));
        } else {
            if (mDialog == null) {
                mDialog = new LoadingDialog(HouseManagerNewActivity.this, false);
            }
            mDialog.show();

            new CrmHttpTask().updateBoutiqueHouseList(newHouseId, oldHouseId, addOrDelete, mType, new HttpRequestBase.TaskCallBack() {
                @Override
                public <T> void callback(T obj) {
                    LoadingDialog.dismissDialog(mDialog);

                    HttpRequestBase.Result result = (HttpRequestBase.Result) obj;
                    int toastResId = 0;
                    if (result != HttpRequestBase.Result.ERROR) {
                        toastResId = addOrDelete == 0 ? R.string.we_shop_boutique_add_success
                                : R.string.we_shop_boutique_cancel_success;
                        ToastUtils.showDefaultMsg(toastResId);

                        // Keeps the local slot count in step: an add uses one slot and a cancel
                        // returns one.
                        if (addOrDelete == 0) {
                            preferenceHelper.putShowCase(restNum- 1);
                        } else {
                            preferenceHelper.putShowCase(restNum + 1);
                        }
                        mListView.startRefresh();
                    }
                }
            });
        }
    }

    /**
     * 下架房源
     */
    private void setOffline(String houseIds, String newIds) {
        // Uses its own local loading dialog, so this call does not disturb mDialog.
        final LoadingDialog dialog = new LoadingDialog(this, true);
        dialog.show();
        new CrmHttpTask().OnOffLineHosue(mType, houseIds,newIds, 1, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T obj) {
                dialog.dismiss();
                BaseBean result = (BaseBean) obj;
                int resId = 0;
                // A result of 0 means success. The stored rest count grows by the number of
                // selected rows, so 3 selected adds 3. When nothing is selected, the call came
                // from the single-row action sheet and the count grows by 1.
                if (result.result == 0) {
                    resId = R.string.item_house_manage_off_success;
                    if (mSelectList.size() == 0) {
                        preferenceHelper.putRestnum(preferenceHelper.getRestnum(0) + 1);
                    } else {
                        preferenceHelper.putRestnum(preferenceHelper.getRestnum(0) + mSelectList.size());
                    }

                } else {
                    resId = R.string.item_house_manage_off_failed;
                }

                ToastUtils.showDefaultShort(HouseManagerNewActivity.this, resId);
                // The list reloads and edit mode is left on both success and failure.
                requestData(true);
                setEditMode(false);
            }
        });
        MobclickAgent.onEvent(this, "newhouse_grounding_down");
    }

    /**
     * The row whose "more" button was tapped last. Every action-sheet button in onClick acts on
     * this row.
     */
    private AgentHouse managerHouse;

    /**
     * 查看更多
     */
    private BottomDialog bottomDialog;
    private TextView jingpHintTv;
    /**
     * Receives a data index into mHouseBases with no header adjustment. The sheet is inflated and
     * wired to onClick only once, but the boutique label is reset on every open to match the
     * chosen row.
     */
    private OnOffHouseNewAdapter.MoreListener moreListener = new OnOffHouseNewAdapter.MoreListener() {
        @Override
        public void moreListener(int position) {
            managerHouse = mHouseBases.get(position);
            if (bottomDialog == null) {
                View view = HouseManagerNewActivity.this.getLayoutInflater().inflate(R.layout.dialog_house_manager, null);
                bottomDialog = new BottomDialog(HouseManagerNewActivity.this, view, true);
                jingpHintTv = (TextView) view.findViewById(R.id.btn_dialog_house_jingp);
                view.findViewById(R.id.btn_dialog_house_off).setOnClickListener(HouseManagerNewActivity.this);
                view.findViewById(R.id.btn_dialog_house_delete).setOnClickListener(HouseManagerNewActivity.this);
                jingpHintTv.setOnClickListener(HouseManagerNewActivity.this);
                view.findViewById(R.id.btn_dialog_house_edit).setOnClickListener(HouseManagerNewActivity.this);
                view.findViewById(R.id.btn_dialog_house_review).setOnClickListener(HouseManagerNewActivity.this);
                view.findViewById(R.id.btn_dialog_house_cancel).setOnClickListener(HouseManagerNewActivity.this);

                if (managerHouse.isBoutique == 0) {
                    jingpHintTv.setText(getString(R.string.goods_house));
                } else {
                    jingpHintTv.setText(getString(R.string.goods_house_cancle));
                }
            } else {
                if (managerHouse.isBoutique == 0) {
                    jingpHintTv.setText(getString(R.string.goods_house));
                } else {
                    jingpHintTv.setText(getString(R.string.goods_house_cancle));
                }
            }
            bottomDialog.show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes after an edit returns either RESULT_OK or the custom code 1. Other request
        // codes pass straight to the superclass.
        if ((resultCode == RESULT_OK || resultCode == 1) && requestCode == REQUEST_EDIT) {
            mListView.askStartRefresh();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving edit mode here clears the selection lists and the id strings.
        setEditMode(false);
    }

    /**
     * One selected row. position is the list position including headers, isTop holds the row's
     * boutique flag, and type 1 sends houseId to houseIds while any other type sends it to newIds.
     */
    private class SelectItem {
        int position;
        int houseId;
        int isTop;
        boolean isSelected;
        int type;
    }
}
