/*
 * Lists the user's AdviserBean entries fetched by goldAdviserList and lets each be removed by
 * swiping and confirming. It also shows a live countdown to the time from
 * TimeDealUtil.getTimesWeeknight. onResume calls requestDate whenever the screen becomes visible;
 * that call refills plotList and then updates the empty view, the count text and the apply button
 * from it. maxNum, the entry cap, decides the remaining count and whether the apply button shows.
 * A background thread started in onCreate posts showTime to the UI thread once a second until
 * onDestroy interrupts it.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.more.AdviserBean;
import com.velvarex.android.agentrob.bean.more.AdviserListBean;
import com.velvarex.android.agentrob.bean.more.CuntBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.more.MyPlotAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.sliplistview.SwipeMenu;
import com.velvarex.android.agentrob.ui.widget.sliplistview.SwipeMenuCreator;
import com.velvarex.android.agentrob.ui.widget.sliplistview.SwipeMenuItem;
import com.velvarex.android.agentrob.ui.widget.sliplistview.SwipeMenuListView;
import com.velvarex.android.agentrob.utils.TimeDealUtil;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyPlotActivity extends BaseActivity implements View.OnClickListener{
    private SwipeMenuListView plotLv;
    /**
     * Changed only in place by clear, addAll and remove, with each change followed by
     * mAdapter.notifyDataSetChanged().
     */
    private List<AdviserBean> plotList;
    // 标题
    private TitleView mTitleView;
    private Button mApplyBtn;
    private TextView mApplyedTv;
    private EmptyView emptyTv;
    private MyPlotAdapter mAdapter;
    /**
     * Static, so the value is shared by all instances and outlives one activity. setEmptyView
     * writes it and callers then apply it to emptyTv.
     */
    private static int mEmptyViewVisiable = View.VISIBLE;

    private LoadingDialog mLoadingDialog;
    private TextView dayOneTv;
    private TextView dayTwoTv;
    private TextView hourOneTv;
    private TextView hourTwoTv;
    private TextView minuteOneTv;
    private TextView minuteTwoTv;
    private TextView secondOneTv;
    private TextView secondTwoTv;
    /**
     * 10 when getCcmcStatus(0) returns 0, otherwise 20. The apply button hides when the list size
     * equals this.
     */
    private int maxNum;
    /**
     * Countdown state, created on the first showTime call and rebuilt whenever every field reaches
     * zero. It is only touched from the UI thread, through onCreate and runOnUiThread.
     */
    private CuntBean time;
    private Thread mRemainThread;

    public static void startMyPlotActivity(Activity activity, int requestcode) {
        Intent intent = new Intent(activity, MyPlotActivity.class);
        activity.startActivityForResult(intent, requestcode);
    }

    public static void startMyPlotActivity(Activity activity) {
        Intent intent = new Intent(activity, MyPlotActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A non-Activity Context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void startMyPlotActivity(Context activity) {
        Intent intent = new Intent(activity, MyPlotActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_plot);
        initView();
        // Must run after initView, because showTime writes to the digit TextViews that initView
        // looks up.
        startRemain();
    }

    private void startRemain() {
        showTime();
        // Sleeps one second, then posts showTime to the UI thread, because views may only be
        // changed there.
        mRemainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // Thread.sleep clears the interrupt flag when it throws, so the loop
                        // condition alone would not stop the thread; returning ends it.
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTime();
                        }
                    });
                }
            }

        });
        mRemainThread.start();
    }

    @Override
    protected void onDestroy() {
        if (mRemainThread != null) {
            // Stops the ticker so no more showTime calls are posted after the activity is gone.
            mRemainThread.interrupt();
        }
        super.onDestroy();
    }

    private Handler handler = new Handler();

    /**
     * Ticks the countdown down by one second, borrowing from the larger units. For example, 2 days
     * 00:00:00 becomes 1 day 23:59:59, and 0 days 05:00:00 becomes 04:59:59. It then writes each
     * field as two single-digit boxes.
     */
    private void showTime(){
        // On the first call, the remaining time is split into fields from the difference between
        // the target and the current time.
        if(time == null){
            long nextTime = TimeDealUtil.getTimesWeeknight().getTime();
            long curTime = System.currentTimeMillis();
            time = TimeDealUtil.getRemainTime(nextTime-curTime);
        }

        if(time.second > 0){
            time.second--;
        }else{
            if(time.minute > 0){
                time.minute--;
                time.second = 59;
            }else{
                if(time.hour > 0){
                    time.hour--;
                    time.minute = 59;
                    time.second = 59;
                }else{
                    if(time.day > 0){
                        time.day--;
                        time.hour = 23;
                        time.minute = 59;
                        time.second = 59;
                    }else{
                        // With every field at zero, the countdown restarts from the next target
                        // time instead of going negative.
                        long nextTime = TimeDealUtil.getTimesWeeknight().getTime();
                        long curTime = System.currentTimeMillis();
                        time = TimeDealUtil.getRemainTime(nextTime-curTime);
                    }
                }
            }
        }

        // The first day box always shows "0" and the whole day count goes in the second box.
        dayOneTv.setText("0");
        dayTwoTv.setText(""+time.day);

        // Splits the value into tens and units: 7 gives "0" and "7", and 15 gives "1" and "5". The
        // else branch reads only the first two characters.
        if(time.hour < 10){
            hourOneTv.setText("0");
            hourTwoTv.setText(""+time.hour);
        }else{
            String hourStr = String.valueOf(time.hour);
            hourOneTv.setText(""+hourStr.substring(0,1));
            hourTwoTv.setText(hourStr.substring(1, 2));
        }

        if(time.minute < 10){
            minuteOneTv.setText("0");
            minuteTwoTv.setText(""+time.minute);
        }else{
            String minuteStr = String.valueOf(time.minute);
            minuteOneTv.setText(""+minuteStr.substring(0,1));
            minuteTwoTv.setText(minuteStr.substring(1,2));
        }

        if(time.second < 10){
            secondOneTv.setText("0");
            secondTwoTv.setText(""+time.second);
        }else{
            String secondStr = String.valueOf(time.second);
            secondOneTv.setText(""+secondStr.substring(0,1));
            secondTwoTv.setText(secondStr.substring(1, 2));
        }
    }

    private void initView() {
        // The cap depends on a stored status read with a default of 0.
        if(AccountPreferenceHelper.newInstance().getCcmcStatus(0) == 0){
            maxNum = 10;
        }else{
            maxNum = 20;
        }

        mTitleView = (TitleView) findViewById(R.id.tv_my_plot_title);
        mTitleView.setLeftToBack(this);
        // The right title button opens GoldVipActivity and records an analytics event through
        // MobclickAgent.
        mTitleView.mRightButtonIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldVipActivity.startGoldVipActivity(MyPlotActivity.this);
                MobclickAgent.onEvent(MyPlotActivity.this, "excellent_agent_choiced_rule");
            }
        });
        plotLv = (SwipeMenuListView) findViewById(R.id.lv_my_plot);

        dayOneTv = (TextView)findViewById(R.id.tv_vip_apply_dayone);
        dayTwoTv = (TextView)findViewById(R.id.tv_vip_apply_daytwo);
        hourOneTv = (TextView)findViewById(R.id.tv_vip_apply_hourone);
        hourTwoTv= (TextView)findViewById(R.id.tv_vip_apply_hourtwo);
        minuteOneTv= (TextView)findViewById(R.id.tv_vip_apply_minuteone);
        minuteTwoTv= (TextView)findViewById(R.id.tv_vip_apply_minutetwo);
        secondOneTv= (TextView)findViewById(R.id.tv_vip_apply_secondone);
        secondTwoTv = (TextView)findViewById(R.id.tv_vip_apply_secondtwo);

        plotList = new ArrayList<AdviserBean>();
        mAdapter = new MyPlotAdapter(MyPlotActivity.this, plotList);
        plotLv.setAdapter(mAdapter);
        emptyTv = (EmptyView) findViewById(R.id.ev_my_plot_empty);
        // The adapter's callback reloads the whole list from the server.
        mAdapter.setQuiteCallBack(new MyPlotAdapter.QuiteCallBak() {
            @Override
            public void click() {
                requestDate();
                LogUtils.d("is click");
            }
        });
        mApplyedTv = (TextView) findViewById(R.id.tv_my_plot_choices);
        mApplyBtn = (Button) findViewById(R.id.btn_my_plot_apply);
        mApplyBtn.setOnClickListener(this);
        // Every row gets one swipe menu item, so its index is 0. The item is red, 90 dp wide and
        // uses the mine_quite label.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle(getString(R.string.mine_quite));
                // set item title fontsize
                deleteItem.setTitleSize(17);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        plotLv.setMenuCreator(creator);
        plotLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The row object is captured before the dialog opens, and removal later uses the
                // object, not the position. Otherwise a list refresh while the dialog is open
                // could remove the wrong row.
                final AdviserBean bean = plotList.get(position);
                switch (index) {
                    case 0:
                        CommonPromptDialog mCommonPromptDialog = new CommonPromptDialog(MyPlotActivity.this, getString(R.string.my_plot_quite_hint), getString(R.string.my_plot_quite_hint),
                                new CommonPromptDialog.OnDialogButtonClickListener() {
                                    @Override
                                    public void dialogBtnClick(boolean isOkClick, boolean isCancelClick) {
                                        if (isOkClick) {
                                            mLoadingDialog = new LoadingDialog(MyPlotActivity.this, false);
                                            mLoadingDialog.show();
                                            final AdviserBean quitBean = bean;
                                            new CrmHttpTask().removeGoldadviser(bean.btid, new HttpRequestBase.TaskCallBack() {
                                                @Override
                                                public <T> void callback(T bean) {
                                                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                                        mLoadingDialog.dismiss();
                                                    }
                                                    BaseBean baseBean = (BaseBean) bean;
                                                    // Only result 0 counts as success. The screen is
                                                    // then updated locally instead of being refetched;
                                                    // on failure nothing changes.
                                                    if (baseBean != null && baseBean.result == 0) {
                                                        plotList.remove(quitBean);
                                                        mAdapter.notifyDataSetChanged();
                                                        ToastUtil.showShorMsg(MyPlotActivity.this, getString(R.string.my_plot_quite));
                                                        setApplyText(plotList.size());
                                                        // Must come before the next line, which applies the
                                                        // mEmptyViewVisiable that setEmptyView has just
                                                        // written.
                                                        setEmptyView();
                                                        emptyTv.setVisibility(mEmptyViewVisiable);
                                                        // The apply button hides only when the count equals
                                                        // maxNum exactly.
                                                        mApplyBtn.setVisibility(plotList.size() == maxNum ? View.GONE : View.VISIBLE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                        mCommonPromptDialog.setTitleGone();
                        mCommonPromptDialog.show();
                        break;
                }
            }
        });
        // set SwipeListener
        plotLv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

    }

    /**
     * Fetches the full list, replaces plotList only when result is 0, and then refreshes the empty
     * view, count text and apply button in every case.
     */
    private void requestDate() {
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        new CrmHttpTask().goldAdviserList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T bean) {
                if (mLoadingDialog != null || mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AdviserListBean listBean = (AdviserListBean) bean;
                // A failed or null response leaves the previous list, and the views below are
                // refreshed from it.
                if (listBean != null && listBean.result == 0) {
                    plotList.clear();
                    plotList.addAll(listBean.Buildintegral);
                    mAdapter.notifyDataSetChanged();
                }
                setEmptyView();
                emptyTv.setVisibility(mEmptyViewVisiable);
                // The empty view's prompt text is set on every response, whether or not the empty
                // view is shown.
                emptyTv.mPromptTextTV.setText(getString(R.string.my_plot_null));
                setApplyText(plotList.size());
                if (plotList.size() == maxNum) {
                    mApplyBtn.setVisibility(View.GONE);
                } else {
                    mApplyBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Never reassigned in this class, so the remaining count works out to maxNum - num.
     */
    private int myPlotSize = 0;
    private void setApplyText(int num) {
        // Fills the template with the count and the remaining slots, then colours both numbers
        // orange. For example, maxNum 10 and num 3 give remaining 7. The search for "7" starts
        // after the "3", so equal numbers such as 5 and 5 colour two different places.
        String str = String.format(getString(R.string.vip_apply_choiced), num, maxNum - myPlotSize - num);
        String numStr = "" + num;
        String freeStr = "" + (maxNum - myPlotSize - num);
        int index[] = {str.indexOf(numStr), 0};
        index[1] = str.indexOf(freeStr, index[0] + numStr.length());
        SpannableStringBuilder style2 = new SpannableStringBuilder(str);
        style2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6400")), index[0], index[0] + numStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6400")), index[1], index[1] + freeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mApplyedTv.setText(style2);
    }

    /**
     * Shows the list or hides it by whether plotList is empty. It only records the empty view's
     * visibility; the caller applies it.
     */
    private void setEmptyView() {
        if (plotList.isEmpty()) {
            mEmptyViewVisiable = View.VISIBLE;
            plotLv.setVisibility(View.GONE);
        } else {
            mEmptyViewVisiable = View.GONE;
            plotLv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回操作
     */
    @Override
    public void onBackPressed() {
        // Returns the launching intent with RESULT_OK, so a caller using startActivityForResult is
        // notified on back.
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Converts dp to pixels at the screen density, truncating. For example, 90 dp at density 2.0
     * gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_plot_apply:
                // This screen finishes when the apply screen opens, so returning to it means a
                // fresh start and a new fetch.
                GoldVipApplyActivity.startGoldVipApplyActivity(this);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start too, after onCreate, so the list is fetched each time the screen
        // becomes visible.
        requestDate();
    }
}
