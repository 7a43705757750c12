/*
 * Shows the signed-in account's evaluation summary above a pull-to-refresh list of individual
 * evaluations. onCreate builds the views and then calls requestDate for the first page.
 * Pull-to-refresh and load-more both go through requestDate, which shows a loading dialog and asks
 * CrmHttpTask for one page of evaluations for the account's jid. On success the callback replaces
 * or extends the list the adapter shares, then fills the score and percentage texts. It also
 * resizes the three rate bars against the length container and rebuilds the star row through
 * drawRating, using the grade's whole part and first decimal digit.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.mine.EvaluateBean;
import com.velvarex.android.agentrob.bean.mine.EvaluateDetailBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.mine.EvaDetailAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyEvaluateActivity extends BaseActivity implements View.OnClickListener, MyListView.IListViewListener {

    private TitleView mTitleView;
    private TextView mEmptyTv;
    private MyListView mListView;
    private EvaDetailAdapter mAdapter;
    /**
     * Backing list owned by this activity and shared with mAdapter, so callbacks change it in
     * place and then notify the adapter; its size also sets the next page number.
     */
    private List<EvaluateDetailBean> mList;
    private TextView mScoreTv;
    private LinearLayout mEvaluateLl;
    private TextView mNumberTv;
    private TextView mGoodTv;
    private TextView mGeneralTv;
    private TextView mBadTv;
    private TextView mGoodV;
    private TextView mGeneralV;
    private TextView mBadV;
    private LinearLayout mTotalLengthLl;
    private TextView mEvaNumTv;
    private TextView mCheckAllTv;
    private TextView mReplyTv;
    private TextView mSpeedTv;
    private TextView mWonderfulTv;
    private LoadingDialog mLoadingDialog;
    private int isFirst = 0;
    /**
     * Set at the start of every request and passed to MyListViewLoadUtils.listViewDelays when the
     * response arrives.
     */
    private long mStartLoadDataTime;

    /**
     * 启动页面
     */
    public static void startMyEvaluateActivity(Activity activity) {
        Intent intent = new Intent(activity, MyEvaluateActivity.class);
        activity.startActivity(intent);
    }
    /**
     * Overload for callers that hold only a Context; Android requires FLAG_ACTIVITY_NEW_TASK when
     * an activity is started from a context that is not an Activity.
     */
    public static void startMyEvaluateActivity(Context activity) {
        Intent intent = new Intent(activity, MyEvaluateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evaluate);
        initView();
        // Runs after initView because the response callback writes straight into the views found
        // there.
        requestDate(true);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_mine_evaluate_title);
        mTitleView.setLeftToBack(this);
        mTitleView.mRightButtonIV.setOnClickListener(this);

        mEmptyTv = (TextView) findViewById(R.id.tv_my_eva_no);
        mListView = (MyListView) findViewById(R.id.lv_my_eva);
        mList = new ArrayList<EvaluateDetailBean>();
        mAdapter = new EvaDetailAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyTv);
        mListView.setListViewListener(this);
        // Pull-to-refresh starts enabled and load-more disabled; the footer is then checked
        // against the still-empty list.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        MyListViewLoadUtils.checkListViewFooterVisiable(mListView, mList);
        // Pauses image loading while the list is scrolled or flung, so rows don't start image work
        // mid-scroll.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        mEvaluateLl = (LinearLayout) findViewById(R.id.ll_my_eva);
        mScoreTv = (TextView) findViewById(R.id.tv_evaluate_score);
        mNumberTv = (TextView) findViewById(R.id.tv_evaluate_total);
        mGoodTv = (TextView) findViewById(R.id.tv_my_eva_good);
        mGeneralTv = (TextView) findViewById(R.id.tv_my_eva_general);
        mBadTv = (TextView) findViewById(R.id.tv_my_eva_bad);
        mGoodV = (TextView) findViewById(R.id.v_my_eva_good);
        mGeneralV = (TextView) findViewById(R.id.v_my_eva_general);
        mBadV = (TextView) findViewById(R.id.v_my_eva_bad);
        mTotalLengthLl = (LinearLayout) findViewById(R.id.ll_my_eva_length);
        mEvaNumTv = (TextView) findViewById(R.id.tv_my_eva_number);
        mCheckAllTv = (TextView) findViewById(R.id.tv_my_eva_all);
        mCheckAllTv.setOnClickListener(this);
        // Shows a count of 0 until the first response supplies the real number.
        mEvaNumTv.setText(getString(R.string.eva_detail, 0));
        mReplyTv = (TextView) findViewById(R.id.tv_my_eva_reply);
        mSpeedTv = (TextView) findViewById(R.id.tv_my_eva_speed);
        mWonderfulTv = (TextView) findViewById(R.id.tv_my_eva_wonderful);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Title-bar right button: opens the rating-rules page and records an analytics event
            // for it.
            case R.id.iv_title_right_button: {
                EvaluateRuleActivity.startEvaluateRuleActivity(MyEvaluateActivity.this);
                MobclickAgent.onEvent(this,"mine_evaluate_rule");
            }
            break;
            case R.id.tv_my_eva_all: {
                // Only hides the "check all" label; the list is not changed.
                mCheckAllTv.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 请求我的评价
     */
    private void requestDate(final boolean isRefresh) {
        // A new dialog is created for each request, so the callback dismisses whichever one this
        // call showed.
        mLoadingDialog = new LoadingDialog(this,true);
        mLoadingDialog.show();
        mStartLoadDataTime = System.currentTimeMillis();
        // Refresh always asks for page 1; load-more derives the page from items held, assuming 10
        // per page, e.g. 20 items gives 20/10 + 1 = page 3.
        int page = 1;
        if(!isRefresh){
            LogUtils.d("page == " + mList.size());
            page = mList.size()/10 + 1;
        }
        new CrmHttpTask().getEvaluateList(page,AccountPreferenceHelper.newInstance().getJid(0), new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // A null result only dismisses the dialog; the list and header keep their previous
                // contents.
                if (result != null) {
                    EvaluateBean bean = (EvaluateBean) result;
                    if (bean.result == 0) {
                        // Refresh replaces the list and load-more appends to it; both reuse the
                        // same adapter.
                        if(isRefresh){
                            mList.clear();
                        }
                        mList.addAll(bean.evaluate);
                        mAdapter.notifyDataSetChanged();
                        // An empty grade or exactly "0.0" blanks the score; otherwise it is shown
                        // through keepOnePoint.
                        if (StringUtils.isVoid(bean.evaluateGrade) || bean.evaluateGrade.equals("0.0")) {
                            mScoreTv.setText("");
                        } else {
                            mScoreTv.setText("" + StringUtils.keepOnePoint(bean.evaluateGrade));
                        }
                        //更新多个值
                        mNumberTv.setText(bean.number + "");
                        // DecimalFormat("0") rounds to a whole number with Java's default
                        // half-even mode, e.g. 66.7 shows "67%" and 2.5 shows "2%".
                        mGoodTv.setText(new DecimalFormat("0").format(Double.valueOf(bean.goodEvaluateNumber)) + "%");
                        mGeneralTv.setText(new DecimalFormat("0").format(Double.valueOf(bean.generalEvaluateNumber)) + "%");
                        mBadTv.setText(new DecimalFormat("0").format(Double.valueOf(bean.badEvaluateNumber)) + "%");
                        mReplyTv.setText(new DecimalFormat("0").format(Double.valueOf(bean.replyRate)) + "%");
                        mSpeedTv.setText(bean.responseTimes + getString(R.string.time_minute_min));
                        // Shows the same good-evaluation value as mGoodTv, rounded the same way.
                        mWonderfulTv.setText(new DecimalFormat("0").format(Double.valueOf(bean.goodEvaluateNumber)) + "%");
                        //通用设置
                        mEvaNumTv.setText(getString(R.string.eva_detail, bean.number));
                        // Each bar's width is its percentage of the container width; see
                        // setEvaWidth.
                        setEvaWidth(mGoodV, bean.goodEvaluateNumber);
                        setEvaWidth(mGeneralV, bean.generalEvaluateNumber);
                        setEvaWidth(mBadV, bean.badEvaluateNumber);
                        // Stars come from the grade string: whole part for full stars, first
                        // decimal digit 5 or more adds a half, e.g. "4.6" gives 4 full plus a half
                        // and "3.2" gives 3 full.
                        if (!StringUtils.isVoid(bean.evaluateGrade)) {
                            if (bean.evaluateGrade.contains(".")) {
                                int num = Integer.valueOf(StringUtils.splitPoint(bean.evaluateGrade)[0]);
                                //截取小数点后的数
                                if (StringUtils.splitPoint(bean.evaluateGrade).length > 1) {
                                    int point = Integer.valueOf(StringUtils.splitPoint(bean.evaluateGrade)[1].substring(0, 1));
                                    if (point == 0 || point < 5) {
                                        drawRating(num, false);
                                    } else {
                                        drawRating(num, true);
                                    }
                                } else {
                                    drawRating(num, false);
                                }
                            } else {
                                // A grade with no decimal point, such as "5", is parsed whole and
                                // drawn with no half star.
                                drawRating(Integer.valueOf(bean.evaluateGrade), false);
                            }
                        } else {
                            // No grade at all draws five empty stars and resets the count text to
                            // 0.
                            drawRating(0, false);
                            mEvaNumTv.setText(getString(R.string.eva_detail, 0));
                        }
                    } else {
                        // A non-zero result code clears the stars and score but leaves the list,
                        // counts and bars as they were.
                        drawRating(0, false);
                        mScoreTv.setText("");
                    }
                    mListView.setEmptyView(mEmptyTv);
                    // A page of fewer than 10 items is passed as the end-of-data flag, together
                    // with the request start time.
                    MyListViewLoadUtils.listViewDelays(mStartLoadDataTime, mListView, mList,(bean.evaluate.size() < 10),true);
                }
            }
        });
    }

    /**
     * 评分
     */
    private void drawRating(int num, boolean hasHalf) {
        // Builds exactly five 12dp icons (full, at most one half, then empty) with 2dp spacers
        // between them; grades above 5 leave the row empty.
        if (num > 5) {
            //如果5分以上则标为空
            mEvaluateLl.removeAllViews();
        } else {
            // The row is cleared on every call, so repeated responses never stack extra stars.
            mEvaluateLl.removeAllViews();
            int count = 0;//添加的控件个数
            //添加全星
            for (int i = 0; i < num; i++) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp12), getResources().getDimensionPixelSize(R.dimen.dp12)));
                iv.setImageResource(R.mipmap.rating_full);
                mEvaluateLl.addView(iv);
                //最后的不用加空白
                if (!hasHalf && i == (num - 1) && num >= 5) {

                } else {
                    View view = new View(this);
                    view.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp2), ViewGroup.LayoutParams.MATCH_PARENT));
                    mEvaluateLl.addView(view);
                }
                count++;
            }
            //一半
            if (hasHalf) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp12), getResources().getDimensionPixelSize(R.dimen.dp12)));
                iv.setImageResource(R.mipmap.rating_half);
                mEvaluateLl.addView(iv);
                // With 4 full stars the half star is the fifth icon, so no spacer follows it.
                if (num < 4) {
                    //最有个没有空行
                    View view = new View(this);
                    view.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp2), ViewGroup.LayoutParams.MATCH_PARENT));
                    mEvaluateLl.addView(view);
                }
                count++;
            }
            //添加空星
            if (count != 5) {
                int nullCount = 5 - num;
                if (hasHalf) {
                    nullCount = nullCount - 1;
                }
                for (int i = 0; i < nullCount; i++) {
                    ImageView iv = new ImageView(this);
                    iv.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp12), getResources().getDimensionPixelSize(R.dimen.dp12)));
                    iv.setImageResource(R.mipmap.rating_null);
                    mEvaluateLl.addView(iv);
                    count++;
                    // Spacers follow empty stars only until the fifth icon, so the row has no
                    // trailing gap.
                    if (count < 5) {
                        View view = new View(this);
                        view.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp2), ViewGroup.LayoutParams.MATCH_PARENT));
                        mEvaluateLl.addView(view);
                    }
                }
            }
        }
    }


    /**
     * 计算评价条的长度
     */
    private void setEvaWidth(TextView view, double width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Uses the container's layout-param width rather than its measured width, so this only
        // scales correctly when that width is an explicit size, e.g. 200px at 40 gives 80px.
        layoutParams.width = (int) (mTotalLengthLl.getLayoutParams().width * (width / 100));
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh reloads page 1 and replaces the list.
        requestDate(true);
    }

    @Override
    public void onLoadMore() {
        // Load-more requests the page after the items already held.
        requestDate(false);
    }
}
