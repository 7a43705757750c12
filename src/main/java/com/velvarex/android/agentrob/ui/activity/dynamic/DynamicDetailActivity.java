/*
 * Shows one feed post as a screen: the post itself sits in a list header and its comments are the
 * list rows below it. The screen gets its item in one of two ways. It either receives a serialized
 * DynamicItem, or it receives only an id and fetches the item with requestData. initData then
 * fills the header, and getCommentList pages in comments ten at a time through CrmHttpTask
 * callbacks. Liking, commenting, replying and deleting change the shared mDynamicItem and comtList
 * in place and set isDirty. setResultForActivity reads isDirty and hands the edited item back to
 * the launching screen when the user leaves.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.dynamic.CommentBean;
import com.velvarex.android.agentrob.bean.dynamic.CommentList;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;
import com.velvarex.android.agentrob.bean.dynamic.DynamicList;
import com.velvarex.android.agentrob.bean.dynamic.PraiseAgent;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.LookManyPhotosActivity;
import com.velvarex.android.agentrob.ui.activity.mine.DetailAgentActivity;
import com.velvarex.android.agentrob.ui.adapter.dynamic.DynamicComtAdapter;
import com.velvarex.android.agentrob.ui.adapter.dynamic.DynamicPhotoAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.android.agentrob.utils.ToastUtils;
import com.velvarex.lib.ui.widget.GridViewInListView;
import com.velvarex.lib.utils.KeyboardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 动态详情
 */
public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MyListView.IListViewListener {

    /**
     * Title bar; its right image button is shown only for type 1 items and starts share() when
     * tapped.
     */
    private TitleView mTitleView;
    /**
     * 进度条
     */
    private ProgressBar mProgressBar;
    /**
     * List whose header is the post view from initHeaderView; its rows come from comtList through
     * comtAdapter.
     */
    private MyListView mListView;

    /**
     * listview 上面View的相关配置
     */
    private ImageView iv_head;
    /**
     * The header views from here down are bound once in initHeaderView and rewritten by initData
     * each time an item arrives.
     */
    private TextView tv_name;
    private TextView tv_company;
    private View v_ding;
    private LinearLayout ll_content;
    private TextView tv_time;
    private ImageView iv_buildname;
    private TextView tv_buildname;
    private TextView tv_share;
    private LinearLayout ll_zannum;
    private LinearLayout ll_zanhead;
    private TextView tv_zan;
    private TextView tv_pinglun;
    /**
     * Delete link; initData shows it only for a type 0 item whose jid matches the logged-in user's
     * jid.
     */
    private TextView mDelTv;
    /**
     * Body container; for type 1 items its children are replaced by a WebView.
     */
    private LinearLayout mTypeLl;
    /**
     * Post text; a long press copies its plain text to the clipboard (set up in onCreate).
     */
    private TextView mContentTv;

    /**
     * Comment box shared by new comments and replies; its hint shows which mode is active.
     */
    private EditText mEt;
    /**
     * Send button; addReply disables it while a request is in flight so the same text is not
     * posted twice.
     */
    private Button mSendBtn;
    /**
     * Loading row shown until the first comment request returns; both the comment callback and the
     * empty-result branch of requestData hide it.
     */
    private RelativeLayout mLoadRl;
    private ProgressBar mLoadPb;

    /**
     * 评论集合
     */
    private ArrayList<CommentBean> comtList = new ArrayList<CommentBean>();
    /**
     * Adapter over comtList; it is created in initView with the position extra and told the item
     * type in loadPlViews.
     */
    private DynamicComtAdapter comtAdapter;
    /**
     * Modal spinner used for posting a comment and deleting the post; onCreate builds it and hides
     * it at once.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Screen width in pixels; it is passed to DynamicPhotoAdapter so the image grid can size its
     * cells.
     */
    private int screenWidth;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * 用户
     */
    private DisplayImageOptions options;
    /**
     * 经济师
     */
    private DisplayImageOptions optionsAdmin;
    /**
     * 上个页面传递过来的 数据
     */
    private DynamicItem mDynamicItem = new DynamicItem();
    private Context mContext;
    /**
     * Source of the current user's jid, name, avatar path and login state; it is compared against
     * post, like and comment owners throughout.
     */
    private AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();

    /**
     * 是否定位到评论
     */
    private boolean isPinlun = false;
    /**
     * 是否要弹出输入法
     */
    private boolean needKeyBoard;

    /**
     * 是否正在点赞   防重复点击
     */
    private boolean isDianZaning = false;
    /**
     * 判断是评论 还是回复评论
     */
    private boolean plOrHf = true;
    /**
     * 被回复的评论
     */
    private CommentBean mHfCb = null;
    /**
     * 本页是否有修改
     */
    private boolean isDirty = false;

    /**
     * 本条动态的id
     */
    private int id;
    /**
     * 传给评论适配器的位置
     */
    private int position = -1;

    /**
     * Opens the screen for an item already in hand; id stays 0, so onCreate renders the bean
     * directly.
     */
    public static void startDynamicDetailActivity(Activity ctx, DynamicItem mListBean, boolean isPinlun) {
        Intent intent = new Intent(ctx, DynamicDetailActivity.class);
        intent.putExtra("bean", mListBean);
        intent.putExtra("isPinlun", isPinlun);
        ctx.startActivity(intent);
    }

    /**
     * @param ctx
     * @param id
     * @param isPinlun
     */
    public static void startDynamicDetailActivity(Activity ctx, int id, boolean isPinlun) {
        // Opens the screen from an id alone; a non-zero id makes onCreate fetch the item from the
        // server before showing anything.
        Intent intent = new Intent(ctx, DynamicDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isPinlun", isPinlun);
        ctx.startActivity(intent);
    }

    /**
     * Opens the screen for a result, so the caller can receive the edited item or a delete flag. A
     * non-null commentBean makes the comment box start in reply mode aimed at that comment.
     */
    public static void startDynamicDetailActivity(Activity activity, DynamicItem mListBean, int position, CommentBean commentBean
            , boolean isPl, boolean needKeyBoard, int requestCode) {
        Intent i = new Intent(activity, DynamicDetailActivity.class);
        i.putExtra("bean", mListBean);
        i.putExtra("position", position);
        if (commentBean != null) {
            i.putExtra("mHfCb", commentBean);
        }
        i.putExtra("isPinlun", isPl);
        i.putExtra("needKeyBoard", needKeyBoard);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Read the extras before initView runs, because initView passes the position extra into the
     * comment adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        mContext = this;
        // Measure the display width once; loadImgs needs it to size grid cells.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.person_icon);
        optionsAdmin = ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(3, R.drawable.head_icon_admin);
        inflater = getLayoutInflater();
        // Create the dialog up front and hide it, so later show()/dismiss() calls only toggle it.
        mLoadingDialog = new LoadingDialog(this, false);
        mLoadingDialog.hide();
        Intent intent = getIntent();
        if (intent.hasExtra("isPinlun")) {
            isPinlun = intent.getBooleanExtra("isPinlun", false);
        }
        if (intent.hasExtra("needKeyBoard")) {
            needKeyBoard = intent.getBooleanExtra("needKeyBoard", false);
        }
        if (intent.hasExtra("bean")) {
            mDynamicItem = (DynamicItem) intent.getSerializableExtra("bean");
        }
        if (intent.hasExtra("mHfCb")) {
            // A reply target in the extras puts the screen in reply mode (plOrHf false). addReply
            // then addresses the target's jid and agentName.
            plOrHf = false;
            mHfCb = (CommentBean) intent.getSerializableExtra("mHfCb");
        }
        // Defaults keep the flow simple: position -1 when absent, and id 0 means "use the bean" in
        // the branch below.
        position = intent.getIntExtra("position", -1);
        id = intent.getIntExtra("id", 0);
        initView();
        // With a bean (id 0), render it at once and load page 1 of comments as the initial load.
        // Otherwise requestData renders when the server answers.
        if (id == 0) {
            initData(mDynamicItem);
            getCommentList(mDynamicItem, true, true);
        } else {
            requestData(true, id);
        }
        mContentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This is the text-package ClipboardManager, so setText stores plain text; it
                // returns true to consume the long press.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(mContentTv.getText().toString());
                ToastUtil.showShorMsg(DynamicDetailActivity.this, getResources().getString(R.string.approve_finish_taost));
                return true;
            }
        });
    }

    /**
     * 初始化 View
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_dynamic_detailv_title);
        mTitleView.setLeftToBack(this);
        // The title's right button goes through the shared onClick switch (iv_title_right_button
        // case) to share.
        mTitleView.mRightButtonIV.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.pb_detail_top);
        mListView = (MyListView) findViewById(R.id.lv_dync_detail);
        mListView.setListViewListener(this);
        // The header must be added before setAdapter; otherwise older ListView versions reject
        // addHeaderView. Because of the header, list positions are offset by one against comtList.
        View headerView = inflater.inflate(R.layout.dynamic_detail_header, null);
        initHeaderView(headerView);
        mListView.addHeaderView(headerView);

        comtAdapter = new DynamicComtAdapter(this, comtList, position, -1);
        mListView.setAdapter(comtAdapter);
        mListView.setOnItemClickListener(this);

        // Any touch-down on the list hides the keyboard. Returning false lets scrolling and item
        // clicks still go through.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideSoftInput(mContext);
                }
                return false;
            }
        });

        mEt = (EditText) findViewById(R.id.et_dynamic_detailv_pl);
        // Give the comment box focus now, so later showSoftInput calls have a target.
        mEt.requestFocus();
        mSendBtn = (Button) findViewById(R.id.btn_dynamic_detailv_pl);
        mSendBtn.setOnClickListener(this);

        mLoadRl = (RelativeLayout) findViewById(R.id.rl_dynamic_detailv_load);
        mLoadPb = (ProgressBar) findViewById(R.id.pb_detail_dynamic);
    }

    /**
     * 初始化提示listview  header 数据
     *
     * @param headerView
     */
    private void initHeaderView(View headerView) {
        // Binds the header's views and routes their clicks to onClick; the values themselves are
        // filled later by initData.
        mTypeLl = (LinearLayout) headerView.findViewById(R.id.ll_item_dynamic_all_detailcontent);
        mContentTv = (TextView) headerView.findViewById(R.id.tv_item_dynamic_all_title_detail);
        mContentTv.setVisibility(View.VISIBLE);
        mDelTv = (TextView) headerView.findViewById(R.id.tv_item_dynamic_all_del);
        mDelTv.setOnClickListener(this);

        iv_head = (ImageView) headerView.findViewById(R.id.iv_item_dynamic_all_head);
        tv_name = (TextView) headerView.findViewById(R.id.tv_item_dynamic_all_name);
        tv_company = (TextView) headerView.findViewById(R.id.tv_item_dynamic_all_company);
        v_ding = headerView.findViewById(R.id.v_item_dynamic_all_ding);
        // The pin marker from the shared feed row layout is never shown on this screen.
        v_ding.setVisibility(View.GONE);
        ll_content = (LinearLayout) headerView.findViewById(R.id.ll_item_dynamic_all_content);
        tv_time = (TextView) headerView.findViewById(R.id.tv_item_dynamic_all_time);
        iv_buildname = (ImageView) headerView.findViewById(R.id.iv_item_dynamic_all_buildname);
        tv_buildname = (TextView) headerView.findViewById(R.id.tv_item_dynamic_all_buildname);
        tv_share = (TextView) headerView.findViewById(R.id.tv_item_dynamic_all_share);
        ll_zannum = (LinearLayout) headerView.findViewById(R.id.ll_item_dynamic_all_zannum);
        ll_zanhead = (LinearLayout) headerView.findViewById(R.id.ll_item_dynamic_all_zanhead);
        tv_zan = (TextView) headerView.findViewById(R.id.tv_item_dynamic_all_zan);
        tv_pinglun = (TextView) headerView.findViewById(R.id.tv_item_dynamic_all_pinglun);

        tv_buildname.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_zan.setOnClickListener(this);
        tv_pinglun.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    /**
     * Fills the header for one of three layouts keyed by type. Type 0 is a user post with avatar,
     * images, building link and possibly delete. Type 1 is a web page with share enabled. Any
     * other type is shown like type 0 but with the admin avatar placeholder, the role instead of
     * agency, and no delete. All three end by refreshing likes and comments.
     */
    private void initData(DynamicItem mDynamicItem) {
        if (mDynamicItem.type == 0) {
            imageLoader.displayImage(mDynamicItem.avatar, iv_head, options);
            tv_name.setText(mDynamicItem.publishedName);
            mContentTv.setText(Html.fromHtml(mDynamicItem.content));
            tv_time.setText(mDynamicItem.publishedTime);
            tv_company.setText(mDynamicItem.agencyName);
            // The image area is hidden when imgPaths is empty; loadImgs still runs and clears any
            // old grid.
            ll_content.setVisibility(StringUtils.isVoid(mDynamicItem.imgPaths) ? View.GONE : View.VISIBLE);
            loadImgs(mDynamicItem.imgPaths);
            iv_buildname.setVisibility(View.VISIBLE);
            tv_buildname.setVisibility(View.VISIBLE);
            tv_buildname.setText(mDynamicItem.fname);
            // The building name text stays visible even when empty; only its icon is hidden.
            if (StringUtils.isVoid(mDynamicItem.fname)) {
                iv_buildname.setVisibility(View.GONE);
            }
            // Delete shows only when the post's jid equals the stored user jid and a user is
            // logged in. The second check overrides the first when logged out.
            mDelTv.setVisibility(mDynamicItem.jid == helper.getJid(0) ? View.VISIBLE : View.GONE);
            if (!helper.isUserLogined()) {
                mDelTv.setVisibility(View.GONE);
            }
            tv_share.setVisibility(View.GONE);
            mTitleView.mRightButtonIV.setVisibility(View.GONE);
        } else if (mDynamicItem.type == 1) {
            iv_head.setVisibility(View.GONE);
            mTypeLl.removeAllViews();
            mDelTv.setVisibility(View.GONE);
            // Type 1 content is a page loaded by URL from the item id, with JavaScript on. It
            // replaces whatever the content container held.
            WebView webView = new WebView(this);
            WebSettings setting = webView.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setDefaultTextEncodingName("UTF-8");
            webView.loadUrl("http://m.agentportal.example/jjr/announce_new/app/" + mDynamicItem.id + ".html");
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The top progress bar tracks page loading and hides at 100. Only at that
                    // point does isPinlun scroll to position 1, the first row after the header.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                        if (isPinlun) {
                            mListView.smoothScrollToPosition(1);
                        }
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE) {//开始加载网页时显示进度条
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        mProgressBar.setProgress(newProgress);//设置进度值
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            mTypeLl.addView(webView);
            tv_share.setVisibility(View.VISIBLE);
            mTitleView.mRightButtonIV.setVisibility(View.VISIBLE);
        } else {
            //经纪人动态
            imageLoader.displayImage(mDynamicItem.avatar, iv_head, optionsAdmin);
            tv_name.setText(mDynamicItem.publishedName);
            mContentTv.setText(Html.fromHtml(mDynamicItem.content));
            tv_time.setText(mDynamicItem.publishedTime);
            tv_company.setText(mDynamicItem.role);
            ll_content.setVisibility(StringUtils.isVoid(mDynamicItem.imgPaths) ? View.GONE : View.VISIBLE);
            loadImgs(mDynamicItem.imgPaths);
            iv_buildname.setVisibility(View.VISIBLE);
            tv_buildname.setVisibility(View.VISIBLE);
            tv_buildname.setText(mDynamicItem.fname);
            if (StringUtils.isVoid(mDynamicItem.fname)) {
                iv_buildname.setVisibility(View.GONE);
            }
            mDelTv.setVisibility(View.GONE);
            tv_share.setVisibility(View.GONE);
            mTitleView.mRightButtonIV.setVisibility(View.GONE);
        }
        loadZanViews(mDynamicItem);
        loadPlViews(mDynamicItem);
    }

    /**
     * Fetches a single item by id and, on success, re-renders the header and reloads page 1 of
     * comments. isInit is passed on so the scroll and keyboard setup runs again. A null response
     * changes nothing; a non-zero result or an empty list only hides the loading row.
     */
    private void requestData(final boolean isInit, int id) {
        new CrmHttpTask().getNewestHouseDetail(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                if (t != null) {
                    DynamicList mDynamicList = (DynamicList) t;
                    if (mDynamicList.result == 0 && !mDynamicList.list.isEmpty()) {
                        // Only the first entry of the returned list is used; it replaces
                        // mDynamicItem, which the click handlers read.
                        mDynamicItem = mDynamicList.list.get(0);
                        initData(mDynamicItem);
                        getCommentList(mDynamicItem, true, isInit);
                    } else {
                        mLoadPb.setVisibility(View.GONE);
                    }
                }
            }
        }, id);
    }

    /**
     * 加载图片
     *
     * @param paths
     */
    private void loadImgs(String paths) {
        // Clear first so that calling this again on refresh does not stack grids.
        ll_content.removeAllViews();
        if (!StringUtils.isVoid(paths)) {
            // Paths come as one comma-separated string; for example "a,b,c" gives three cells in a
            // three-column grid.
            final String[] imgs = StringUtils.splitComma(paths);
            if (imgs != null && imgs.length > 0) {
                GridViewInListView gv = (GridViewInListView) inflater.inflate(R.layout.dynamic_img_more, null);
                int numColumns = 3;
                gv.setNumColumns(numColumns);
                gv.setAdapter(new DynamicPhotoAdapter(this, imgs, screenWidth, numColumns));
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The grid index i matches the imgs index, so the photo viewer opens on
                        // the tapped image.
                        LookManyPhotosActivity.startLookManyPhotosActivity(DynamicDetailActivity.this, imgs, i);
                    }
                });
                ll_content.addView(gv);
            }
        }
    }


    /**
     * 初始化点赞
     *
     * @param mListBean
     */
    private void loadZanViews(DynamicItem mListBean) {
        //当前用户在点赞列表中时，显示已点赞
        for (int i = 0; i < mListBean.praiseList.size(); i++) {
            // The like button is styled as liked when the current jid appears in praiseList. It is
            // never reset here, so a view already styled as liked stays that way.
            if (helper.getJid(0) == mListBean.praiseList.get(i).jid) {
                tv_zan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dynamic_zan_cheng), null, null, null);
                tv_zan.setTextColor(Color.parseColor("#ff924c"));
                break;
            }
        }

        // Counts come from the item's own totals, not from the list sizes.
        tv_zan.setText(mListBean.praiseNumber + "");
        tv_pinglun.setText(mListBean.replyCount + "");

        // An empty like list hides the avatar row; otherwise loadZanHead shows it and fills it.
        if (mListBean.praiseList.isEmpty()) {
            ll_zannum.setVisibility(View.GONE);
        } else {
            loadZanHead(mListBean);
        }
    }


    /**
     * 配置点赞列表头像
     *
     * @param mListBean
     */
    private void loadZanHead(final DynamicItem mListBean) {
        // Rebuilt from scratch each call, so the like handler can call it again after adding the
        // user.
        ll_zannum.setVisibility(View.VISIBLE);
        ll_zanhead.removeAllViews();

        // At most five avatars are drawn. For example, seven likers give five avatars plus the
        // "more" view added below.
        for (int i = 0; i < mListBean.praiseList.size() && i < 5; i++) {
            ll_zanhead.addView(getZanHeadIv(mListBean.praiseList.get(i)));
        }

        // The "more" view appears only past five likers and opens the full liker list for this
        // item id after the login check.
        if (mListBean.praiseList.size() > 5) {
            View view = inflater.inflate(R.layout.item_dynamic_all_zanmore, null);

            view.findViewById(R.id.rl_item_dynamic_all_zanmore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!LoginActivity.loginIfNotLogined(DynamicDetailActivity.this, true)) {
                        DynamicZansActivity.startDynamicZansActivity(DynamicDetailActivity.this, mListBean.id);
                    }
                }
            });
            ll_zanhead.addView(view);
        }
    }

    /**
     * Builds one tappable liker avatar; tapping it opens that agent's profile with mode 2 once the
     * user is logged in.
     */
    private ImageView getZanHeadIv(final PraiseAgent mZanAgent) {
        ImageView iv = new ImageView(this);
        // Square 30dp-resource size; the right margin below is a raw 8 pixels, not dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp30), getResources().getDimensionPixelSize(R.dimen.dp30));
        lp.rightMargin = 8;
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(mZanAgent.path, iv, options);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LoginActivity.loginIfNotLogined(DynamicDetailActivity.this, true)) {
                    DetailAgentActivity.startDetailAgentActivity(DynamicDetailActivity.this, mZanAgent.jid, 2);
                }
            }
        });
        return iv;
    }

    /**
     * 初始化评论 数据
     *
     * @param mListBean
     */
    private void loadPlViews(DynamicItem mListBean) {
        // The adapter learns the item type before the rows refresh. An empty remarkList leaves
        // comtList as it was.
        comtAdapter.setType(mListBean.type);
        if (!mListBean.remarkList.isEmpty()) {
            comtList.clear();
            comtList.addAll(mListBean.remarkList);
            comtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取评论列表
     *
     * @param mDynamicItem
     */
    private void getCommentList(final DynamicItem mDynamicItem, final boolean isRefresh, final boolean isInit) {
        // A refresh always asks for page 1. Load-more derives the page from the rows held at ten
        // per page; for example, 20 rows give page 3.
        int page = 1;
        if (!isRefresh) {
            page = comtList.size() / 10 + 1;
        }
        new CrmHttpTask().getCommentList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // The loading row is hidden as soon as any answer arrives.
                mLoadRl.setVisibility(View.GONE);
                CommentList mCommentList = (CommentList) t;
                // A refresh empties the list before merging, so the new page replaces the old rows
                // instead of being appended.
                if (isRefresh) {
                    comtList.clear();
                    comtAdapter.notifyDataSetChanged();
                }
                if (mCommentList.result == 0 && !mCommentList.list.isEmpty()) {
                    // The item's remarkList is replaced by just this page, so the item returned to
                    // the caller carries only the latest page of comments.
                    mDynamicItem.remarkList.clear();
                    mDynamicItem.remarkList.addAll(mCommentList.list);
                    comtList.addAll(mCommentList.list);
                    comtAdapter.notifyDataSetChanged();
                    tv_pinglun.setText(mDynamicItem.replyCount + "");
                }

                // Only the first load positions the list. With isPinlun set and comments present
                // it jumps to row 1, otherwise to the top. It also sets the reply hint for a
                // preset target and shows or hides the keyboard.
                if (isInit) {
                    if ((isPinlun && comtList.size() > 0)) {
                        mListView.smoothScrollToPosition(1);
                    } else {
                        mListView.smoothScrollToPosition(0);
                    }
                    if (mHfCb != null) {
                        mEt.setHint(getString(R.string.dynamic_all_huifu3, mHfCb.agentName));
                    }
                    if (needKeyBoard) {
                        KeyboardUtils.showSoftInput(DynamicDetailActivity.this, mEt);
                    } else {
                        KeyboardUtils.hideSoftInput(DynamicDetailActivity.this);
                    }
                }

                // The last page is detected by size: fewer than ten comments, for example 4,
                // passes true as the third argument.
                MyListViewLoadUtils.listViewDelays(mListView, comtList, mCommentList.list.size() < 10 ? true : false, true);
            }
        }, mDynamicItem.id, page);
    }

    /**
     * 添加评论或回复
     *
     * @param mDynamicItem
     */
    private void addReply(final DynamicItem mDynamicItem) {
        // Block the UI and the send button until the callback, which always re-enables and
        // dismisses them on both outcomes.
        mLoadingDialog.show();
        mSendBtn.setEnabled(false);

        // The mode flags are read when the request is built. The same expressions are read again
        // in the callback, so plOrHf and mHfCb must not change while the request is in flight.
        new CrmHttpTask().speakHouseOrReply_v4_5(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                HttpRequestBase.Result result = (HttpRequestBase.Result) t;
                if (result == HttpRequestBase.Result.OK) {
                    // On success the comment is built locally from the box text, the current time
                    // and the user's profile rather than fetched again. The last value is 1 for a
                    // comment on a type 1 item or a reply to a comment with replyType 2, and 0
                    // otherwise.
                    CommentBean cb = new CommentBean(
                            mEt.getText().toString(),
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                            helper.getTrueName(""),
                            helper.getJid(0),
                            plOrHf ? 0 : mHfCb.jid,
                            plOrHf ? "" : mHfCb.agentName,
                            helper.getPersonPath(""),
                            plOrHf ? mDynamicItem.type == 1 ? 1 : 0 :
                                    mHfCb.replyType == 2 ? 1 : 0
                    );

                    // The new comment goes to the front of both the item's list and the shown
                    // list, and replyCount rises by one, so the header and the returned item
                    // agree.
                    mDynamicItem.remarkList.add(0, cb);
                    mDynamicItem.replyCount += 1;
                    mEt.setText("");
                    mEt.setHint(getString(R.string.dynamic_detail_woyeshuoyiju));
                    // After sending, the box falls back to plain comment mode until another
                    // comment row is tapped.
                    plOrHf = true;
                    tv_pinglun.setText(mDynamicItem.replyCount + "");
                    comtList.add(0, cb);
                    comtAdapter.notifyDataSetChanged();
                    // Marks the item as changed, so leaving returns RESULT_OK with the updated
                    // item.
                    isDirty = true;
                    KeyboardUtils.hideSoftInput(DynamicDetailActivity.this);
                } else {
                    ToastUtils.showDefaultShort(DynamicDetailActivity.this, R.string.dynamic_comment_failed);
                    KeyboardUtils.hideSoftInput(DynamicDetailActivity.this);
                }

                mSendBtn.setEnabled(true);
                mLoadingDialog.dismiss();
            }
        }, null
                , mEt.getText().toString()
                , null
                , null
                , String.valueOf(mDynamicItem.id)
                , plOrHf ? 0 : mHfCb.jid
                , plOrHf ? "" : mHfCb.agentName
                , plOrHf ? mDynamicItem.type == 1 ? 1 : 0 :
                mHfCb.replyType == 2 ? 1 : 0);
    }

    /**
     * Sets the result from isDirty and then finishes. When dirty, it writes isDel and the item
     * onto the launching intent and returns RESULT_OK; when clean, it returns RESULT_CANCELED with
     * no data.
     */
    private void setResultForActivity(boolean isDel, DynamicItem mDynamicItem) {
        if (isDirty) {
            // Reusing the launching intent keeps its original extras, such as position, next to
            // the new ones.
            Intent i = getIntent();
            i.putExtra("isDel", isDel);
            i.putExtra("dynamicItem", mDynamicItem);
            setResult(RESULT_OK, i);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * One switch handles every header, title and send click; most cases first pass through
     * LoginActivity.loginIfNotLogined and continue only when it returns false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_item_dynamic_all_head:
                //头像
                if (!LoginActivity.loginIfNotLogined(this, true)) {
                    // The avatar target depends on type. Type 0 opens the profile by jid in mode
                    // 2. Type 1 opens it with name, role and avatar in mode 0, and any other type
                    // does the same in mode 1. Each case logs its own analytics event.
                    if (mDynamicItem.type == 0) {
                        DetailAgentActivity.startDetailAgentActivity(this, mDynamicItem.jid, 2);
                        MobclickAgent.onEvent(this, "dynamic_person_detail");
                    } else if (mDynamicItem.type == 1) {
                        //房市
                        DetailAgentActivity.startDetailAgentActivity(this, mDynamicItem.jid, mDynamicItem.publishedName, mDynamicItem.role, mDynamicItem.avatar, 0);
                        MobclickAgent.onEvent(this, "dynamic_icon_manage");
                    } else {
                        //经纪人
                        DetailAgentActivity.startDetailAgentActivity(this, mDynamicItem.jid, mDynamicItem.publishedName, mDynamicItem.role, mDynamicItem.avatar, 1);
                        MobclickAgent.onEvent(this, "dynamic_icon_aid");
                    }
                }
                break;
            case R.id.tv_item_dynamic_all_buildname:
                HouseDetailsActivity.startHouseDetailsActivityFromReceiver(this, mDynamicItem.fid, 1);
                break;
            // Delete asks for confirmation first. A successful server call marks the item dirty
            // and finishes with isDel true, so the caller can drop the item.
            case R.id.tv_item_dynamic_all_del:
                if (!LoginActivity.loginIfNotLogined(this, true)) {
                    // This repeats the owner check used for visibility, in case the link is
                    // reached for someone else's post.
                    if (mDynamicItem.jid == helper.getJid(0)) {
                        CommonPromptDialog.OnDialogButtonClickListener deleteListener =
                                new CommonPromptDialog.OnDialogButtonClickListener() {

                                    @Override
                                    public void dialogBtnClick(boolean ok, boolean cancel) {
                                        if (ok) {
                                            mLoadingDialog.show();
                                            // A null response or a non-OK result only dismisses
                                            // the spinner; the screen stays open.
                                            new CrmHttpTask().deletePosts(new HttpRequestBase.TaskCallBack() {

                                                @Override
                                                public <T> void callback(T t) {
                                                    mLoadingDialog.dismiss();
                                                    if (t != null) {
                                                        HttpRequestBase.Result result = (HttpRequestBase.Result) t;
                                                        if (result == HttpRequestBase.Result.OK) {
                                                            ToastUtil.showShorMsg(DynamicDetailActivity.this, getString(R.string.house_speak_delete_success));
                                                            isDirty = true;
                                                            setResultForActivity(true, mDynamicItem);
                                                        }
                                                    }
                                                }
                                            }, mDynamicItem.id);

                                        }
                                    }
                                };
                        CommonPromptDialog dialog = new CommonPromptDialog(this,
                                getString(R.string.notice_toset_head),
                                getString(R.string.house_speak_delete), deleteListener);
                        dialog.show();
                        MobclickAgent.onEvent(this, "dynamic_delete");
                    }
                }
                break;
            case R.id.tv_item_dynamic_all_share:
                share(mDynamicItem);
                break;
            case R.id.tv_item_dynamic_all_zan:
                if (!LoginActivity.loginIfNotLogined(this, true)) {
                    //点赞
                    if (!isDianZaning) {
                        // isDianZaning blocks repeated taps until the request returns. The local
                        // check below turns away a user who already appears in praiseList without
                        // calling the server.
                        isDianZaning = true;
                        boolean canPraised = true;
                        int curAgentJid = helper.getJid(0);
                        for (int i = 0, len = mDynamicItem.praiseList.size(); i < len; i++) {
                            if (mDynamicItem.praiseList.get(i).jid == curAgentJid) {
                                //已赞
                                ToastUtils.showDefaultShort(this, R.string.dynamic_has_praised);
                                canPraised = false;
                                isDianZaning = false;
                                break;
                            }
                        }
                        if (canPraised) {
                            // On success the user is appended to praiseList, the count rises by
                            // one and the avatar row is rebuilt. The guard flag is cleared
                            // whatever the result.
                            new CrmHttpTask().priaseOrReport(new HttpRequestBase.TaskCallBack() {
                                @Override
                                public <T> void callback(T t) {
                                    HttpRequestBase.Result result = (HttpRequestBase.Result) t;
                                    if (result == HttpRequestBase.Result.OK) {
                                        mDynamicItem.praiseList.add(new PraiseAgent(helper.getJid(0), helper.getTrueName("")
                                                , helper.getPersonPath(""), helper.getAgentName("")
                                                , new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                                                new Date())));
                                        mDynamicItem.praiseNumber++;
                                        tv_zan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.dynamic_zan_cheng), null, null, null);
                                        // The count is taken from the incremented server-side
                                        // total.
                                        tv_zan.setText(mDynamicItem.praiseNumber + "");
                                        tv_zan.setTextColor(Color.parseColor("#ff924c"));
                                        loadZanHead(mDynamicItem);
                                        isDirty = true;
                                    }
                                    isDianZaning = false;
                                }
                            }, 0, mDynamicItem.id);
                        }
                    }
                    MobclickAgent.onEvent(this, "dynamic_zan");
                }
                break;
            case R.id.tv_item_dynamic_all_pinglun:
                if (!LoginActivity.loginIfNotLogined(this, true)) {
                    // Switches the box back to comment mode and raises the keyboard on the focused
                    // view.
                    plOrHf = true;
                    mEt.setHint(getString(R.string.dynamic_detail_woyeshuoyiju));

                    KeyboardUtils.showSoftInput(this, getCurrentFocus());
                }
                break;
            case R.id.btn_dynamic_detailv_pl:
                if (!LoginActivity.loginIfNotLogined(this, true)) {
                    // Only the trimmed text is checked for emptiness; addReply still sends the
                    // untrimmed text from the box.
                    String content = mEt.getText().toString().trim();
                    if (StringUtils.isVoid(content)) {
                        ToastUtil.showShorMsg(this, "内容不能为空~~");
                    } else {
                        addReply(mDynamicItem);
                        MobclickAgent.onEvent(this, "dynamic_comment");
                    }
                }
                break;
            case R.id.iv_title_right_button:
                share(mDynamicItem);
                break;
        }
    }

    private void share(DynamicItem mDynamicItem) {
        // Default share link built from the item id. For the item type whose ordinal matches
        // TYPE_DYNAMIC_HOUSES, the item's buildSharePath is used instead.
        String shareurl = "http://m.agentportal.example/jjr/announce_new/" + mDynamicItem.id + ".html";
        //房市
        if (mDynamicItem.type == DynamicItem.DynamicType.TYPE_DYNAMIC_HOUSES.ordinal()) {
            shareurl = mDynamicItem.buildSharePath;
        }
        // The share text is the content with HTML stripped, and the share image is the first
        // comma-separated path, or empty when there are none.
        ConfigSso.instance().configSso(this, mDynamicItem.title
                , Html.fromHtml(mDynamicItem.content).toString()
                , StringUtils.isVoid(mDynamicItem.imgPaths) ? "" :
                        mDynamicItem.imgPaths.split(",")[0], shareurl, "dynamic share");
        ConfigSso.instance().mController.openShare(this, false);
    }

    /**
     * Positions count the header, so position 0 (the post itself) is ignored. With one header,
     * position 3 maps to comtList index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        //item 回复点击
        if (position - mListView.getHeaderViewsCount() >= 0) {
            CommentBean cb = comtList.get(position - mListView.getHeaderViewsCount());
            // Tapping your own comment only shows a toast. Tapping anyone else's puts the box in
            // reply mode aimed at that comment.
            if (helper.getJid(0) == cb.jid) {
                //自己的回复
                Toast.makeText(DynamicDetailActivity.this, R.string.dynamic_all_huifu4, Toast.LENGTH_LONG).show();
            } else {
                mHfCb = cb;
                plOrHf = false;
                mEt.setHint(getString(R.string.dynamic_all_huifu3, cb.agentName));

                KeyboardUtils.showSoftInput(this, getCurrentFocus());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Records the result and finishes before the default back handling runs.
        setResultForActivity(false, mDynamicItem);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key-down is taken here and consumed, so leaving by key also reports the
        // result; repeated key-downs fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            setResultForActivity(false, mDynamicItem);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh refetches the whole item: by the launch id when one was given, otherwise
        // by the item's own id.
        requestData(true, id == 0 ? mDynamicItem.id : id);
    }

    @Override
    public void onLoadMore() {
        // Load-more appends the next page without rerunning the first-load scroll and keyboard
        // steps.
        getCommentList(mDynamicItem, false, false);
    }
}
