/*
 * Wallet home screen showing the balance, frozen amount, bank card count and coupon count. Its
 * rows lead to the balance, freeze, coupons, bank card web page, bills, help page and
 * payment-management screens. Data is requested on every onResume, so returning from a sub-screen
 * refreshes the figures. The row click listeners are attached only after a response with result 0,
 * so rows do nothing until such data arrives. The latest non-null response is kept in
 * mWalletPageBean, and onClick reads it for the amounts it passes on and for the payment-password
 * check.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.version4_4.WalletPageBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.http.ReqMethod;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.wallet.BankCardManageActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.CouponsActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.GestureControlActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 钱包管家4.4 - 钱包管家首页
 */
public class WalletPageActivity extends GestureControlActivity implements View.OnClickListener {

	private TitleView mTitleView;

	private LinearLayout mYueLl;
	private TextView mYueTv;
	private LinearLayout mDongjiejineLl;
	private TextView mDongjiejineTv;
	private LinearLayout mCouponsLl;
	private TextView mCouponsTv;

	private LinearLayout mYinhangkaLl;
	private TextView mYinhangkaTv;
	
	private LinearLayout mZdjlcjwtLl;
	private LinearLayout mZhangdanjiluLl;
	private LinearLayout mChangjianwentiLl;

	private LinearLayout mZfglLl;
	private LinearLayout mZhifuguanliLl;

	private LoadingDialog mLoadingDialog;

	/**
	 * Starts as an empty bean. Every non-null response replaces it, even one whose result is
	 * nonzero, and onClick then reads that replacement.
	 */
	private WalletPageBean mWalletPageBean = new WalletPageBean();

	public static void startWalletPageActivity(Context activity) {
		Intent intent = new Intent(activity, WalletPageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_page);
		initView();

		// The dialog is shown only once. Later getData calls from onResume run without it, and the
		// callback dismisses it only if it is still showing.
		mLoadingDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume and on every return to this screen, so the figures are
		// re-fetched each time.
		getData();
	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.tv_wallet_page_title);
		mTitleView.setLeftToBack(this);

		mYueLl = (LinearLayout) findViewById(R.id.ll_wallet_page_yue);
		mYueTv = (TextView) findViewById(R.id.tv_wallet_page_yue);

		mDongjiejineLl = (LinearLayout) findViewById(R.id.ll_wallet_page_dongjiejine);
		mDongjiejineTv = (TextView) findViewById(R.id.tv_wallet_page_dongjiejine);

		mCouponsLl = (LinearLayout) findViewById(R.id.ll_wallet_page_youhuiquan);
		mCouponsTv = (TextView) findViewById(R.id.tv_wallet_page_youhuiquan);

		mYinhangkaLl = (LinearLayout) findViewById(R.id.ll_wallet_page_yinhangka);
		mYinhangkaTv = (TextView) findViewById(R.id.tv_wallet_page_yinhangka);
		
		mZdjlcjwtLl = (LinearLayout) findViewById(R.id.ll_wallet_page_zdjlcjwt);
		mZhangdanjiluLl = (LinearLayout) findViewById(R.id.ll_wallet_page_zhangdanjilu);
		mChangjianwentiLl = (LinearLayout) findViewById(R.id.ll_wallet_page_changjianwenti);

		mZfglLl = (LinearLayout) findViewById(R.id.ll_wallet_page_zfgl);
		mZhifuguanliLl = (LinearLayout) findViewById(R.id.ll_wallet_page_zhifuguanli);
		
		mLoadingDialog = new LoadingDialog(this, false);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		CrmHttpTask task = new CrmHttpTask();
		task.getWalletInfo_v4_4(new HttpRequestBase.TaskCallBack() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T> void callback(T t) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (t != null) {
					WalletPageBean bean = (WalletPageBean) t;
					// Stored before the result check, so a failed response still becomes the bean
					// that onClick uses.
					mWalletPageBean = bean;
					if (bean.result == 0) {
						// 余额和冻结金额
						mYueTv.setText(StringUtils.keepTwoPoint(bean.balance));
						mDongjiejineTv.setText(StringUtils.keepTwoPoint(bean.freezMoney));
						
						// 银行卡数目
						mYinhangkaTv.setText(""+bean.cardnum);
						
						// 对支付密码的管理
						if(bean.zfpwd!=0){//设置过支付密码
							mZfglLl.setVisibility(View.VISIBLE);
						}else{//没设置过密码
							// When no password has been set, the payment row is hidden. The
							// bills/FAQ block is then given a fixed height of dp143 with full
							// width.
							mZfglLl.setVisibility(View.GONE);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									getResources().getDimensionPixelSize(R.dimen.dp143));
							mZdjlcjwtLl.setLayoutParams(lp);
						}

						// 优惠券数量
						mCouponsTv.setText(""+bean.couponsNum);
						
						// Attached only on success. Later successful resumes set the same
						// listeners again, which replaces them without stacking.
						mYueLl.setOnClickListener(WalletPageActivity.this);
						mDongjiejineLl.setOnClickListener(WalletPageActivity.this);
						mCouponsLl.setOnClickListener(WalletPageActivity.this);
						mYinhangkaLl.setOnClickListener(WalletPageActivity.this);
						mZhangdanjiluLl.setOnClickListener(WalletPageActivity.this);
						mChangjianwentiLl.setOnClickListener(WalletPageActivity.this);
						mZhifuguanliLl.setOnClickListener(WalletPageActivity.this);
					}
				}
			}});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_wallet_page_yue:
			// Passes the balance from the most recent response, not a value read from the screen.
			WalletBalanceActivity.startWalletBalanceActivity(this,mWalletPageBean.balance);
			stopWalletControl();
			MobclickAgent.onEvent(this, "wallet_balance");
			break;
		case R.id.ll_wallet_page_dongjiejine:
			WalletFreezeActivity.startWalletFreezeActivity(this,mWalletPageBean.freezMoney);
			stopWalletControl();
			MobclickAgent.onEvent(this, "wallet_freeze");
			break;
		case R.id.ll_wallet_page_youhuiquan:
			CouponsActivity.startCouponsActivity(this, 0, 0, 0, false, 0);
			stopWalletControl();
			break;
		case R.id.ll_wallet_page_yinhangka:
			// The URL joins the wallet host, the bank-binding method path, the app version code,
			// and the stored app key (read with an empty default) as query parameters.
			WalletWebActivity.startWalletWebActivity(this, getString(R.string.wallet_web_wodeyishixiao), 
					HttpRequestBase.URL_HOST_WALLET + ReqMethod.BANKBINDING.getRequestMethod() + "?versionCode="
							+ CrmHttpTask.VERSION_CODE + "&key="
							+ AccountPreferenceHelper.newInstance().getAppKey(""));
			stopWalletControl();
			MobclickAgent.onEvent(this, "wallet_bank_card");
			break;
		case R.id.ll_wallet_page_zhangdanjilu:
			WalletBillsActivity.startWalletBillsActivity(this);
			stopWalletControl();
			MobclickAgent.onEvent(this, "wallet_bill_record");
			break;
		case R.id.ll_wallet_page_changjianwenti:
			WalletWebActivity.startWalletWebActivity(this, getString(R.string.wallet_web_changjianwenti),
					"http://help.wallet.example/html/bagHelp/index.html");
			stopWalletControl();
			MobclickAgent.onEvent(this, "wallet_issue");
			break;
		case R.id.ll_wallet_page_zhifuguanli:
			// Without a payment password, the click only records the analytics event and opens no
			// screen.
			if(mWalletPageBean.zfpwd!=0){//已设置过支付密码
				BankCardManageActivity.startBankCardManageActivity(this);
				stopWalletControl();
			}
			MobclickAgent.onEvent(this, "wallet_pay_manage");
			break;
		}
	}
}
