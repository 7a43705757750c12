/*
 * Lets the user buy a membership tier: pick a price option, optionally a coupon and a start date,
 * then place an order. Server data arrives through setHttpData and fills the price list, while
 * item clicks, coupon results and date results each recompute the amount to pay from the selected
 * option's price and the coupon's discount rate. Confirming validates type and date, then sends
 * the order as "wechat". The order either completes at once without payment or goes to
 * OrderCreateActivity, and every outcome is reported through wxPayResult. The selected row index
 * mCurrentType stays -1 until an option is picked, and the coupon and date screens refuse to open
 * until then.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.BaseBean;
import com.velvarex.android.agentrob.bean.member.MemberDetailBean;
import com.velvarex.android.agentrob.bean.member.MemberOrderBean;
import com.velvarex.android.agentrob.bean.member.MemberPriceBean;
import com.velvarex.android.agentrob.bean.member.OrderDialogBean;
import com.velvarex.android.agentrob.bean.wallet.CouponsBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.wallet.CouponsActivity;
import com.velvarex.android.agentrob.ui.adapter.member.BuymemberAdapter;
import com.velvarex.android.agentrob.ui.widget.InnerListView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.sourceforge.simcpux.WXpayHelper;

import org.simple.eventbus.EventBus;

public class BuyMemberActivity extends MemberBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private TitleView mTitleView; //标题栏
    private TextView mMemberTips; //升级会员提示
    private TextView mDateTV; //日期
    private TextView mMemberTitleTV; //会员标题
    private TextView mToPayTV; //需要支付多少钱
    private TextView mCouponsMoneyTV; //优惠券抵扣了多少钱
    private TextView mspTV; //优惠券前的￥符号
    private TextView mConfirmTV; //确认支付

    private InnerListView mListView;
    private BuymemberAdapter mAdapter;
    private ArrayList<MemberPriceBean> mList = new ArrayList<>();
    private LinearLayout mCouponsLL;
    private CouponsBean mCouponsBean;
    private LinearLayout mDateLL; //日期的linear
    private WXpayHelper mWxPayHelper;

    private String mStartDate = ""; //开始日期
    private String mEndDate = ""; //结束日期
    private long mStartLong = 0;
    /**
     * Request codes that onActivityResult uses to tell the coupon picker, the date picker and the
     * payment screen apart.
     */
    private static final int REQ_COUPONS = 100;
    private final int REQ_DATE = 200;
    private final int PAY_BACK = 300;
    /**
     * Multiplier applied to the option's price; 1 leaves the price unchanged, and a coupon's
     * gdetail replaces it.
     */
    private double mCurrentGdetail = 1d; //折扣利用百分率
    private String mMoneyTopay = ""; //需要支付多少金额 （实际产生交易）
    private String mRemoveMoney = ""; //优惠券抵扣多少金额
    private double mMoneyTopayD = 0d; //double 需要支付多少金额 （实际产生交易）
    private int mMoneyBagUcid = 0; //储存领取银券的id

    /**
     * Only subType and nhid are put in the intent, so a screen opened this way starts with no
     * preselected coupon.
     */
    public static void startBuyMemberActivity(Activity activity, int subType, int nhid){
        Intent intent = new Intent(activity, BuyMemberActivity.class);
        intent.putExtra("subType", subType);
        intent.putExtra("nhid", nhid);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutResid() {
        return R.layout.activity_buy_member;
    }

    @Override
    public void initView() {
        // The instance is registered so it can receive EventBus events for as long as it lives.
        EventBus.getDefault().register(this);
        mWxPayHelper = WXpayHelper.getInstance();
        mWxPayHelper.startConnectWx(this);
        // A missing subType falls back to the silver tier.
        nhid = getIntent().getIntExtra("nhid", 0);
        showType = getIntent().getIntExtra("subType", TYPE_SILVER);
        mCouponsBean = (CouponsBean) getIntent().getSerializableExtra("couponsBean");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // The start time defaults to now and is raised later to at least the earliest allowed
        // start.
        mStartLong = calendar.getTime().getTime();

        mListView = (InnerListView) findViewById(R.id.ilv_good_list);
        mAdapter = new BuymemberAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mCouponsLL = (LinearLayout) findViewById(R.id.ll_coupons_num);
        mCouponsLL.setOnClickListener(this);
        mCouponsTV = (TextView) findViewById(R.id.tv_coupons_numb);
        mMemberTitleTV = (TextView) findViewById(R.id.tv_member_to_buy);

        mDateLL = (LinearLayout) findViewById(R.id.ll_buy_day);
        mDateTV = (TextView) findViewById(R.id.tv_buy_day);
        mDateLL.setOnClickListener(this);

        mMemberTips = (TextView) findViewById(R.id.tv_member_tip);
        mToPayTV = (TextView) findViewById(R.id.tv_buy_member_money);
        mCouponsMoneyTV = (TextView) findViewById(R.id.tv_to_pay_money);
        mspTV = (TextView) findViewById(R.id.sp_1);
        mConfirmTV = (TextView) findViewById(R.id.tv_member_pay);
        mConfirmTV.setOnClickListener(this);

        // When the caller supplies a coupon, its discount and id are taken up at once, so the
        // first option picked is already priced with it.
        if(mCouponsBean != null){
            mCouponsTV.setText(mCouponsBean.duration + mCouponsBean.cname);
            mCurrentGdetail = mCouponsBean.gdetail;
            mMoneyBagUcid = mCouponsBean.ucid;
        }
    }

    @Override
    public void initData() {
        mTitleView = (TitleView) findViewById(R.id.tv_add_custom_title);
        mTitleView.setLeftToBack(this);
    }

    @Override
    public void setHttpData(MemberDetailBean bean) {
        // With no coupons the discount line is hidden; otherwise the preselected coupon's text
        // wins over the plain coupon count.
        if(bean.couponsNumber == 0){
            mCouponsTV.setText(getResources().getString(R.string.member_coupons_none));
            setCouponsMoneyTopay();
        } else {
            if (mCouponsBean != null) {
                mCouponsTV.setText(mCouponsBean.duration + mCouponsBean.cname);
            } else {
                mCouponsTV.setText(String.format(getResources().getString(R.string.member_coupons_number), bean.couponsNumber));
            }
        }
        mList.clear();
        mList.addAll(bean.priceArray);
        mAdapter.notifyDataSetChanged();

        String[] titles = {getResources().getString(R.string.silver_member), getResources().getString(R.string.golden_member), getResources().getString(R.string.extreme_member)};
        // Tier codes start at 101, so 101, 102 and 103 map to indexes 0, 1 and 2 of titles; for
        // example, showType 102 shows the golden title. typeIndex must stay in that range.
        int typeIndex = showType - 101;
        int vipIndex = bean.vipserve - 101;
        mMemberTitleTV.setText(titles[typeIndex]);
        // The upgrade tip names the current and the target tier only when the current tier code is
        // 101 to 103; any other value, such as no membership, hides the tip.
        if (vipIndex >= 0 && vipIndex < 3) {
            mMemberTips.setText(String.format(getResources().getString(R.string.member_effect_tip), titles[vipIndex], titles[typeIndex]));
        } else {
            mMemberTips.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canToPay() {
        return super.canToPay();
    }

    /**
     * 优惠券抵消价格不设置
     */
    private void setCouponsMoneyTopay(){
        mCouponsMoneyTV.setVisibility(View.INVISIBLE);
        mspTV.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_coupons_num:
                if(mCurrentType == -1){
                    ToastUtil.showShorMsg(this, R.string.member_select_type_error);
                } else {
                    CouponsActivity.startCouponsActivity(this, showType, 0, mMoneyBagUcid, true, REQ_COUPONS);
                }
                break;
            case R.id.ll_buy_day:
                if(mCurrentType == -1){
                    ToastUtil.showShorMsg(this, R.string.member_select_type_error);
                } else {
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    long now = calendar.getTime().getTime();
                    calendar.setTimeInMillis(mDetailBean.stime);
                    long startBuy = calendar.getTime().getTime();
                    // The earliest start is the later of now and the detail's stime, so a past
                    // stime never allows a start date in the past.
                    if(startBuy < now)
                        startBuy = now;
                    // A start already picked later than that bound is kept. The picker gets
                    // gtime*30 days as the span; for example, gtime 3 gives 90 days.
                    mStartLong = mStartLong < startBuy ? startBuy:mStartLong;
                    SelectSmartDataActivity.startSelectSmartDataActivity(this, mStartLong, mList.get(mCurrentType).gtime * 30, startBuy, REQ_DATE);
                }
                break;
            case R.id.tv_member_pay:
                // A non-zero value is the string id of the first failed check, shown as a toast;
                // zero means the order can be placed.
                int errorId = invadate();
                if(errorId != 0)
                    ToastUtil.showShorMsg(this, errorId);
                else
                    startPay();
                break;
        }
    }

    /**
     * 校验
     * @return
     */
    private int invadate() {
        // Checks in order: an option must be selected, then a start date must be chosen.
        return mCurrentType == -1 ? R.string.member_select_type_error : StringUtils.isVoid(mStartDate) ? R.string.member_select_date_error : 0;
    }

    /**
     * 微信支付
     */
    private void startPay() {
        // The dialog is shown only if not already showing, so a repeated tap does not show it
        // twice; every response callback dismisses it.
        if (!mLoadingDialog.isShowing())
            mLoadingDialog.show();
        OrderDialogBean bean = new OrderDialogBean();
        bean.gid = mList.get(mCurrentType).gid;
        // ucid is the coupon id set by the coupon picker, and time is the chosen start in
        // milliseconds.
        bean.ucid = ucid;
        bean.time = mStartLong;
        bean.num = mList.get(mCurrentType).gtime;
        new CrmHttpTask().order(bean, "wechat", new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T response) {
                mLoadingDialog.dismiss();
                // A null response only dismisses the dialog and reports no result.
                if (response != null) {
                    MemberOrderBean result = (MemberOrderBean) response;
                    if (result.result == 0) {
                        // The order code is stored before branching so that both the zero-pay path
                        // and the payment screen refer to the same order.
                        mOrderCode = result.ordercode;
                        if (result.paycode == 1000) { //该单不需要支付
                            payZeroOrder(result.ordercode);
                        } else {
                            // pageMode 3 and the server's amount and timing fields go to the
                            // payment screen, whose result comes back under PAY_BACK.
                            OrderDialogBean orderBean = new OrderDialogBean();
                            orderBean.pageMode = 3;
                            orderBean.ordercode = result.ordercode;
                            orderBean.gname = mMemberTitleTV.getText().toString();
                            orderBean.cTime = mList.get(mCurrentType).gdetail;
                            orderBean.money = result.money;
                            orderBean.showTime = result.showTime;
                            orderBean.leftTime = result.leftTime;
                            OrderCreateActivity.startOrderCreateActivity(BuyMemberActivity.this, orderBean, PAY_BACK);
                        }
                    } else {
                        // A server-side failure keeps its message for wxPayResult and reports -1.
                        mErrorMsg = result.errorMsg;
                        wxPayResult(-1);
                    }
                }
            }
        });
    }

    /**
     * 不需要支付就完成该单
     * @param ordercode 订单号
     */
    public void payZeroOrder(String ordercode){
        // Asks the server to complete the order without payment. Result 0 reports success (0) and
        // any other value reports -1; a null response reports nothing.
        new CrmHttpTask().gotoComplete(ordercode, ucid, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T response) {
                if(response != null){
                    BaseBean bean = (BaseBean) response;
                    if(bean.result == 0){
                        wxPayResult(0);
                    } else {
                        wxPayResult(-1);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected does nothing.
        if(mCurrentType != position){
            // On the first pick mCurrentType is moved off -1, so the deselect step below does not
            // index -1.
            if(mCurrentType == -1)
                mCurrentType = position;
            mList.get(mCurrentType).select = false;
            mList.get(position).select = true;
            mCurrentType = position;
            mAdapter.notifyDataSetChanged();

            // Pay amount = price × discount rate, and the saving is the difference; for example,
            // price 300 at 0.8 gives 240 to pay and 60 off.
            mMoneyTopayD = mList.get(mCurrentType).price * mCurrentGdetail;
            mMoneyTopay = StringUtils.insertComma("" + mMoneyTopayD, 2);
            mRemoveMoney = StringUtils.insertComma("" + (mList.get(mCurrentType).price - mMoneyTopayD), 2);
            setToPayMessage(mMoneyTopay, mRemoveMoney);
            // If a start date is already chosen, the end date is rebuilt from the new option's
            // gtime*30 days, because the span differs per option.
            if(!StringUtils.isVoid(mStartDate)) {
                Calendar ca = Calendar.getInstance();
                ca.setTimeInMillis(mStartLong);
                ca.add(Calendar.DAY_OF_MONTH, mList.get(mCurrentType).gtime * 30);
                mEndDate = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(ca.getTime());
                mDateTV.setText(mStartDate + " 至 " + mEndDate);
            }
        }
    }

    @Override
    public void couponsNumNotifid(int numb) {
        if(numb == 0){
            setCouponsMoneyTopay();
        } else {
            mCouponsMoneyTV.setVisibility(View.VISIBLE);
            mspTV.setVisibility(View.VISIBLE);
            mCouponsMoneyTV.setText("优惠￥" + mRemoveMoney);
        }
    }

    /**
     * 根据选择的优惠券改变支付金额
     * @param topay 实际支付的金额
     * @param coupons 优惠的金额
     */
    private void setToPayMessage(String topay, String coupons){
        // Empty values are skipped, so the previous text stays on screen.
        if(!StringUtils.isVoid(topay)){
            mToPayTV.setText(String.format(getResources().getString(R.string.member_to_pay), topay));
        }

        if(!StringUtils.isVoid(coupons)){
            mCouponsMoneyTV.setText(String.format(getResources().getString(R.string.coupons_to_pay), coupons));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave all state untouched.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQ_DATE:
                    mStartDate = data.getStringExtra("start");
                    mEndDate = data.getStringExtra("end");
                    // If the picker omits the long value, the previous start time is kept.
                    mStartLong = data.getLongExtra("startlong", mStartLong);
                    mDateTV.setText(mStartDate + " 至 " + mEndDate);
                    break;
                case REQ_COUPONS:
                    String back = data.getStringExtra("selectResult");
                    ucid = data.getIntExtra("ucid", 0);
                    mMoneyBagUcid = ucid;
                    // A missing gdetail extra defaults to 0, which would make the amount to pay
                    // zero. mCurrentType is valid here because the coupon screen only opens after
                    // an option is picked.
                    mCurrentGdetail = data.getDoubleExtra("gdetail", 0d);
                    mCouponsTV.setText(back);

                    mMoneyTopayD = mList.get(mCurrentType).price * mCurrentGdetail;
                    mMoneyTopay = StringUtils.insertComma("" + mMoneyTopayD, 2);
                    mRemoveMoney = StringUtils.insertComma("" + (mList.get(mCurrentType).price - mMoneyTopayD), 2);
                    setToPayMessage(mMoneyTopay, mRemoveMoney);
                    break;
                case PAY_BACK:
                    mOrderCode = data.getStringExtra("wx_pay_order_code");
                    mErrorMsg = data.getStringExtra("wx_pay_order_error_message");
                    // A missing result code falls back to 100 before being handed to wxPayResult.
                    wxPayResult(data.getIntExtra("wx_pay_result", 100));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void paySuccessToNextPage() {
        // The "pay_success_close" event with value true is posted so that subscribers listening
        // for that tag can close, and then this screen finishes.
        EventBus.getDefault().post(true, "pay_success_close");
        finish();
    }
}
