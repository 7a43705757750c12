/*
 * Runs the member purchase flow and returns its outcome to the caller. In normal mode an animated
 * dialog grows open and reveals option rows over three seconds. It then requests an order from the
 * server, and either completes a zero-amount order or fills the pay panel and scales the dialog
 * into it. Continue and member modes open the pay panel and countdown at once. The user picks
 * Alipay or WeChat and requests signed parameters, which are handed to the matching pay helper.
 * Every exit goes through setPayResultFinish, and mOrderBean is shared state that server values
 * overwrite before the pay panel reads it.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.member.MemberOrderBean;
import com.velvarex.android.agentrob.bean.member.OrderDialogBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.widget.OptionView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.check.CheckView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.DensityUtil;
import com.velvarex.android.agentrob.utils.StringUtils;

import net.sourceforge.simcpux.AlipayHelper;
import net.sourceforge.simcpux.WXpayHelper;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderCreateActivity extends Activity implements View.OnClickListener{

	/** 页面模式-继续支付，直接展示支付界面 **/
	public static final int CONTINUE_MODE = 1;
	/** 页面模式-普通模式，先展示下单弹窗 **/
	public static final int NOMAL_MODE = 2;
	/** 页面模式-会员模式，直接展示支付界面 **/
	public static final int MEMBER_MODE = 3;

	// 弹窗的StartH 用dialogContent配合
	private int START_H;
	/**
	 * Target pixel height of the dialog content, set by caculateEndHeight from the order type;
	 * stays 0 when the type matches none of its four cases, so the open animation then runs from 0
	 * to 0.
	 */
	private int END_H;
	// 弹窗屏幕的宽度和dialog的宽度
	private float SCREEN_W, DIALOG_WIDTH;
	private int currentResult = 0;

	/**
	 * Read from the "bean" extra; pageMode picks the flow, reqOrderData overwrites showTime,
	 * money, ordercode and leftTime, and startCountDown turns leftTime into milliseconds in place.
	 */
	private OrderDialogBean mOrderBean;
	private WXpayHelper mWxPayHelper;

	// 弹窗所有控件
	private OptionView mFirstOV, mSecondOV, mThirdOV, mFourOV, mFiveOV;
	private ImageView mCancleIMG;
	private LinearLayout mContentLL;
	private RelativeLayout mDialogBgLL;
	private RelativeLayout.LayoutParams mRelParams, params;

	// 支付界面
	private TitleView mTitleView;
	private LinearLayout mPayWayLL;
	private RelativeLayout mAlipayRL, mWechatRL;
	private TextView mTimeLeftTV, mOrderTypeTV, mOrderDuringTV, mShowTimeTV, mOrderPayTV;

	private LoadingDialog mLoadingDialog;
	private CountDownTimer mCountDownTimer;
	/**
	 * Every delayed step is posted here, so onDestroy can drop all pending ones with a single
	 * call.
	 */
	private final Handler mHandler = new Handler();
	private CheckView mAlipayCV, mWechatCV;

	/**
	 * Either "alipay" or "wechat"; it decides which helper receives the signed parameters, and its
	 * default matches the Alipay check set in initPayOrderView.
	 */
	private String mCurrentPay = "alipay";
	private MemberOrderBean mDetailOrderBean;

	/**
	 * Passes the bean as a serializable extra and turns off the window transition on opening.
	 */
	public static void startOrderCreateActivity(Activity mActivity, OrderDialogBean bean, int reqCode) {
		Intent intent = new Intent(mActivity, OrderCreateActivity.class);
		intent.putExtra("bean", bean);
		mActivity.startActivityForResult(intent, reqCode);
		mActivity.overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_create);
		// Paired with unregister in onDestroy; without it wxPayResult never receives its tagged
		// event.
		EventBus.getDefault().register(this);
		setPreData();
	}

	/**
	 * 根据传递的 pageMode 来初始化界面
	 */
	private void setPreData() {
		mOrderBean = (OrderDialogBean) getIntent().getSerializableExtra("bean");
		// A pageMode outside the three constants leaves the screen uninitialised. Continue and
		// member modes skip the order request, so the passed bean must already carry showTime,
		// money, ordercode and leftTime.
		switch (mOrderBean.pageMode) {

			case CONTINUE_MODE:
			case MEMBER_MODE:
				initPayOrderView();
				mPayWayLL.setVisibility(View.VISIBLE);
				setPayWayData();
				startCountDown();
				break;

			case NOMAL_MODE:
				initCreateOrderView();
				// Pay views are bound now but only shown later by redictToPay.
				initPayOrderView();
				break;
		}
	}

	private void initCreateOrderView() {
		mFirstOV = (OptionView) findViewById(R.id.ov_first);
		mSecondOV = (OptionView) findViewById(R.id.ov_second);
		mThirdOV = (OptionView) findViewById(R.id.ov_third);
		mFourOV = (OptionView) findViewById(R.id.ov_four);
		mFiveOV = (OptionView) findViewById(R.id.ov_five);
		mCancleIMG = (ImageView) findViewById(R.id.img_cancle);
		mContentLL = (LinearLayout) findViewById(R.id.ll_content);
		mDialogBgLL = (RelativeLayout) findViewById(R.id.ll_dialog_root);
		/*控件位置调整*/
		caculateEndHeight();
		params = (RelativeLayout.LayoutParams) mDialogBgLL.getLayoutParams();
		if (params == null)
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		SCREEN_W = getWindowManager().getDefaultDisplay().getWidth();
		// The dialog is four fifths of the display width; for example 1080 px gives 1080 / 5 * 4 =
		// 864 px.
		DIALOG_WIDTH = SCREEN_W / 5 * 4;
		params.width = (int) DIALOG_WIDTH;
		mDialogBgLL.setLayoutParams(params);

		mRelParams = (RelativeLayout.LayoutParams) mContentLL.getLayoutParams();
		if (mRelParams == null)
			mRelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Content starts 2 px tall and is grown by startShowDialogAnimation through these same
		// params, so they must be set first.
		mRelParams.height = 2;
		mRelParams.width = (int) DIALOG_WIDTH;
		mContentLL.setLayoutParams(mRelParams);

		startShowDialogAnimation();
	}

	/**
	 * 根据不同的VIPTAG 展示不同的高度
	 */
	private void caculateEndHeight() {
		switch (mOrderBean.type) {
			case MemberBaseActivity.TYPE_TOP:
				END_H = DensityUtil.dip2px(OrderCreateActivity.this, 285);
				break;
			case MemberBaseActivity.TYPE_SMART:
				END_H = DensityUtil.dip2px(OrderCreateActivity.this, 341);
				break;
			case MemberBaseActivity.TYPE_CRASH:
				END_H = DensityUtil.dip2px(OrderCreateActivity.this, 285);
				break;
			case MemberBaseActivity.TYPE_HEGEMON:
				END_H = DensityUtil.dip2px(OrderCreateActivity.this, 316);
				break;
		}
	}

	private void startShowDialogAnimation() {
		// Each frame writes the animated height, from 0 to END_H over 500 ms, into mRelParams and
		// reapplies it.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(0, END_H);
		valueAnimator.setDuration(500);
		valueAnimator.setInterpolator(new LinearOutSlowInInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRelParams.height = (int) animation.getAnimatedValue();
				mContentLL.setLayoutParams(mRelParams);
			}
		});
		valueAnimator.start();
		mContentLL.setVisibility(View.VISIBLE);
		/* 展示里面的条目 */
		showDialogContent();
		// 给三秒让用户看到选择项
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mCancleIMG.setVisibility(View.VISIBLE);
				reqOrderData();
			}
		}, 3000);
	}

	/**
	 * 展示
	 */
	private void showDialogContent() {
		// A counter runs from 0 to 80 over 3000 ms, and each row owns a band of 20. For example, a
		// value of 45 fills row three (40 to 60) but leaves it unchecked until the value passes
		// 58.
		ValueAnimator contentAnimator = ValueAnimator.ofInt(0, 80);
		contentAnimator.setDuration(3000);
		contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int anim = (int) animation.getAnimatedValue();
				setOvDate(mFirstOV, anim, mOrderBean.firstTitle, "", 5, 20, 18, 1);
				setOvDate(mSecondOV, anim, mOrderBean.secondTitle, "", 20, 40, 38, 2);
				setOvDate(mThirdOV, anim, mOrderBean.thirdTitle, "", 40, 60, 58, 3);
				// Only the fourth row gets content text; the fifth row is filled later by
				// setOrderDetail.
				setOvDate(mFourOV, anim, mOrderBean.fourTitle, mOrderBean.fourContent, 60, 80, 78, 4);
			}
		});
		contentAnimator.start();
	}

	private void setOvDate(OptionView ov, int value, String title, String content, int start, int end, int check, int position) {
		// Acts only while the counter is inside this row's band, so a row keeps the last state it
		// reached once the counter moves past its band.
		if (!StringUtils.isVoid(title) && value > start && value <= end) {
			ov.setData(title, content);
			// Rows one and two are always checked; row three is checked only for TYPE_HEGEMON and
			// row four only for TYPE_SMART.
			if (value > check) {
				/* 前两个，不用判断是什么会员类型，直接勾选 */
				if (position < 3)
					ov.setChecked(true);
				else if (position == 3 && mOrderBean.type == MemberBaseActivity.TYPE_HEGEMON)
					ov.setChecked(true);
				else if (position == 4 && mOrderBean.type == MemberBaseActivity.TYPE_SMART)
					ov.setChecked(true);
			}
		}
	}

	private void reqOrderData() {
		new CrmHttpTask().order(mOrderBean, "alipay", new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				// A null result ends the screen with code -1 and an empty message.
				if (t == null) {
					setPayResultFinish(-1, "");
				} else {
					mDetailOrderBean = (MemberOrderBean) t;
					if (mDetailOrderBean.result == 0) {

						/* 填充所有的信息 */
						setOrderDetail(mDetailOrderBean);
						// 根据后台返回的结果值判断是否需要0元购
						if (mDetailOrderBean.paycode == 1000) {
							payZeroOrder();
						} else {

							/*重新给这个orderbean赋值，供支付界面使用*/
							mOrderBean.showTime = mDetailOrderBean.showTime;
							mOrderBean.money = mDetailOrderBean.money;
							mOrderBean.ordercode = mDetailOrderBean.ordercode;
							mOrderBean.leftTime = mDetailOrderBean.leftTime;

							/*设置支付界面的信息*/
							setPayWayData();

							// Leaves the filled rows on screen for 2 s before the dialog turns
							// into the pay panel.
							mHandler.postDelayed(new Runnable() {
								public void run() {
									redictToPay();
								}
							}, 2000);
						}
					} else {
						setPayResultFinish(-1, mDetailOrderBean.errorMsg);
					}
				}
			}
		});
	}

	public void setOrderDetail(MemberOrderBean bean) {
		// The server showTime goes to row three for TYPE_TOP, TYPE_SMART and TYPE_CRASH, and to
		// row four for TYPE_HEGEMON; row five always shows the money followed by "元".
		switch (mOrderBean.type) {
			case MemberBaseActivity.TYPE_TOP:
			case MemberBaseActivity.TYPE_SMART:
			case MemberBaseActivity.TYPE_CRASH:
				mThirdOV.setContent(bean.showTime);
				mThirdOV.setChecked(true);
				break;
			case MemberBaseActivity.TYPE_HEGEMON:
				mFourOV.setContent(bean.showTime);
				mFourOV.setChecked(true);
				break;
		}
		mFiveOV.setData(bean.money + "元", "");
		mFiveOV.setChecked(true);
	}

	public void redictToPay() {
		findViewById(R.id.img_dialog_icon).setVisibility(View.INVISIBLE);
		findViewById(R.id.tv_buy_title).setVisibility(View.INVISIBLE);
		mFirstOV.setVisibility(View.INVISIBLE);
		mSecondOV.setVisibility(View.INVISIBLE);
		mThirdOV.setVisibility(View.INVISIBLE);
		mFourOV.setVisibility(View.INVISIBLE);
		mFiveOV.setVisibility(View.INVISIBLE);
		mCancleIMG.setVisibility(View.INVISIBLE);

		//add anim
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, SCREEN_W / DIALOG_WIDTH, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);
		scaleAnimation.setFillAfter(true);
		mDialogBgLL.setAnimation(scaleAnimation);
		mDialogBgLL.startAnimation(scaleAnimation);

		// At 400 ms, before the 500 ms scale ends, the pay panel fades in from half alpha and the
		// countdown starts from the leftTime just set by reqOrderData.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AlphaAnimation alAnimation = new AlphaAnimation(0.5f, 1.0f);
				alAnimation.setDuration(150);
				mPayWayLL.setVisibility(View.VISIBLE);
				mPayWayLL.setAnimation(alAnimation);
				mPayWayLL.startAnimation(alAnimation);
				startCountDown();
			}
		}, 400);
	}

	public void payZeroOrder() {
		// Result 0 ends with code 0; otherwise a non-empty "msg" from json1 replaces bean.message
		// before ending with -1.
		new CrmHttpTask().gotoComplete(mDetailOrderBean.ordercode, mOrderBean.ucid, new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				if (t == null) {
					setPayResultFinish(-1, "");
				} else {
					BaseBean bean = (BaseBean) t;
					if (bean.result == 0) {
						setPayResultFinish(0, "");
						return;
					} else {
						String msg = bean.json1.optString("msg");
						if (!StringUtils.isVoid(msg))
							bean.message = msg;
						setPayResultFinish(-1, bean.message);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the cancel icon both end with -2; the pay rows switch mCurrentPay and
		// both checks; buy-now asks for signed parameters.
		switch (v.getId()) {
			case R.id.iv_title_left_button:
			case R.id.img_cancle:
				setPayResultFinish(-2, "");
				break;
			case R.id.rl_alipay:
				mCurrentPay = "alipay";
				mAlipayCV.setChecked(true, true);
				mWechatCV.setChecked(false, true);
				break;
			case R.id.rl_wechat:
				mCurrentPay = "wechat";
				mAlipayCV.setChecked(false, true);
				mWechatCV.setChecked(true, true);
				break;
			case R.id.tv_order_buy_now:
				reqPaySignParams();
				break;

		}
	}

	/**
	 * 整个Dialog的交互 则有超时时间和支付方式
	 */
	private void initPayOrderView() {
		mTitleView = (TitleView) findViewById(R.id.tv_order_pay);
		mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
		mTitleView.mLeftButtonIV.setOnClickListener(this);
		// The WeChat helper is connected whenever the pay views are set up, including in normal
		// mode before any order exists.
		mWxPayHelper = WXpayHelper.getInstance();
		mWxPayHelper.startConnectWx(this);
		mLoadingDialog = new LoadingDialog(this, false);
		mPayWayLL = (LinearLayout) findViewById(R.id.ll_order_pay);
		mTimeLeftTV = (TextView) findViewById(R.id.tv_order_time_left);
		mOrderTypeTV = (TextView) findViewById(R.id.tv_order_name);
		mOrderDuringTV = (TextView) findViewById(R.id.tv_order_day);
		mShowTimeTV = (TextView) findViewById(R.id.tv_order_time_buy);
		mAlipayRL = (RelativeLayout) findViewById(R.id.rl_alipay);
		mAlipayCV = (CheckView) findViewById(R.id.cv_alipay_select);
		mAlipayCV.setChecked(true);
		mWechatRL = (RelativeLayout) findViewById(R.id.rl_wechat);
		mWechatCV = (CheckView) findViewById(R.id.cv_wechat_select);
		mOrderPayTV = (TextView) findViewById(R.id.tv_order_buy_now);

		mAlipayRL.setOnClickListener(this);
		mWechatRL.setOnClickListener(this);
		mOrderPayTV.setOnClickListener(this);
	}

	private void setPayWayData() {
		mOrderTypeTV.setText(mOrderBean.gname);
		mOrderDuringTV.setText(mOrderBean.cTime);
		mShowTimeTV.setText(mOrderBean.showTime);
		mOrderPayTV.setText(String.format(getResources().getString(R.string.order_pay_money), "" + mOrderBean.money));
	}

	private void startCountDown() {
		// leftTime arrives in seconds and is converted in place, so this must run only once per
		// bean.
		mOrderBean.leftTime = (mOrderBean.leftTime * 1000);
		// A leftTime of zero falls back to 15 * 60 * 1000 = 900000 ms, and the timer ticks every
		// second.
		mCountDownTimer = new CountDownTimer(mOrderBean.leftTime == 0 ? 15 * 60 * 1000 : mOrderBean.leftTime, 1000) {

			@Override
			public void onTick(long second) {
				long l = second / 1000;
				// Shown as m:ss with only seconds padded; for example 125000 ms gives l = 125 and
				// "2:05".
				mTimeLeftTV.setText(l / 60 + ":" + ((l % 60) >= 10 ? (l % 60) : ("0" + (l % 60))));
			}

			@Override
			public void onFinish() {
				// When the time runs out, the screen ends with code 100.
				setPayResultFinish(100, "");
			}
		}.start();
	}

	private void reqPaySignParams() {
		mLoadingDialog.show();
		new CrmHttpTask().createSign(mOrderBean.ordercode, mCurrentPay, new HttpRequestBase.TaskCallBack() {
			@Override
			public <T> void callback(T t) {
				// The dialog is dismissed before any branch. On success the screen stays open:
				// Alipay gets the orderinfo string, and WeChat gets the whole bean, with its
				// outcome arriving through wxPayResult.
				mLoadingDialog.dismiss();
				if (t == null) {
					setPayResultFinish(-1, "");
				} else {
					MemberOrderBean bean = (MemberOrderBean) t;
					if (bean.result == 0) {
						if (mCurrentPay.equals("alipay"))
							AlipayHelper.getInstance().buildOrderInfo(bean.orderinfo)
									.startAliPay(OrderCreateActivity.this);
						else
							mWxPayHelper.onGet(bean);
					} else {
						setPayResultFinish(-1, bean.message);
					}
				}
			}
		});
	}

	/**
	 * 返回支付结果并关闭界面
	 */
	private void setPayResultFinish(int codeCurrent, String codeMessage) {
		// Always RESULT_OK; the real outcome is the "wx_pay_result" extra even for Alipay and
		// zero-amount orders: 0 success, -1 failure, -2 cancel, 100 timeout, or any value posted
		// to wxPayResult.
		Intent data = new Intent();
		data.putExtra("wx_pay_result", codeCurrent);
		data.putExtra("wx_pay_order_error_message", codeMessage);
		data.putExtra("wx_pay_order_code", mOrderBean.ordercode);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Subscriber(tag = "wx_pay_result")
	public void wxPayResult(int result) {
		setPayResultFinish(result, "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending callbacks stops the delayed order request and pay transition from
		// touching views after destruction, and cancelling the timer stops onFinish from finishing
		// again.
		mHandler.removeCallbacksAndMessages(null);
		if (mCountDownTimer != null) mCountDownTimer.cancel();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		// Back acts like cancel and returns -2.
		setPayResultFinish(-2, "");
	}
}
