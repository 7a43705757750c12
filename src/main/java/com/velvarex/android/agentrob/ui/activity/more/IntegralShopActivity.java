/*
 * Points-shop screen that shows the user's points and a gift list fetched by one request. The same
 * request is issued again after a share callback and after an address-entry result. It keeps the
 * points in a public static field that other classes may read. On success the field and the list
 * are both replaced. Tapping a gift toggles its description and tells the adapter which row is
 * expanded. Share-login results are forwarded to the SSO handler before the address result is
 * checked.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.more.IntegralBean;
import com.velvarex.android.agentrob.bean.more.IntegralGoodBean;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.more.IntegralGoodAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城：我的积分和礼品列表，礼品可兑换或抽奖（见 IntegralGoodAdapter）
 */
public class IntegralShopActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /** 兑换/抽奖后填写地址的请求码（IntegralGoodAdapter、ExtractWinDialog 用这个请求码打开 WriteAddressActivity） */
    private static final int REQUEST_WRITE_ADDRESS = 90;
    /** 兑换成功后分享的链接 */
    private static final String SHARE_URL = "http://share.example/app.html";

    /** 我的积分，礼品列表兑换、抽奖前用它判断积分是否足够 */
    public static int score;

    private TextView mScoreTv;
    private ListView mListView;
    private TextView mEmptyTv;
    private IntegralGoodAdapter mAdapter;
    /**
     * The list is shared by reference with the adapter, so requestData refills it in place and
     * then calls notifyDataSetChanged.
     */
    private List<IntegralGoodBean> mList = new ArrayList<IntegralGoodBean>();
    private LoadingDialog mLoadingDialog;

    /**
     * @param newTask 从非Activity的Context打开时为true
     */
    public static void startIntegralShopActivity(Context context, boolean newTask) {
        Intent intent = new Intent(context, IntegralShopActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_shop);
        initView();
        // The loading dialog is shown only for the first load; later calls to requestData reuse
        // the field without showing it again.
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        requestData();
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tv_integral_shop_title);
        titleView.setLeftToBack(this);
        titleView.mRightButtonTV.setOnClickListener(this);
        mScoreTv = (TextView) findViewById(R.id.tv_integral_shop_score);
        mEmptyTv = (TextView) findViewById(R.id.tv_integral_shop_empty);
        mListView = (ListView) findViewById(R.id.lv_integral_shop);
        mAdapter = new IntegralGoodAdapter(mList, this);
        mAdapter.setExcShareCallBack(new IntegralGoodAdapter.ExcShareCallBack() {
            @Override
            public void callBack(int titleStringId, int contextStringId) {
                // The share title and text arrive as string resource ids from the adapter and are
                // turned into strings here.
                ConfigSso.instance().weiXinCircleShare(IntegralShopActivity.this, getString(titleStringId),
                        getString(contextStringId), R.drawable.ic_launcher, SHARE_URL);
                // 兑换或抽奖成功后积分已变，重新取一次
                requestData();
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyTv);
        mListView.setOnItemClickListener(this);
        // Shows the static score before the request returns, so a value from an earlier visit, or
        // 0 the first time, appears briefly.
        mScoreTv.setText(getString(R.string.integral_shop_score, score));
    }

    /**
     * 请求我的积分和礼品列表
     */
    private void requestData() {
        new CrmHttpTask().giftList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                LoadingDialog.dismissDialog(mLoadingDialog);
                IntegralBean bean = (IntegralBean) t;
                // Only result 0 counts as success; a null bean or any other result leaves the
                // score and the list unchanged.
                if (bean != null && bean.result == 0) {
                    score = bean.integral;
                    mScoreTv.setText(getString(R.string.integral_shop_score, score));
                    mList.clear();
                    // The gift list is replaced as a whole, not merged, so gifts no longer
                    // returned disappear.
                    mList.addAll(bean.gift);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击礼品展开/收起礼品说明
        View describe = view.findViewById(R.id.ll_item_integral_describe);
        // Toggling the row view directly gives an instant change; setExpandItem passes the tapped
        // position to the adapter.
        describe.setVisibility(describe.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mAdapter.setExpandItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's right button opens the order list.
            case R.id.tv_title_right_button:
                LookOrderActivity.startLookOrderActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SSO handler for this request code, if there is one, finishes a pending share login
        // before the address result is checked.
        UMSsoHandler ssoHandler = ConfigSso.instance().getController().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // 填好地址（礼品兑换或中奖领取）后积分和剩余数量已变
        if (resultCode == RESULT_OK && requestCode == REQUEST_WRITE_ADDRESS) {
            requestData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Closes any open share board when the screen leaves the foreground.
        ConfigSso.instance().mController.dismissShareBoard();
    }
}
