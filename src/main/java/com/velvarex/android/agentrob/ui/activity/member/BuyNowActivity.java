/*
 * Shows a member purchase as an animated dialog-style activity and returns the payment outcome to
 * its caller. A ValueAnimator from 0 to 1 opens the dialog and one from 1 to 0 closes it, with
 * each stage keyed to ranges of the animated value. Two seconds after opening, the order is
 * requested from the server; a successful response fills in the time option and the amount. A pay
 * click then either completes a zero-price order over HTTP or starts Alipay. Every outcome
 * (cancel, 15-minute timeout, failed order, pay result from HTTP or EventBus) sets currentResult
 * and canFinish before the closing run, which calls setResult and finish once its value reaches 0.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.member.MemberOrderBean;
import com.velvarex.android.agentrob.bean.member.OrderDialogBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.widget.OptionView;
import com.velvarex.android.agentrob.utils.DensityUtil;
import com.velvarex.android.agentrob.utils.EaseQuintOutInterpolator;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;

import net.sourceforge.simcpux.AlipayHelper;
import net.sourceforge.simcpux.WXpayHelper;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BuyNowActivity extends Activity implements View.OnClickListener {

    private LinearLayout mContentLL;
    private RelativeLayout mDialogBgLL;
    private ImageView mCancleIMG;
    private OptionView mFirstOV;
    private OptionView mSecondOV;
    private OptionView mThirdOV;
    private OptionView mFourOV;
    private TextView mTitleTV;
    private CountDownTimer mCountDownTimer;
    /**
     * Set to true once a closing reason has been chosen. The cancel click checks it so a close
     * already under way is not restarted, and the animator needs it to finish when its value
     * reaches 0.
     */
    private boolean canFinish = false;
    private ProgressBar mPayProgressPB;
    private float TRANSLATE_Y;
    /**
     * Full content height in pixels for the card type. It stays 0 when the type matches no case in
     * caculateEndHeight, so the content area then never grows.
     */
    private int END_H;

    //宽度
    private float DIALOG_WIDTH;
    private ImageView mDialogIconIMG;
    private TextView mPayTV;
    private LinearLayout mPayLL;
    private TextView mShareTV;
    private float SCREEN_W;
    /**
     * Code returned as "wx_pay_result": 0 for a completed zero-price order, -1 for a failed order,
     * -2 for cancel, 100 for timeout, or any int delivered by the EventBus subscriber.
     */
    private int currentResult = 0;
    private WXpayHelper mWxPayHelper;
    private OrderDialogBean mOrderBean;
    private MemberOrderBean mDetailOrderBean;
    private LinearLayout.LayoutParams params;
    private int START_H;
    private RelativeLayout.LayoutParams mRelParams;

    /**
     * Starts the activity for a result, passing the order bean under the "bean" extra. The (0,0)
     * transition removes the window animation so only the in-activity animator is seen.
     */
    public static void startBuyNowActivity(Activity activity, OrderDialogBean bean, int reqCode) {
        Intent intent = new Intent(activity, BuyNowActivity.class);
        intent.putExtra("bean", bean);
        activity.startActivityForResult(intent, reqCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_now);
        EventBus.getDefault().register(this);
        initView();
        startCountDown();
    }

    private void initView() {

        mWxPayHelper = WXpayHelper.getInstance();
        mWxPayHelper.startConnectWx(this);
        // The bean must be present, because its title and type are read right below and in
        // caculateEndHeight.
        mOrderBean = (OrderDialogBean) getIntent().getSerializableExtra("bean");

        mDialogBgLL = (RelativeLayout) findViewById(R.id.ll_dialog_root);
        mContentLL = (LinearLayout) findViewById(R.id.ll_content);
        mFirstOV = (OptionView) findViewById(R.id.ov_first);
        mSecondOV = (OptionView) findViewById(R.id.ov_second);
        mThirdOV = (OptionView) findViewById(R.id.ov_third);
        mFourOV = (OptionView) findViewById(R.id.ov_four);
        mTitleTV = (TextView) findViewById(R.id.tv_buy_title);
        mTitleTV.setText(mOrderBean.title);
        mShareTV = (TextView) findViewById(R.id.tv_member_buy_now);
        mPayTV = (TextView) findViewById(R.id.tv_member_buy_money);
        mPayLL = (LinearLayout) findViewById(R.id.ll_member_pay_click);
        mPayProgressPB = (ProgressBar) findViewById(R.id.pb_member_buy_money);
        mCancleIMG = (ImageView) findViewById(R.id.img_cancle);
        mDialogIconIMG = (ImageView) findViewById(R.id.img_dialog_icon);

        mCancleIMG.setOnClickListener(this);
        mPayLL.setOnClickListener(this);

        START_H = DensityUtil.dip2px(this, 100);
        caculateEndHeight();
        params = (LinearLayout.LayoutParams) mDialogBgLL.getLayoutParams();
        if (null == params) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        SCREEN_W = getWindowManager().getDefaultDisplay().getWidth();
        // The dialog takes four fifths of the screen width, e.g. 1080 px → 864 px.
        DIALOG_WIDTH = SCREEN_W / 5 * 4;
        params.width = (int) DIALOG_WIDTH;
        mDialogBgLL.setLayoutParams(params);

        TRANSLATE_Y = DensityUtil.dip2px(this, 130);

        mRelParams = (RelativeLayout.LayoutParams) mContentLL.getLayoutParams();
        if (null == mRelParams) {
            mRelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The content area starts collapsed and only the animator gives it height.
        mRelParams.height = 0;
        mRelParams.width = (int) DIALOG_WIDTH;
        mContentLL.setLayoutParams(mRelParams);

        //渐现
        startAnimator(0, 1);

        // The 2000 ms delay equals the animator duration, so the order request goes out as the
        // opening animation ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reqPrePayId();
            }
        }, 2000);
    }

    /**
     * 根据card的不同 计算内容区域的高度
     */
    private void caculateEndHeight() {
        switch (mOrderBean.type) {
            case MemberBaseActivity.TYPE_TOP:
                END_H = DensityUtil.dip2px(this, 259);
                break;
            case MemberBaseActivity.TYPE_SMART:
                END_H = DensityUtil.dip2px(this, 315);
                break;
            case MemberBaseActivity.TYPE_CRASH:
                END_H = DensityUtil.dip2px(this, 259);
                break;
            case MemberBaseActivity.TYPE_HEGEMON:
                END_H = DensityUtil.dip2px(this, 290);
                break;
        }
    }

    /**
     * The direction comes from start < end. Opening (0→1) moves through the stages: share text
     * shrinks and rises up to 0.2, content grows up to 0.5, options fill in up to 0.9, then the
     * cancel icon shows. Closing (1→0) crosses the same ranges in reverse and clears texts instead
     * of setting them.
     */
    private void startAnimator(int start, int end) {
        final boolean isStart = start < end;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(2000);
        if (isStart) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            animator.setInterpolator(new EaseQuintOutInterpolator());
        }
        final boolean isStartAnim = isStart;
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (value <= 0.2f) {
                            mCancleIMG.setVisibility(View.INVISIBLE);
                            mShareTV.setVisibility(View.VISIBLE);
                            // value/2*10 maps 0..0.2 onto 0..1. At 0.2 the text is scaled to 1 -
                            // 0.25 = 0.75 and moved the full TRANSLATE_Y (130dp) upward.
                            mShareTV.setScaleX(1 - 0.25f * value / 2 * 10);
                            mShareTV.setTranslationY(-TRANSLATE_Y * value / 2 * 10);
                            mTitleTV.setText("");
                            mDialogIconIMG.setVisibility(View.INVISIBLE);
                            mPayLL.setVisibility(View.INVISIBLE);
                            mRelParams.height = 0;
                            mContentLL.setLayoutParams(mRelParams);
                        }
                        if (value > 0.2f && value <= 0.5f) {
                            mPayLL.setVisibility(View.VISIBLE);
                            mShareTV.setVisibility(View.INVISIBLE);
                            // (value - 0.2)/3*10 maps 0.2..0.5 onto 0..1. For example, at 0.35 the
                            // height is half of END_H, about 157dp when END_H is 315dp.
                            mRelParams.height = (int) (END_H * (value - 0.2f) / 3 * 10);
                            mContentLL.setLayoutParams(mRelParams);
                            if (isStartAnim) {
                                mDialogIconIMG.setVisibility(View.VISIBLE);
                                mTitleTV.setText(R.string.member_oder_ok);
                            } else {
                                // While closing, the icon and title are cleared only once the
                                // value drops below 0.3.
                                if (value < 0.3f) {
                                    mDialogIconIMG.setVisibility(View.INVISIBLE);
                                    mTitleTV.setText("");
                                }
                            }
                        }
                        if (value > 0.5f && value <= 0.9f) {
                            mRelParams.height = END_H;
                            mContentLL.setLayoutParams(mRelParams);
                            startOptionAnim(value, 0.5f, 0.6f, 0.52f, 0.56f, mOrderBean.firstTitle, "", mFirstOV, isStartAnim, 1);
                            startOptionAnim(value, 0.6f, 0.7f, 0.62f, 0.66f, mOrderBean.secondTitle, "", mSecondOV, isStartAnim, 2);
                            startOptionAnim(value, 0.7f, 0.8f, 0.72f, 0.76f, mOrderBean.thirdTitle, mOrderBean.thirdContent, mThirdOV, isStartAnim, 3);
                            startOptionAnim(value, 0.8f, 0.9f, 0.82f, 0.86f, mOrderBean.fourTitle, mOrderBean.fourContent, mFourOV, isStartAnim, 4);

                        }
                        if (value > 0.9f) {
                            mCancleIMG.setVisibility(View.VISIBLE);
                        }
                        // The closing run ends on exactly 0. The opening run also starts at 0, but
                        // canFinish is normally false then, so only a close returns the result.
                        if (value == 0 && canFinish) {
                            Intent data = new Intent();
                            data.putExtra("wx_pay_result", currentResult);
                            // mDetailOrderBean is null if no order response arrived before the
                            // close, e.g. a timeout or cancel, so empty strings are sent.
                            data.putExtra("wx_pay_order_error_message", mDetailOrderBean == null ? "" : mDetailOrderBean.errorMsg);
                            data.putExtra("wx_pay_order_code", mDetailOrderBean == null ? "" : mDetailOrderBean.ordercode);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }

                }
        );
        animator.start();
    }

    private void startCountDown() {
        // 15 minutes = 900000 ms with one-second ticks. onTick does nothing; only onFinish acts.
        mCountDownTimer = new CountDownTimer(1000 * 60 * 15, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                currentResult = 100;
                mPayTV.setText("支付超时");
                canFinish = true;
                startAnimator(1, 0);
            }
        }.start();
    }

    /**
     * Each option has its own window (minValue, maxValue]. Its text is set strictly inside
     * (minTextValue, maxTextValue) and its check state is set after maxTextValue. For example,
     * option 1 gets its text at 0.52–0.56 and is checked above 0.56. An option with a void title
     * is skipped entirely, in both directions.
     */
    private void startOptionAnim(float value, float minValue, float maxValue, float minTextValue, float maxTextValue,
                                 String title, String content, OptionView optionView, boolean isStart, int positon) {
        if (StringUtils.isVoid(title)) {
            return;
        }
        // While closing, title and content are blanked so setData clears the option. An option
        // that had content is emptied explicitly.
        if (!isStart) {
            title = "";
            if (!StringUtils.isVoid(content)) {
                optionView.setContent("");
            }
            content = "";
        }
        if (value > minValue && value <= maxValue) {
            // On opening, option 3 (or option 4 for TYPE_HEGEMON) shows only its title and its
            // check state is left alone. That is the option setOrderDetail fills with showTime and
            // checks.
            if (isStart && positon == 3 && mOrderBean.type != MemberBaseActivity.TYPE_HEGEMON) {
                optionView.setData(title, "");
            } else if (isStart && positon == 4 && mOrderBean.type == MemberBaseActivity.TYPE_HEGEMON) {
                optionView.setData(title, "");
            } else {
                if (value > minTextValue && value < maxTextValue) {
                    optionView.setData(title, content);
                }
                if (value > maxTextValue) {
                    optionView.setChecked(isStart);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    /**
     * Left empty so the back key does nothing. The dialog closes only through cancel, timeout or a
     * pay result.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The timer is cancelled after a cancel click or once payment starts. The early returns, for a
     * close already under way or an order not yet loaded, skip that cancel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancle:
                if (canFinish) return;
                currentResult = -2;
                canFinish = true;
                startAnimator(1, 0);
                break;
            case R.id.ll_member_pay_click:
                // mPayTV is switched to VISIBLE only in setOrderDetail. While it is GONE the order
                // is not ready, so a tip is shown instead.
                if (mPayTV.getVisibility() == View.GONE) {
                    ToastUtil.showShorMsg(this, R.string.app_pay_tip);
                    return;
                }
                // paycode 1000 completes the order on the server without a payment provider. Any
                // other code hands orderinfo to Alipay.
                if (mDetailOrderBean.paycode == 1000) {
                    payZeroOrder();
                } else {
                    AlipayHelper.getInstance().buildOrderInfo(mDetailOrderBean.orderinfo)
                            .startAliPay(this);

                }
                break;
        }
        mCountDownTimer.cancel();
    }

    /**
     * Completes the order with its order code and the bean's ucid. A result of 0 maps to 0 and any
     * other result to -1, and both start the close. A null response does nothing, so the dialog
     * stays open.
     */
    public void payZeroOrder() {
        CrmHttpTask task = new CrmHttpTask();
        task.gotoComplete(mDetailOrderBean.ordercode, mOrderBean.ucid, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                if (null != t) {
                    BaseBean bean = (BaseBean) t;
                    if (bean.result == 0) {
                        wxPayResult(0);
                    } else {
                        wxPayResult(-1);
                    }
                }
            }
        });
    }

    /**
     * Places the order with payment channel "alipay". On success it stores the response in
     * mDetailOrderBean and shows it. A non-zero result closes with -1, and a null response is
     * ignored.
     */
    private void reqPrePayId() {
        CrmHttpTask task = new CrmHttpTask();
        task.order(mOrderBean, "alipay", new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                if (null != t) {
                    mDetailOrderBean = (MemberOrderBean) t;
                    if (mDetailOrderBean.result == 0) {
                        setOrderDetail(mDetailOrderBean);
                    } else {
                        canFinish = true;
                        startAnimator(1, 0);
                        // currentResult is assigned after startAnimator, but the animator reads it
                        // only on a later frame at value 0, so the new value is in place by then.
                        currentResult = -1;
                    }
                }
            }
        });
    }

    /**
     * Checks the type-specific option and puts the response's showTime in it. It then swaps the
     * progress bar for the pay text, e.g. money 30 → "付款30元".
     */
    public void setOrderDetail(MemberOrderBean bean) {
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
            default:
        }
        mPayProgressPB.setVisibility(View.GONE);
        mPayTV.setVisibility(View.VISIBLE);
        mPayTV.setText("付款" + bean.money + "元");
    }

    /**
     * Reached both by direct calls from payZeroOrder and as the int event under tag
     * "wx_pay_result". The close starts here and the given result is returned.
     */
    @Subscriber(tag = "wx_pay_result")
    public void wxPayResult(int result) {
        canFinish = true;
        startAnimator(1, 0);
        currentResult = result;
    }

    /**
     * Cancelling here stops onFinish from running against a destroyed activity. The unregister
     * pairs with the register in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a boolean event under the same tag and closes at once, with no closing animation and
     * no setResult call.
     */
    @Subscriber(tag = "wx_pay_result")
    public void paySuccessClose(boolean result) {
        finish();
    }
}
