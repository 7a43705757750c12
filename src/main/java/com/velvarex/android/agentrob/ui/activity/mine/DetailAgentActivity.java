/*
 * Shows an agent's profile screen in one of two modes, chosen by the "type" intent extra. With
 * type 2 it requests the agent's detail and evaluation list from CrmHttpTask. It then fills the
 * header, counters, verification icons and latest-post preview, and draws a five-star rating from
 * the grade string. Any other type shows the name, role and avatar passed in the intent and loads
 * only the agent's paged post list. Network callbacks write into the shared lists and adapters and
 * dismiss the loading dialogs, while clicks open the related post, evaluation and publishing
 * screens, some only after login.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.MyBbsListBean;
import com.velvarex.android.agentrob.bean.mine.DetailAgentBean;
import com.velvarex.android.agentrob.bean.mine.EvaluateBean;
import com.velvarex.android.agentrob.bean.mine.EvaluateDetailBean;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseSpeakActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.AgentSendActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.DynamicDetailActivity;
import com.velvarex.android.agentrob.ui.activity.dynamic.EvaluateDetailActivity;
import com.velvarex.android.agentrob.ui.adapter.dynamic.MyTalkAdapter;
import com.velvarex.android.agentrob.ui.adapter.mine.EvaDetailAdapter;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.ui.widget.roundimage.RoundedImageView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能： (经济人详情)
 */
public class DetailAgentActivity extends BaseActivity implements View.OnClickListener, MyListView.IListViewListener,
        AdapterView.OnItemClickListener {

    private ImageView mTitleLeft;

    private RoundedImageView mAvator;// 头像
    private TextView mName;// 名字
    private TextView mLocation;// 归属
    private TextView mOutlet;// 门店

    private TextView mAdd;// 添加
    private TextView mLook;// 带看
    private TextView mGroup;// 团购
    private TextView mBuy;// 认购
    private TextView mService;// 服务

    private TextView mGoodTv;
    private TextView mevaluateGradeTv;
    private LinearLayout mEvaInLl;
    private LinearLayout mEvaLl;
    private MyListView mListView;
    private EvaDetailAdapter mAdapter;
    /**
     * Backing list of mAdapter; requestDate clears or appends to it and then notifies the adapter.
     */
    private List<EvaluateDetailBean> mList;
    private TextView mEvaNumTv;
    private TextView mCheckAllTv;
    private LinearLayout mEvaluateLl;
    private TextView mEmptyTv;

    private LinearLayout mDynamicLl;
    private LinearLayout mDynamicContentLl;
    private ImageView mDynamicIv;
    private TextView mDynamicTv;
    private TextView mBbsNumTv;

    private TextView mDynamicHintTv;
    private RelativeLayout mDynamicPubRl;
    private ImageView mDynamicNextIv;
    private MyListView mDynamicListView;
    private MyTalkAdapter mDynamicAdapter;
    /**
     * Backing list of mDynamicAdapter, filled by getMyBbsList and indexed by onItemClick.
     */
    private ArrayList<MyBbsListBean> mDynamicList;

    private ImageView mShiming;
    private ImageView mRenzheng;
    private TextView mVip;

    /**
     * Agent id read from the "jid" extra, 0 when absent; sent with every request and compared in
     * setData against the id stored for the current account.
     */
    private int jid;
    /**
     * Id of the latest post from the detail response, opened when the post preview is tapped.
     */
    private int bbsId;// 经纪人动态公告
    /**
     * Post total from the detail response; onClick opens the publishing screen when it is 0 and
     * AgentSendActivity otherwise.
     */
    private int bbsNumber;

    private final int JW_XIAO_ER = -1;// 精屋小二的jid 等于-1

    private long mStartLoadDataTime;
    /**
     * Shared by onCreate, requestDate and getMyBbsList; getMyBbsList replaces it with a new dialog
     * on each call, and requestDate dismisses whichever instance is current.
     */
    private LoadingDialog mLoadingDialog;

    private LoadingDialog loadingDialog;

    /**
     * Passes only the id and mode, so the profile text and avatar must come from the server
     * request made in type 2.
     */
    public static void startDetailAgentActivity(Activity activity, int jid, int type) {
        Intent intent = new Intent(activity, DetailAgentActivity.class);
        intent.putExtra("jid", jid);
        intent.putExtra("type", type);// type 1 分销 2 经纪人
        activity.startActivity(intent);
    }

    /**
     * Also passes name, role and avatar, which setStaticData shows directly when the type is not
     * 2, because no detail request is made in that mode.
     */
    public static void startDetailAgentActivity(Activity activity, int jid, String name, String role, String avatar,
            int type) {
        Intent intent = new Intent(activity, DetailAgentActivity.class);
        intent.putExtra("jid", jid);
        intent.putExtra("name", name);
        intent.putExtra("role", role);
        intent.putExtra("avatar", avatar);
        intent.putExtra("type", type);// type 1 分销 2 经纪人
        activity.startActivity(intent);
    }

    /**
     * Overwritten in onCreate by the "type" extra, whose fallback is 0, so a missing extra selects
     * the reduced layout rather than 2.
     */
    private int type = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_detail_agent);
        // Must run before the mode branch, because both branches use views and the loading dialog
        // that initView creates.
        initView();
        jid = getIntent().getIntExtra("jid", 0);
        type = getIntent().getIntExtra("type", 0);
        // Any value other than 2, including the 0 fallback, gives the reduced layout that shows
        // only the post list.
        if (type != 2) {
            hideNouseView();
            setStaticData();
            mEvaLl.setVisibility(View.GONE);
            mEvaInLl.setVisibility(View.GONE);
            mDynamicLl.setVisibility(View.GONE);
            mDynamicListView.setVisibility(View.VISIBLE);
            // true requests page 1 and clears the list before the results are added.
            getMyBbsList(true);
        } else {
            mEvaLl.setVisibility(View.VISIBLE);
            mEvaInLl.setVisibility(View.VISIBLE);
            mDynamicLl.setVisibility(View.VISIBLE);
            // Dismissed in the requestDate callback, not in reqHttpData, which shows its own
            // dialog.
            mLoadingDialog.show();
            mDynamicListView.setVisibility(View.GONE);
            // Both requests are started here; their callbacks update separate views, so neither
            // depends on the other finishing first.
            reqHttpData();
            requestDate(true);
        }

    }

    /**
     * Hides the manager block, the rows agent_detail_3 and agent_detail_4, and the verification
     * icon strip, since no server data fills them in this mode.
     */
    private void hideNouseView() {
        findViewById(R.id.ll_manager).setVisibility(View.GONE);
        findViewById(R.id.agent_detail_3).setVisibility(View.GONE);
        findViewById(R.id.agent_detail_4).setVisibility(View.GONE);
        findViewById(R.id.three_statu).setVisibility(View.GONE);
    }

    /**
     * Fills the header from intent extras instead of the server, and enlarges the name and role
     * text to 20sp and 18sp.
     */
    private void setStaticData() {
        mName.setText(getIntent().getStringExtra("name"));
        mLocation.setText(getIntent().getStringExtra("role"));
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("avatar"), mAvator,
                ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(0, R.drawable.person_icon));
        mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

    }

    /**
     * Binds the views, listeners and adapters and creates the first loading dialog; it must follow
     * setContentView because every lookup is by id.
     */
    private void initView() {
        mLoadingDialog = new LoadingDialog(this, false);
        mTitleLeft = (ImageView) findViewById(R.id.img_title_left_back);
        mTitleLeft.setOnClickListener(this);

        mAvator = (RoundedImageView) findViewById(R.id.iv_detail_icon);
        mName = (TextView) findViewById(R.id.tv_detail_user_name);
        mLocation = (TextView) findViewById(R.id.tv_detail_agency);
        LinearLayout statuRoot = (LinearLayout) findViewById(R.id.three_statu);
        mShiming = (ImageView) statuRoot.findViewById(R.id.tv_icon_shi);
        mRenzheng = (ImageView) statuRoot.findViewById(R.id.tv_icon_zheng);
        mVip = (TextView) statuRoot.findViewById(R.id.tv_icon_V);
        mOutlet = (TextView) findViewById(R.id.tv_detail_outlet);

        // Each counter row includes the same layout, so its number view is found inside the row by
        // the shared id tv_list_head, with root reused for each row.
        View root = findViewById(R.id.agent_detail_1);
        mAdd = (TextView) root.findViewById(R.id.tv_list_head);
        root = findViewById(R.id.agent_detail_2);
        mLook = (TextView) root.findViewById(R.id.tv_list_head);
        root = findViewById(R.id.agent_detail_3);
        mGroup = (TextView) root.findViewById(R.id.tv_list_head);
        root = findViewById(R.id.agent_detail_4);
        mBuy = (TextView) root.findViewById(R.id.tv_list_head);
        root = findViewById(R.id.agent_detail_5);
        mService = (TextView) root.findViewById(R.id.tv_list_head);

        mGoodTv = (TextView) findViewById(R.id.tv_agent_detail_haoping);
        mevaluateGradeTv = (TextView) findViewById(R.id.tv_detail_agent_evaluateGrade);
        mEvaInLl = (LinearLayout) findViewById(R.id.rl_detail_agent_eva);
        findViewById(R.id.rl_agent_detail_eva).setOnClickListener(this);

        // Row titles come from one string array in a non-sequential order: entries 0, 1 and 2 go
        // to rows 1, 2 and 5, and entries 3 and 4 go to rows 3 and 4.
        String[] four = getResources().getStringArray(R.array.agent_list_title);
        root = findViewById(R.id.agent_detail_1);
        TextView desTv = (TextView) root.findViewById(R.id.tv_left);
        desTv.setText(four[0]);
        root = findViewById(R.id.agent_detail_2);
        desTv = (TextView) root.findViewById(R.id.tv_left);
        desTv.setText(four[1]);
        root = findViewById(R.id.agent_detail_5);
        desTv = (TextView) root.findViewById(R.id.tv_left);
        desTv.setText(four[2]);
        root = findViewById(R.id.agent_detail_3);
        desTv = (TextView) root.findViewById(R.id.tv_left);
        desTv.setText(four[3]);
        root = findViewById(R.id.agent_detail_4);
        desTv = (TextView) root.findViewById(R.id.tv_left);
        desTv.setText(four[4]);

        mEvaLl = (LinearLayout) findViewById(R.id.ll_agent_detail_eva);
        mListView = (MyListView) findViewById(R.id.lv_agent_detail_eva);
        mList = new ArrayList<EvaluateDetailBean>();
        mAdapter = new EvaDetailAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setListViewListener(this);
        // Pull-to-refresh reaches onRefresh, which reloads page 1; pull-to-load is disabled at
        // setup.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        // Pauses image loading while the list scrolls or flings, and resumes it when scrolling
        // stops.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        mEvaNumTv = (TextView) findViewById(R.id.tv_agent_detail_eva_number);
        mCheckAllTv = (TextView) findViewById(R.id.tv_agent_detail_eva_all);
        mCheckAllTv.setOnClickListener(this);

        mEvaluateLl = (LinearLayout) findViewById(R.id.ll_detail_agent_eva);
        mEmptyTv = (TextView) findViewById(R.id.tv_agent_detail_eva_no);
        // mEmptyTv is shown in place of the list while the adapter has no items.
        mListView.setEmptyView(mEmptyTv);

        // Shows a count of 0 until requestDate receives the real number.
        mEvaNumTv.setText(getString(R.string.eva_detail, 0));

        // 经纪人动态
        mDynamicLl = (LinearLayout) findViewById(R.id.ll_detail_agent_dynamic);
        mDynamicContentLl = (LinearLayout) findViewById(R.id.ll_detail_agent_dynamic_content);
        mDynamicContentLl.setOnClickListener(this);
        mDynamicIv = (ImageView) findViewById(R.id.iv_detail_agent_dynamic);
        mDynamicTv = (TextView) findViewById(R.id.tv_detail_agent_dynamic_content);
        mBbsNumTv = (TextView) findViewById(R.id.tv_detail_agent_totalbbs_num);

        mDynamicHintTv = (TextView) findViewById(R.id.tv_detail_agent_dynamic_hint);
        mDynamicNextIv = (ImageView) findViewById(R.id.iv_detail_agent_dynamic_next);
        mDynamicPubRl = (RelativeLayout) findViewById(R.id.rl_detail_agent_dynamic_status);
        mDynamicPubRl.setOnClickListener(this);
        mDynamicListView = (MyListView) findViewById(R.id.lv_agent_detail_dynamic);
        mDynamicList = new ArrayList<MyBbsListBean>();
        mDynamicAdapter = new MyTalkAdapter(this, mDynamicList);
        mDynamicListView.setAdapter(mDynamicAdapter);
        // Sets the footer state for the still-empty post list before any data arrives.
        MyListViewLoadUtils.checkListViewFooterVisiable(mDynamicListView, mDynamicList);
        // The post list has its own listener, separate from the activity's, so its refresh and
        // load-more call getMyBbsList instead of requestDate.
        mDynamicListView.setListViewListener(new MyListView.IListViewListener() {

            @Override
            public void onRefresh() {
                getMyBbsList(true);
            }

            @Override
            public void onLoadMore() {
                getMyBbsList(false);
            }

        });
        // Only the post list gets an item click handler, so onItemClick resolves positions against
        // mDynamicList.
        mDynamicListView.setOnItemClickListener(this);
    }

    /**
     * 获取动态列表
     * 
     * @param isRefresh
     */
    private void getMyBbsList(final boolean isRefresh) {
        // Pages hold 10 posts; when loading more, the next page follows from the count already
        // held, e.g. 20 posts give 20 / 10 + 1 = page 3.
        int page = 1;
        if (!isRefresh) {
            page = mDynamicList.size() / 10 + 1;
        }
        // Replaces the shared mLoadingDialog, so this callback dismisses the new instance.
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        new CrmHttpTask().getMyBbsList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // On a null result nothing is changed and the dialog stays shown.
                if (t != null) {
                    mDynamicListView.setVisibility(View.VISIBLE);
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    MyBbsListBean myBbsBean = (MyBbsListBean) t;
                    if (myBbsBean.result == 0) {
                        // A refresh clears the old posts first, so page 1 replaces the list
                        // instead of appending to it.
                        if (isRefresh) {
                            mDynamicList.clear();
                            mDynamicAdapter.notifyDataSetChanged();
                        }
                        // Appends only when result is 0; the footer update that follows runs for
                        // any non-null response and passes whether fewer than 10 posts came back.
                        mDynamicList.addAll(myBbsBean.myBbsArray);
                        mDynamicAdapter.notifyDataSetChanged();
                    }
                    // 判断底部是否显示
                    MyListViewLoadUtils.listViewDelays(mDynamicListView, mDynamicList, myBbsBean.myBbsArray.size() < 10 ? true
                            : false, true);
                }
            }
        }, 1, page, jid);
    }

    /**
     * Fetches the agent's profile behind a local loading dialog, which the callback dismisses
     * whatever the outcome; only a response with result 0 reaches setData.
     */
    private void reqHttpData() {
        final LoadingDialog loadingDialog = new LoadingDialog(this, true);
        loadingDialog.show();
        new CrmHttpTask().agentDetail(jid, new HttpRequestBase.TaskCallBack() {
            public <T> void callback(T t) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (t != null) {
                    DetailAgentBean list = (DetailAgentBean) t;
                    if (list.result == 0) {
                        setData(list);
                    }
                }
            }
        });
    }

    /**
     * Loads the evaluation summary and list for jid. The callback keeps at most the first two
     * evaluations of each response, sets the count and good-rating text, and turns the grade
     * string into stars.
     */
    private void requestDate(final boolean isRefresh) {
        int page = 1;
        if (!isRefresh) {
            LogUtils.d("page == " + mList.size());
            // Next page from the held count at 10 per page, e.g. 10 held gives 10 / 10 + 1 = page
            // 2.
            page = mList.size() / 10 + 1;
        }
        new CrmHttpTask().getEvaluateList(page, jid, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // Dismisses the dialog shown in onCreate, even when the response is null.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (t != null) {
                    EvaluateBean bean = (EvaluateBean) t;
                    if (bean.result == 0) {
                        if (isRefresh) {
                            mList.clear();
                        }
                        int len = bean.evaluate.size();
                        for (int i = 0; i < len; i++) {
                            // Only indexes 0 and 1 are added, so this list previews at most two
                            // evaluations per response.
                            if (i < 2) {
                                mList.add(bean.evaluate.get(i));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        LogUtils.d("size == " + mList.size());

                        // Shows the total evaluation count from the server, not the number held in
                        // mList.
                        mEvaNumTv.setText(getString(R.string.eva_detail, bean.number));

                        // The "0" pattern formats with no fraction digits, e.g. 92.4 shows as 92%.
                        DecimalFormat df = new DecimalFormat("0");
                        mGoodTv.setText(df.format(bean.goodEvaluateNumber) + "%");

                        // A grade of exactly "0.0" is shown as blank text instead of a score.
                        if ("0.0".equals(bean.evaluateGrade)) {
                            mevaluateGradeTv.setText("");
                        } else {
                            mevaluateGradeTv.setText(StringUtils.keepOnePoint(bean.evaluateGrade));
                        }
                        // Stars come from the parts that StringUtils.splitPoint returns: the first
                        // gives full stars and a second of 5 or more adds a half, e.g. "4.6" draws
                        // 4 full and a half, "3.2" 3 full and 2 empty, "4" 4 full and 1 empty.
                        if (!StringUtils.isVoid(bean.evaluateGrade)) {
                            if (bean.evaluateGrade.contains(".")) {
                                int firstNum = Integer.valueOf(StringUtils.splitPoint(bean.evaluateGrade)[0]);
                                // When splitPoint yields only one part, whole stars are drawn with
                                // no half.
                                if (StringUtils.splitPoint(bean.evaluateGrade).length > 1) {
                                    int secondNum = Integer.valueOf(StringUtils.splitPoint(bean.evaluateGrade)[1]);
                                    // A fraction part from 0 to 4 rounds down to whole stars; 5
                                    // and above adds a half star.
                                    if (secondNum == 0 || secondNum < 5) {
                                        drawRating(firstNum, false);
                                    } else {
                                        drawRating(firstNum, true);
                                    }
                                } else {
                                    drawRating(firstNum, false);
                                }
                            } else {
                                drawRating(Integer.valueOf(bean.evaluateGrade), false);
                            }
                        } else {
                            // An empty grade draws five empty stars and resets the count text to
                            // 0, overriding the number set above.
                            drawRating(0, false);
                            mEvaNumTv.setText(getString(R.string.eva_detail, 0));
                        }
                    } else {
                        // A non-zero result code draws five empty stars, clears the score and
                        // hides the good-rating percentage with its label; the list and count are
                        // left as they were.
                        drawRating(0, false);
                        mevaluateGradeTv.setText("");
                        mGoodTv.setVisibility(View.GONE);
                        findViewById(R.id.tv_agent_detail_haoping_des).setVisibility(View.GONE);
                    }
                    // Re-attaches the empty view after each response; the footer then depends on
                    // whether fewer than 10 evaluations arrived, counted before the two-item cut.
                    mListView.setEmptyView(mEmptyTv);
                    MyListViewLoadUtils.listViewDelays(mStartLoadDataTime, mListView, mList, bean.evaluate.size() < 10 ? true
                            : false, true);
                }
            }
        });
    }

    /**
     * Fills the header, verification icons, counters and latest-post block from the detail
     * response, and stores bbsId and bbsNumber for onClick.
     */
    private void setData(DetailAgentBean data) {
        ImageLoader.getInstance().displayImage(data.path, mAvator,
                ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(0, R.drawable.icon_mine_person));
        mName.setText(data.truename);
        mLocation.setText(data.agentName);
        mOutlet.setText(data.agentMname);

        // Each icon shows the verified drawable only for status 3; any other status shows the
        // failed variant.
        setPersonStatu(mShiming, data.idcardNumberStatus, R.drawable.name_auth);
        setFirmStatu(mRenzheng, data.companryInfoStatus, R.drawable.firm_auth);
        // The VIP badge is orange when isVip is 1 and gray otherwise.
        mVip.setBackgroundResource(data.isVip == 1 ? R.drawable.shape_orange_rec : R.drawable.shape_gray_rec);

        // Counts are joined with an empty string because setText with a bare int would be taken as
        // a string resource id.
        mAdd.setText(data.baobeiNumber + "");
        mLook.setText(data.daikanNumber + "");
        mGroup.setText(data.tuangouNumber + "");
        mBuy.setText(data.rengouNumber + "");
        mService.setText(data.fuwuNumber + "");
        // rit of 0 hides the group-purchase and subscription rows, the same rows that are hidden
        // in the reduced mode.
        if (data.rit == 0) {
            findViewById(R.id.agent_detail_3).setVisibility(View.GONE);
            findViewById(R.id.agent_detail_4).setVisibility(View.GONE);
        }
        // With at least one post, the preview shows its text, plus an image only when bbsPaths is
        // non-empty, and the status row stays clickable.
        if (data.bbsTotal > 0) {
            mDynamicContentLl.setVisibility(View.VISIBLE);
            mDynamicTv.setText(data.bbsContent);
            if (StringUtils.isVoid(data.bbsPaths)) {
                mDynamicIv.setVisibility(View.GONE);
            } else {
                mDynamicIv.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(data.bbsPaths, mDynamicIv,
                        com.velvarex.lib.core.ImageLoaderHelper.buildDisplayImageOptionsDefualt(R.drawable.img_default_icon));
            }
            mDynamicHintTv.setVisibility(View.GONE);
            mDynamicPubRl.setClickable(true);
            mBbsNumTv.setText(getString(R.string.agent_detail_dynamic_num, data.bbsTotal));
        } else {
            mDynamicContentLl.setVisibility(View.GONE);
            mDynamicHintTv.setVisibility(View.VISIBLE);
            // With no posts, the hint depends on the viewer. When jid matches the stored account
            // id, it prompts to publish and the row is clickable; otherwise it shows a no-posts
            // notice and the row ignores taps.
            if (jid == AccountPreferenceHelper.newInstance().getJid(0)) {
                mDynamicHintTv.setText(R.string.agent_detail_dynamic_pubish);
                mDynamicPubRl.setClickable(true);
            } else {
                mDynamicHintTv.setText(R.string.agent_detail_dynamic_null);
                mDynamicPubRl.setClickable(false);
            }
        }
        // Saved for onClick: bbsId opens the previewed post, and bbsNumber chooses which screen
        // the status row opens.
        bbsId = data.bbsId;
        bbsNumber = data.bbsTotal;
    }

    /**
     * Status 3 selects resId; every other value selects name_auth_fali.
     */
    private void setPersonStatu(ImageView tv, int statu, int resId) {
        tv.setBackgroundResource(statu != 3 ? R.drawable.name_auth_fali : resId);
    }

    /**
     * Same rule as setPersonStatu, using the firm drawables.
     */
    private void setFirmStatu(ImageView tv, int statu, int resId) {
        tv.setBackgroundResource(statu != 3 ? R.drawable.firm_auth_fali : resId);
    }

    /**
     * Routes taps on the back icon, the post status row, the post preview and the evaluation
     * header to their screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left_back:
                finish();
                break;
            case R.id.rl_detail_agent_dynamic_status:// 动态点击
                // Continues only when loginIfNotLogined returns false.
                if (!LoginActivity.loginIfNotLogined(this, true)) {
                    // With no posts, opens HouseSpeakActivity through its for-result starter;
                    // otherwise opens AgentSendActivity for this jid. The analytics event is
                    // logged in both cases.
                    if (bbsNumber == 0) {
                        HouseSpeakActivity.startHouseSpeakActivityForResult(this, 0);
                    } else {
                        AgentSendActivity.startAgentSnedActivity(this, jid);
                    }
                    MobclickAgent.onEvent(this, "dynamic_person_detail");
                }
                break;
            case R.id.ll_detail_agent_dynamic_content:// 动态内容点击
                // Uses the bbsId stored by setData, which is still 0 until the detail response
                // arrives.
                DynamicDetailActivity.startDynamicDetailActivity(this, bbsId, false);
                break;
            case R.id.rl_agent_detail_eva:
                // Opens the full evaluation screen for this agent and records an analytics event.
                EvaluateDetailActivity.startEvaluateDetailActivity(this, jid);
                MobclickAgent.onEvent(this, "dynamic_evaluate_detail");
                break;
            default:
                break;
        }
    }

    /**
     * 绘制经纪人评分星级
     * 
     * @param number : 1~5表示星的数量
     * @param hasHalf : 是否含有半星
     */
    private void drawRating(int number, boolean hasHalf) {
        // Rebuilds mEvaluateLl as five 12dp icons: full stars, an optional half star, then empty
        // stars, with 2dp spacers between icons and none after the last, e.g. number 3 with a half
        // gives 3 full, a half and 1 empty.
        int count = 0;
        // A count above 5 leaves the row empty.
        if (number > 5) {
            mEvaluateLl.removeAllViews();
        } else {
            mEvaluateLl.removeAllViews();
            for (int i = 0; i < number; i++) {
                ImageView iv = new ImageView(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp12), getResources()
                        .getDimensionPixelSize(R.dimen.dp12));
                iv.setLayoutParams(params);
                iv.setImageResource(R.mipmap.rating_full);
                mEvaluateLl.addView(iv);
                // Only a fifth full star with no half after it skips its spacer, because it ends
                // the row.
                if (!hasHalf && i == number - 1 && number >= 5) {
                    // 最后一颗满星后不加间隔
                } else {
                    View view = new View(this);
                    ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp2),
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(params2);
                    mEvaluateLl.addView(view);
                }
                count++;
            }
            if (hasHalf) {
                ImageView iv = new ImageView(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp12), getResources()
                        .getDimensionPixelSize(R.dimen.dp12));
                iv.setLayoutParams(params);
                iv.setImageResource(R.mipmap.rating_half);
                mEvaluateLl.addView(iv);
                // A half star after 4 full stars ends the row, so it gets no spacer; with fewer
                // full stars, empty stars follow and the spacer is needed.
                if (number < 4) {
                    View view = new View(this);
                    ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp2),
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(params2);
                    mEvaluateLl.addView(view);
                }
                count++;
            }
            // count holds the full stars plus the half; the rest of the five are empty, e.g.
            // number 2 with no half gives origin 3.
            if (count != 5) {
                int origin = hasHalf ? (5 - number - 1) : (5 - number);
                for (int i = 0; i < origin; i++) {
                    ImageView iv = new ImageView(this);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp12), getResources()
                            .getDimensionPixelSize(R.dimen.dp12));
                    iv.setLayoutParams(params);
                    iv.setImageResource(R.mipmap.rating_null);
                    mEvaluateLl.addView(iv);
                    count++;
                    // The spacer goes only between icons, so none follows the icon that brings
                    // count to 5.
                    if (count < 5) {
                        View view = new View(this);
                        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp2),
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(params2);
                        mEvaluateLl.addView(view);
                    }

                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh on the evaluation list reloads its first page.
        requestDate(true);
    }

    @Override
    public void onLoadMore() {
        // Load-more on the evaluation list asks for the next page.
        requestDate(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Proceeds only when loginIfNotLogined returns false.
        if (!LoginActivity.loginIfNotLogined(this, true)) {
            // ListView positions count header views, so those are subtracted; a negative result is
            // a header tap and is ignored.
            position = position - mDynamicListView.getHeaderViewsCount();
            if (position >= 0) {
                DynamicDetailActivity.startDynamicDetailActivity(this, mDynamicList.get(position).id, false);
            }
        }
    }

}
