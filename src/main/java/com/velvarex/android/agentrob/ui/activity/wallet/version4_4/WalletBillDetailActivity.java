/*
 * Shows one wallet bill, passed in by the list screen, as a two-column detail page once the server
 * replies. The static starter puts the list item into the intent, onCreate binds the views and
 * then sends one request keyed by that item's id and type, and the callback fills the label and
 * value rows. Which branch fills them depends on the item's unfreeStatus, and for the unfreeStatus
 * 0 branch also on its status. The bottom bar stays hidden unless a branch reveals it, and onClick
 * then either opens the dialer or opens a web page.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletBillDetailBean;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletBillsBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.wallet.GestureControlActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;

/**
 * 账单详情
 */
public class WalletBillDetailActivity extends GestureControlActivity implements View.OnClickListener {
    /**
     * The mL and mR fields below form nine rows of a label column and a value column; each branch
     * decides which rows get text and which are set to GONE.
     */
    private TitleView mTitleView;
    /**
     * This overlay covers the page until a successful response arrives; it is hidden only at the
     * end of the result == 0 path.
     */
    private RelativeLayout mLoadingRl;
    private ImageView mTypeIv;
    private TextView mTypeTv;
    private TextView mJineTv;
    private TextView mFailedTv;
    private TextView mL1Tv;
    private TextView mL2Tv;
    private TextView mL3Tv;
    private TextView mL4Tv;
    private TextView mL5Tv;
    private TextView mL6Tv;
    private TextView mL7Tv;
    private TextView mL8Tv;
    private TextView mL9Tv;
    private TextView mR1Tv;
    private TextView mR2Tv;
    private TextView mR3Tv;
    private TextView mR4Tv;
    private TextView mR5Tv;
    private TextView mR6Tv;
    private TextView mR7Tv;
    private TextView mR8Tv;
    private TextView mR9Tv;
    private LinearLayout mBottomLl;
    private TextView mBottomTv;
    /**
     * This is the list item read from the intent; its id and type key the request, and its
     * unfreeStatus, status, money and failInfo steer the rendering.
     */
    private WalletBillsBean mWalletBillsBean;
    /**
     * The detail response is kept here so onClick can read its url after the callback returns; it
     * is assigned before the result code is checked.
     */
    private WalletBillDetailBean mWalletBillDetailBean;

    /**
     * The "bean" extra key must match the key that initView reads back, or mWalletBillsBean would
     * be null and getData would throw.
     */
    public static void startWalletBillDetailActivity(Activity activity, WalletBillsBean walletBillsBean) {
        Intent intent = new Intent(activity, WalletBillDetailActivity.class);
        intent.putExtra("bean", walletBillsBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById there looks up views
        // in it. initView must run before getData, because getData reads mWalletBillsBean.
        setContentView(R.layout.activity_bill_detail);
        initView();
        getData();
    }

    private void initView() {
        // The list item is read from the same intent extra key that startWalletBillDetailActivity
        // writes.
        mWalletBillsBean = (WalletBillsBean) getIntent().getSerializableExtra("bean");

        mTitleView = (TitleView) findViewById(R.id.tv_bill_detail_title);
        mTitleView.setLeftToBack(WalletBillDetailActivity.this);
        mLoadingRl = (RelativeLayout) findViewById(R.id.rl_bill_detail_loading);
        mTypeIv = (ImageView) findViewById(R.id.iv_bill_detail_billtype);
        mTypeTv = (TextView) findViewById(R.id.tv_bill_detail_billtype);
        mJineTv = (TextView) findViewById(R.id.tv_bill_detail_jine);
        mFailedTv = (TextView) findViewById(R.id.tv_bill_detail_shibaoyuanyin);
        mL1Tv = (TextView) findViewById(R.id.tv_bill_detail_l1);
        mL2Tv = (TextView) findViewById(R.id.tv_bill_detail_l2);
        mL3Tv = (TextView) findViewById(R.id.tv_bill_detail_l3);
        mL4Tv = (TextView) findViewById(R.id.tv_bill_detail_l4);
        mL5Tv = (TextView) findViewById(R.id.tv_bill_detail_l5);
        mL6Tv = (TextView) findViewById(R.id.tv_bill_detail_l6);
        mL7Tv = (TextView) findViewById(R.id.tv_bill_detail_l7);
        mL8Tv = (TextView) findViewById(R.id.tv_bill_detail_l8);
        mL9Tv = (TextView) findViewById(R.id.tv_bill_detail_l9);
        mR1Tv = (TextView) findViewById(R.id.tv_bill_detail_r1);
        mR2Tv = (TextView) findViewById(R.id.tv_bill_detail_r2);
        mR3Tv = (TextView) findViewById(R.id.tv_bill_detail_r3);
        mR4Tv = (TextView) findViewById(R.id.tv_bill_detail_r4);
        mR5Tv = (TextView) findViewById(R.id.tv_bill_detail_r5);
        mR6Tv = (TextView) findViewById(R.id.tv_bill_detail_r6);
        mR7Tv = (TextView) findViewById(R.id.tv_bill_detail_r7);
        mR8Tv = (TextView) findViewById(R.id.tv_bill_detail_r8);
        mR9Tv = (TextView) findViewById(R.id.tv_bill_detail_r9);
        mBottomLl = (LinearLayout) findViewById(R.id.ll_bill_detail_bottom);
        mBottomTv = (TextView) findViewById(R.id.tv_bill_detail_bottom);

        // The bottom bar starts hidden. Only the unfreeStatus 0 failed case and the unfreeStatus 3
        // case with a non-empty url reveal it and attach the click listener.
        mBottomLl.setVisibility(View.GONE);
    }

    private void getData() {
        // The callback fills the views only when the result is non-null and its result code is 0.
        // Otherwise nothing is drawn and the loading overlay stays visible.
        new CrmHttpTask().getBillDetail_v4_4(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (result != null) {
                    WalletBillDetailBean walletBillDetailBean = (WalletBillDetailBean) result;
                    mWalletBillDetailBean = walletBillDetailBean;

                    if (walletBillDetailBean.result == 0) {
                        // The title and the signed amount come from the list item, while the row
                        // values come from the detail response.
                        mTypeTv.setText(mWalletBillsBean.feeName);
                        //提现
                        if (mWalletBillsBean.unfreeStatus == 0) {
                            mTypeIv.setImageResource(R.mipmap.wallet_tixian);
                            // A minus sign is prefixed for this branch; all other branches prefix
                            // a plus.
                            mJineTv.setText("-" + mWalletBillsBean.money);
                            mJineTv.setTextColor(Color.parseColor("#333333"));
                            mL1Tv.setText(getString(R.string.wallet_billdetail_dangqianzhuangtai));
                            mR1Tv.setText(walletBillDetailBean.statusText);
                            mL2Tv.setText(getString(R.string.wallet_billdetail_tixiantijiaoshijian));
                            mR2Tv.setText(walletBillDetailBean.jyTime);

                            // Status 6 replaces the server's statusText in row 1 with a fixed
                            // string, and its row 3 uses a different label from the other
                            // statuses.
                            if (mWalletBillsBean.status == 6) {
                                mR1Tv.setText(getString(R.string.wallet_bills_tixianchenggong));
                                mL3Tv.setText(getString(R.string.wallet_billdetail_shijidaozhangshijian));
                                mR3Tv.setText(walletBillDetailBean.passTime);
                            } else if (mWalletBillsBean.status == 4 || mWalletBillsBean.status == 5) {
                                mJineTv.setTextColor(Color.parseColor("#ed5674"));
                                mR1Tv.setTextColor(Color.parseColor("#ed5674"));
                                mR1Tv.setText(getString(R.string.wallet_bills_tixianshibai));
                                mFailedTv.setVisibility(View.VISIBLE);
                                mFailedTv.setText(mWalletBillsBean.failInfo);

                                mL3Tv.setText(getString(R.string.wallet_billdetail_yujidaozhangshijian));
                                mR3Tv.setText(walletBillDetailBean.passTime);

                                mBottomLl.setVisibility(View.VISIBLE);
                                mBottomTv.setOnClickListener(WalletBillDetailActivity.this);
                            } else {
                                mL3Tv.setText(getString(R.string.wallet_billdetail_yujidaozhangshijian));
                                mR3Tv.setText(walletBillDetailBean.passTime);
                            }

                            mL4Tv.setText(getString(R.string.wallet_billdetail_tixianyinhang));
                            String bankCard;
                            // Only the last four characters of the card are shown after the bank
                            // name. For example, bankCard "6222001234" has length 10, so
                            // substring(6, 10) gives "1234" and the row reads bankName(1234). A
                            // card shorter than four characters shows the bank name alone.
                            if (walletBillDetailBean.bankCard.length() >= 4) {
                                bankCard = walletBillDetailBean.bankName + "(" + walletBillDetailBean.bankCard.substring(walletBillDetailBean.bankCard.length() - 4, walletBillDetailBean.bankCard.length()) + ")";
                            } else {
                                bankCard = walletBillDetailBean.bankName;
                            }
                            mR4Tv.setText(bankCard);

                            mL5Tv.setText(getString(R.string.wallet_billdetail_tixiandanhao));
                            mR5Tv.setText(walletBillDetailBean.orderNumber);

                            // This branch uses only rows 1 to 5, so rows 6 to 9 are hidden.
                            mL9Tv.setVisibility(View.GONE);
                            mR9Tv.setVisibility(View.GONE);
                            mL8Tv.setVisibility(View.GONE);
                            mR8Tv.setVisibility(View.GONE);
                            mL7Tv.setVisibility(View.GONE);
                            mR7Tv.setVisibility(View.GONE);
                            mL6Tv.setVisibility(View.GONE);
                            mR6Tv.setVisibility(View.GONE);
                        } else if (mWalletBillsBean.unfreeStatus == 2) {//带看返
                            mTypeIv.setImageResource(R.mipmap.wallet_daikanfei);
                            mJineTv.setText("+" + mWalletBillsBean.money);
                            mJineTv.setTextColor(Color.parseColor("#32a959"));

                            // setContent fills all nine rows and also sets the wallet_daikanfei
                            // icon.
                            setContent(walletBillDetailBean);
                        } else if (mWalletBillsBean.unfreeStatus == 1) {//红包
                            mTypeIv.setImageResource(R.mipmap.wallet_hongbao);
                            mJineTv.setText("+" + mWalletBillsBean.money);
                            mJineTv.setTextColor(Color.parseColor("#32a959"));

                            // This branch is the only one that fills all nine rows itself with
                            // registration and city fields instead of calling setContent.
                            mL1Tv.setText(getString(R.string.wallet_billdetail_canyuchengshi));
                            mL2Tv.setText(getString(R.string.wallet_billdetail_zhucejingjiren));
                            mL3Tv.setText(getString(R.string.wallet_billdetail_zhucezhanghao));
                            mL4Tv.setText(getString(R.string.wallet_billdetail_zhuceshijian));
                            mL5Tv.setText(getString(R.string.wallet_billdetail_renzhengshijian));
                            mL6Tv.setText(getString(R.string.wallet_billdetail_dangqianzhuangtai));
                            mL7Tv.setText(getString(R.string.wallet_billdetail_jiaoyishijian));
                            mL8Tv.setText(getString(R.string.wallet_billdetail_jiaofufangshi));
                            mL9Tv.setText(getString(R.string.wallet_billdetail_jiaoyidanhao));

                            mR1Tv.setText(walletBillDetailBean.cityName);
                            mR2Tv.setText(walletBillDetailBean.agentName);
                            mR3Tv.setText(walletBillDetailBean.username);
                            mR4Tv.setText(walletBillDetailBean.zcTime);
                            mR5Tv.setText(walletBillDetailBean.rzTime);
                            mR6Tv.setText(walletBillDetailBean.statusText);
                            mR7Tv.setText(walletBillDetailBean.jyTime);
                            mR8Tv.setText(walletBillDetailBean.payWay);
                            mR9Tv.setText(walletBillDetailBean.orderNumber);
                        } else if (mWalletBillsBean.unfreeStatus == 3) {
                            mTypeIv.setImageResource(R.mipmap.wallet_hongbao);
                            mJineTv.setText("+" + mWalletBillsBean.money);
                            mJineTv.setTextColor(Color.parseColor("#32a959"));

                            // Only rows 1 to 4 are filled here, so rows 5 to 9 are hidden below.
                            mL1Tv.setText(getString(R.string.wallet_billdetail_dangqianzhuangtai));
                            mL2Tv.setText(getString(R.string.wallet_billdetail_jiaoyishijian));
                            mL3Tv.setText(getString(R.string.wallet_billdetail_jiaofufangshi));
                            mL4Tv.setText(getString(R.string.wallet_billdetail_jiaoyidanhao));
                            mR1Tv.setText(walletBillDetailBean.statusText);
                            mR2Tv.setText(walletBillDetailBean.jyTime);
                            mR3Tv.setText(walletBillDetailBean.payWay);
                            mR4Tv.setText(walletBillDetailBean.orderNumber);

                            mL9Tv.setVisibility(View.GONE);
                            mR9Tv.setVisibility(View.GONE);
                            mL8Tv.setVisibility(View.GONE);
                            mR8Tv.setVisibility(View.GONE);
                            mL7Tv.setVisibility(View.GONE);
                            mR7Tv.setVisibility(View.GONE);
                            mL6Tv.setVisibility(View.GONE);
                            mR6Tv.setVisibility(View.GONE);
                            mL5Tv.setVisibility(View.GONE);
                            mR5Tv.setVisibility(View.GONE);

                            // The bottom bar with its detail label appears only when the response
                            // carries a non-empty url. onClick opens that url in
                            // WalletWebActivity.
                            if(!StringUtils.isVoid(mWalletBillDetailBean.url)){
                                mBottomLl.setVisibility(View.VISIBLE);
                                mBottomTv.setText(getString(R.string.wallet_billdetail_chakanmingxi));
                                mBottomTv.setOnClickListener(WalletBillDetailActivity.this);
                            }
                        } else if (mWalletBillsBean.unfreeStatus == 4) {
                            // This branch fills five rows and hides rows 7 to 9. Row 6 is kept
                            // only when the response has a non-empty remark.
                            mJineTv.setText("+" + mWalletBillsBean.money);
                            mJineTv.setTextColor(Color.parseColor("#32a959"));
                            mTypeIv.setImageResource(R.mipmap.wallet_daikanfei);

                            mL1Tv.setText(getString(R.string.wallet_billdetail_payname));
                            mL2Tv.setText(getString(R.string.wallet_billdetail_dangqianzhuangtai));
                            mL3Tv.setText(getString(R.string.wallet_billdetail_jiaoyishijian));
                            mL4Tv.setText(getString(R.string.wallet_billdetail_jiaofufangshi));
                            mL5Tv.setText(getString(R.string.wallet_billdetail_jiaoyidanhao));

                            mL7Tv.setVisibility(View.GONE);
                            mL8Tv.setVisibility(View.GONE);
                            mL9Tv.setVisibility(View.GONE);

                            mR1Tv.setText(walletBillDetailBean.payName);
                            mR2Tv.setText(walletBillDetailBean.statusText);
                            mR3Tv.setText(walletBillDetailBean.jyTime);
                            mR4Tv.setText(walletBillDetailBean.payWay);
                            mR5Tv.setText(walletBillDetailBean.orderNumber);

                            mR7Tv.setVisibility(View.GONE);
                            mR8Tv.setVisibility(View.GONE);
                            mR9Tv.setVisibility(View.GONE);

                            // With no remark both halves of row 6 are hidden, leaving five visible
                            // rows. Otherwise row 6 shows the remark label and text.
                            if (StringUtils.isVoid(walletBillDetailBean.remark)) {
                                mL6Tv.setVisibility(View.GONE);
                                mR6Tv.setVisibility(View.GONE);
                            } else {
                                mL6Tv.setText(getString(R.string.wallet_billdetail_remark));
                                mR6Tv.setText(walletBillDetailBean.remark);
                            }
                        } else {
                            // The wallet_hongbao icon set here is replaced by setContent, which
                            // sets wallet_daikanfei, so this path ends up showing the same icon as
                            // unfreeStatus 2.
                            mTypeIv.setImageResource(R.mipmap.wallet_hongbao);
                            mJineTv.setText("+" + mWalletBillsBean.money);
                            mJineTv.setTextColor(Color.parseColor("#32a959"));

                            setContent(walletBillDetailBean);
                        }

                        // The overlay is removed only after every branch has filled its rows, so a
                        // partly drawn page is never uncovered.
                        mLoadingRl.setVisibility(View.GONE);
                    }
                }
            }
        }, mWalletBillsBean.id, mWalletBillsBean.type);
    }

    /**
     * This fills the nine-row layout shared by the unfreeStatus 2 branch and the fallback branch.
     * It always sets the wallet_daikanfei icon, which overrides any icon the caller set before. It
     * does not change visibility, so it relies on all rows still being visible, as they are after
     * initView.
     */
    private void setContent(WalletBillDetailBean walletBillDetailBean) {
        mTypeIv.setImageResource(R.mipmap.wallet_daikanfei);
        mL1Tv.setText(getString(R.string.wallet_billdetail_canyuxiangmu));
        mL2Tv.setText(getString(R.string.wallet_billdetail_daikankehu));
        mL3Tv.setText(getString(R.string.wallet_billdetail_kehudianhua));
        mL4Tv.setText(getString(R.string.wallet_billdetail_baobeishijian));
        mL5Tv.setText(getString(R.string.wallet_billdetail_daikanshijian));
        mL6Tv.setText(getString(R.string.wallet_billdetail_dangqianzhuangtai));
        mL7Tv.setText(getString(R.string.wallet_billdetail_jiaoyishijian));
        mL8Tv.setText(getString(R.string.wallet_billdetail_jiaofufangshi));
        mL9Tv.setText(getString(R.string.wallet_billdetail_jiaoyidanhao));

        mR1Tv.setText(walletBillDetailBean.bname);
        mR2Tv.setText(walletBillDetailBean.cusname);
        mR3Tv.setText(walletBillDetailBean.mobile);
        mR4Tv.setText(walletBillDetailBean.bbTime);
        mR5Tv.setText(walletBillDetailBean.dkTime);
        mR6Tv.setText(walletBillDetailBean.statusText);
        mR7Tv.setText(walletBillDetailBean.jyTime);
        mR8Tv.setText(walletBillDetailBean.payWay);
        mR9Tv.setText(walletBillDetailBean.orderNumber);
    }

    @Override
    public void onClick(View v) {
        // Only the bottom text view is handled. It gets this listener only from the two getData
        // paths that reveal the bottom bar.
        switch (v.getId()) {
            case R.id.tv_bill_detail_bottom:
                // This repeats the getData test for a failed unfreeStatus 0 bill. ACTION_DIAL
                // opens the dialer with the service number filled in and lets the user place the
                // call.
                if (mWalletBillsBean.unfreeStatus == 0 && (mWalletBillsBean.status == 4 || mWalletBillsBean.status == 5)) {
                    String phone = getResources().getString(R.string.service_phone);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                } else {
                    // The listener is attached only after a successful response, so
                    // mWalletBillDetailBean is set by the time this runs. The visibility and url
                    // checks repeat the condition under which the unfreeStatus 3 branch showed the
                    // bar.
                    if(mBottomLl.getVisibility() == View.VISIBLE && !StringUtils.isVoid(mWalletBillDetailBean.url)) {
                        WalletWebActivity.startWalletWebActivity(this, getString(R.string.red_detail), mWalletBillDetailBean.url);
                    }
                }
                break;
        }
    }
}
