/*
 * Lets the user pick plots to apply for gold adviser membership from two server lists, a
 * best-match list and a high-deal list, and sends the picked plot ids. Start-up first fetches the
 * plots already opened, then loads both lists and drops any plot whose bid is already opened. Taps
 * on either list go through updateItem, which keeps the static mSelectList and checkNum in step
 * and caps picks at maxNum minus the opened count. setApplyText then shows the picked and
 * remaining numbers. The search and my-plot screens report back through onActivityResult.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.more.AdviserBean;
import com.velvarex.android.agentrob.bean.more.AdviserListBean;
import com.velvarex.android.agentrob.bean.more.PlotBean;
import com.velvarex.android.agentrob.bean.more.PlotListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.more.VipApplyMayAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.ui.widget.ListViewInScrollView;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoldVipApplyActivity extends BaseActivity implements View.OnClickListener {

    private TitleView mTitleView;                   // 标题栏
    private TextView choiceTv;                      // 已选择楼盘
    private ListViewInScrollView mayListView;       // 最佳匹配列表
    private ListViewInScrollView hotListView;       // 高成交列表
    private Button applyBtn;                        // 申请会员
    private List<PlotBean> mayList;                 // 最佳匹配数据集合
    private List<PlotBean> hotList;                 // 最高成交集合
    private VipApplyMayAdapter mayAdapter;          // 最佳匹配适配器
    private VipApplyMayAdapter hotAdapter;          // 高成交适配器
    /**
     * Static, so the picks last beyond this activity instance for the life of the process. The
     * whole list is also sent to the search screen, and what that screen returns replaces it.
     */
    public static List<PlotBean> mSelectList = new ArrayList<>();
    public final int REQUEST_MY_PLOYT = 100;        // 我的楼盘请求码
    private long localTimel = System.currentTimeMillis();
    private long targetTime;
    /**
     * Cap on opened plus picked plots: 10 when the account's ccmc status is 0 and 20 for any other
     * value. It is set once in initView.
     */
    private int maxNum;
    // 已开通的楼盘数
    private int myPlotSize = 0;
    private View mayView;
    private TextView mayTv;
    private TextView hotTv;
    private View hotDiliverView;
    private LoadingDialog applyDilaog;
    /**
     * updateItem, resetSelectItem and the search return change this together with mSelectList, so
     * it counts the plots in mSelectList.
     */
    public static int checkNum = 0;
    private LoadingDialog mayDialog;
    /**
     * Plots already opened for the account, filled by requestMyPlot. Both list requests filter
     * against their bid values, so this list must be filled before either request runs.
     */
    private List<AdviserBean> plotList;
    /**
     * Request code for the search screen, whose result replaces the current picks.
     */
    private final int REQUEST_SEARCH_PLOT = 1;

    public static void startGoldVipApplyActivity(Activity activity) {
        Intent intent = new Intent(activity, GoldVipApplyActivity.class);
        activity.startActivity(intent);
    }

    public static void startGoldVipApplyActivity(Context activity) {
        Intent intent = new Intent(activity, GoldVipApplyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_apply);
        initView();
        // Fetching the opened plots is what starts the two list requests, because those requests
        // filter against plotList.
        requestMyPlot();
    }

    private void initView() {
        if (AccountPreferenceHelper.newInstance().getCcmcStatus(0) == 0)
            maxNum = 10;
        else
            maxNum = 20;
        mTitleView = (TitleView) findViewById(R.id.tv_gold_vip_apply_title);
        mTitleView.setLeftToBack(this);
        // The title's right icon opens the already-chosen plot screen, handled in onClick.
        mTitleView.mRightButtonIV.setOnClickListener(this);
        choiceTv = (TextView) findViewById(R.id.tv_vip_apply_choices);
        applyBtn = (Button) findViewById(R.id.btn_vip_apply);
        applyBtn.setOnClickListener(this);
        findViewById(R.id.ll_vip_search).setOnClickListener(this);
        mayListView = (ListViewInScrollView) findViewById(R.id.lv_vip_apply_may);
        hotListView = (ListViewInScrollView) findViewById(R.id.lv_vip_apply_hot);
        // Each list is handed to its adapter once and is never reassigned. Later loads refresh it
        // in place with clear/addAll followed by notifyDataSetChanged.
        mayList = new ArrayList<>();
        hotList = new ArrayList<>();
        mayAdapter = new VipApplyMayAdapter(this, mayList);
        hotAdapter = new VipApplyMayAdapter(this, hotList);
        mayListView.setAdapter(mayAdapter);
        hotListView.setAdapter(hotAdapter);
        mayTv = (TextView) findViewById(R.id.tv_vip_apply_may);
        mayView = findViewById(R.id.view_vip_apply_may);
        hotTv = (TextView) findViewById(R.id.tv_vip_apply_hot);
        mayTv.setVisibility(View.VISIBLE);
        hotTv.setVisibility(View.VISIBLE);
        // Both listeners work the same way. Each takes the bean by position from its own list and
        // toggles it through updateItem. It then redraws that list and refreshes the counter text
        // from the shared checkNum.
        mayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                PlotBean bean = mayList.get(arg2);
                updateItem(bean, arg1, arg2);
                mayAdapter.notifyDataSetChanged();
                setApplyText(checkNum);
            }
        });
        hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                PlotBean bean = hotList.get(arg2);
                updateItem(bean, arg1, arg2);
                hotAdapter.notifyDataSetChanged();
                setApplyText(checkNum);
            }
        });
    }

    /**
     * Sets the list's height to the full height of all its rows, so every row shows inside a
     * scrolling parent. Each row is built with getView and measured unconstrained. The total adds
     * the divider height once between each pair of rows, plus 5 pixels. For example, 3 rows of 100
     * px with a 2 px divider give 300 + 2×2 + 5 = 309 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        params.height += 5;// if without this statement,the listview will be a
        // little short
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll_vip_search:
                // 搜索
                Intent intent = new Intent(this, SearchPlotActivity.class);
                // The picks travel to the search screen as a Serializable extra. This works
                // because mSelectList is only ever an ArrayList. The answer comes back in
                // onActivityResult under REQUEST_SEARCH_PLOT.
                intent.putExtra("list", (Serializable) mSelectList);
                startActivityForResult(intent, REQUEST_SEARCH_PLOT);
                MobclickAgent.onEvent(this, "excellent_agent_search");
                break;
            case R.id.iv_title_right_button:
                // 已选楼盘
                MyPlotActivity.startMyPlotActivity(this, REQUEST_MY_PLOYT);
                MobclickAgent.onEvent(this, "excellent_agent_choiced_plot");
                break;
            case R.id.btn_vip_apply:
                // With no picks only a toast is shown. Otherwise the comma-joined bids from
                // convertId are sent while a loading dialog is shown.
                if (mSelectList.size() == 0) {
                    ToastUtil.showShorMsg(this, getString(R.string.vip_apply_null));
                } else {// 申请楼盘
                    applyDilaog = new LoadingDialog(this, false);
                    applyDilaog.show();
                    new CrmHttpTask().addGoldadviser(convertId(),new HttpRequestBase.TaskCallBack() {
                        @Override
                        public <T> void callback(T t) {
                            if (applyDilaog != null && applyDilaog.isShowing())
                                applyDilaog.dismiss();
                            BaseBean b = (BaseBean) t;
                            // Only result 0 moves on to the my-plot screen and closes this one.
                            // Any other result just dismisses the dialog and keeps the picks.
                            if (b.result == 0) {// 申请成功
                                mayAdapter.notifyDataSetChanged();
                                hotAdapter.notifyDataSetChanged();
                                MyPlotActivity.startMyPlotActivity(GoldVipApplyActivity.this);
                                finish();
                            }
                        }
                    });
                }
                // This event is counted on every tap of the apply button, including when nothing
                // is picked.
                MobclickAgent.onEvent(this, "excellent_agent_apply_plot");
                break;
            default:
                break;
        }
    }

    /**
     * 最佳匹配数据请求
     */
    private void requestHobby() {
        // The picks are cleared before the reload, so the counter restarts at zero whenever the
        // lists are fetched again.
        mayDialog = new LoadingDialog(this, true);
        mayDialog.show();
        resetSelectItem();
        new CrmHttpTask().hobbyBuildList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // mayDialog is assigned just before the request is sent, so it is set by the time
                // this callback runs.
                if (mayDialog.isShowing())
                    mayDialog.dismiss();
                PlotListBean listBean = (PlotListBean) t;
                if (listBean != null && listBean.result == 0) {
                    mayList.clear();
                    mayList.addAll(listBean.Build);
                    // Drops each best-match plot whose bid equals an opened plot's bid. The loops
                    // read listBean.Build, which stays unchanged, while removing from mayList, so
                    // removals don't shift the indices being read. For example, opened bid 5 and
                    // fetched bids 3, 5, 8 leave 3 and 8.
                    int listSize = plotList.size();
                    for (int i = 0; i < listSize; i++) {
                        for (int j = 0, jLength = listBean.Build.size(); j < jLength; j++) {
                            if (plotList.get(i).bid == listBean.Build.get(j).bid) {
                                mayList.remove(listBean.Build.get(j));
                            }
                        }
                    }
                    // An empty list after filtering hides the section title and its divider view,
                    // as a failed or null response does below.
                    if(mayList.size() == 0){
                        mayTv.setVisibility(View.GONE);
                        mayView.setVisibility(View.GONE);
                    } else {
                        mayTv.setVisibility(View.VISIBLE);
                        mayView.setVisibility(View.VISIBLE);
                    }
                    mayAdapter.notifyDataSetChanged();
                } else {
                    mayTv.setVisibility(View.GONE);
                    mayView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 热门请求
     */
    private void requestHot() {
        // Unlike requestHobby this shows no loading dialog, but it also starts by clearing the
        // picks.
        resetSelectItem();
        new CrmHttpTask().hotBuildList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                PlotListBean listBean = (PlotListBean) t;
                if (listBean != null && listBean.result == 0) {
                    hotList.clear();
                    hotList.addAll(listBean.Build);
                    // Same filtering as the best-match list with the loops swapped. i walks the
                    // fetched Build entries, and legth is fixed before any removal. Each entry
                    // that matches an opened bid is removed from hotList.
                    for (int i = 0, legth = hotList.size(); i < legth; i++) {
                        for (int j = 0, jLength = plotList.size(); j < jLength; j++) {
                            if (plotList.get(j).bid == listBean.Build.get(i).bid) {
                                hotList.remove(listBean.Build.get(i));
                            }
                        }
                    }
                    // Only the title is toggled here. The hot section has no divider view to hide.
                    if (hotList.size() == 0) {
                        hotTv.setVisibility(View.GONE);
                    } else {
                        hotTv.setVisibility(View.VISIBLE);
                    }
                    hotAdapter.notifyDataSetChanged();
                } else {
                    hotTv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 更新item
     */
    private void updateItem(PlotBean bean, View arg1, int arg2) {
        // The tapped row's checkbox is flipped directly, and the caller then redraws the whole
        // list with notifyDataSetChanged.
        CheckBox checkView = (CheckBox) arg1.findViewById(R.id.cb_item_vip_plot_status);
        boolean isChecked = checkView.isChecked();
        // There are three cases. An already-picked bean is unpicked. A new pick is refused once
        // checkNum reaches maxNum − myPlotSize. Otherwise the bean is picked. For example, maxNum
        // 10 with 4 opened plots allows 6 picks, so a seventh tap shows the over-limit toast.
        if (mSelectList.contains(bean)) {
            // 取消选中
            bean.isSelect = !bean.isSelect;
            mSelectList.remove(bean);
            checkView.setChecked(!isChecked);
            checkNum--;
            LogUtils.d("checknum-- = "+checkNum);
        } else if (checkNum >= (maxNum - myPlotSize)) {
            // 超出上限
            ToastUtil.showShorMsg(this, getString(R.string.vip_apply_overtop));
            // On refusal the checkbox is set back to the bean's own flag, which undoes any toggle
            // the tap made.
            checkView.setChecked(bean.isSelect);
            LogUtils.d("is unchecked = "+bean.isSelect);
        } else { // 选中状态
            bean.isSelect = !bean.isSelect;
            mSelectList.add(bean);
            checkView.setChecked(!isChecked);
            checkNum++;
            LogUtils.d("checknum++ = "+checkNum);
            LogUtils.d("convertId++ = "+convertId());
        }
    }

    /**
     * 设置已选择楼盘的数目
     */
    private void setApplyText(int number) {
        // The string resource receives two numbers: the picked count and the remaining room,
        // maxNum − myPlotSize − number. For example, maxNum 20 with 5 opened and 3 picked gives 3
        // and 12.
        String content = String.format(getString(R.string.vip_apply_choice), number, (maxNum - myPlotSize - number));
        // The first span starts at the first occurrence of the number's text, the second at the
        // remaining count's text found after it. Each covers its number's digits.
        String numStr = number + "";
        String freeStr = (maxNum - myPlotSize - number) + "";
        int[] stri = new int[] { content.indexOf(numStr), 0 };
        stri[1] = content.indexOf(freeStr, stri[0] + numStr.length());
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Two span objects are needed because setSpan with a span that is already attached moves
        // it instead of adding a second range.
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(Color.parseColor("#ff6400"));
        ForegroundColorSpan foregroundColorSpan1 =
                new ForegroundColorSpan(Color.parseColor("#ff6400"));
        builder.setSpan(foregroundColorSpan, stri[0], stri[0] + numStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(foregroundColorSpan1, stri[1], stri[1] + freeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        choiceTv.setText(builder);
    }

    /**
     * 重置所有数据的选中状态
     */
    public void resetSelectItem() {
        // Returns early when nothing is picked, so the counter text and both adapters are left as
        // they are.
        if (mSelectList == null || mSelectList.isEmpty())
            return;
        mSelectList.clear();
        // The isSelect flags are cleared in both lists, since a pick can come from either one.
        for (PlotBean bean1 : hotList) {
            if (bean1.isSelect) {
                bean1.isSelect = false;
            }
        }
        for (PlotBean bean2 : mayList) {
            if (bean2.isSelect) {
                bean2.isSelect = false;
            }
        }
        checkNum = 0;
        setApplyText(checkNum);
        hotAdapter.notifyDataSetChanged();
        mayAdapter.notifyDataSetChanged();
    }

    /**
     * 请求已开通的楼盘集合
     */
    private void requestMyPlot() {
        // A fresh list each time, so a null response or a missing Buildintegral leaves myPlotSize
        // at 0 instead of an old count.
        plotList = new ArrayList<>();
        new CrmHttpTask().goldAdviserList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                AdviserListBean listBean = (AdviserListBean) t;
                if (listBean != null) {
                    if (listBean.Buildintegral != null) {
                        plotList.clear();
                        plotList.addAll(listBean.Buildintegral);
                    }
                }
                // The two list requests start only after plotList and this count are set. Both
                // filter against plotList, and the pick cap depends on myPlotSize.
                myPlotSize = plotList.size();
                requestHobby();
                requestHot();
                // Shows 0 picked with the full remaining room before any tap.
                setApplyText(0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the picks unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SEARCH_PLOT) {
                // 搜索楼盘返回
                List<PlotBean> list = (List<PlotBean>) data.getSerializableExtra("returnlist");
                // The list returned by the search screen replaces the picks entirely. checkNum is
                // set to its size to keep the two in step.
                mSelectList.clear();
                mSelectList.addAll(list);
                checkNum = mSelectList.size();
                setApplyText(checkNum);
            } else if (requestCode == REQUEST_MY_PLOYT) {
                // 已选楼盘返回
                requestMyPlot();
            }
        }
    }

    // 解析楼盘ID
    private String convertId() {
        // Joins the picked bids with commas and no trailing comma. For example, bids 12, 34 and 56
        // give "12,34,56".
        String str = "";
        for (int i = 0; i < mSelectList.size(); i++) {
            str += mSelectList.get(i).bid;
            if (i != mSelectList.size() - 1) {
                str += ",";
            }
        }
        return str;
    }

}
