/*
 * Screen for buying a refresh package for a listing. The user picks a price option from a grid,
 * can choose a start date, custom refresh time slots and a coupon, and then moves on to order
 * creation. Shared state such as mList, mCurrentType, mAdapter, isCouponsMode, ucid and
 * mWarningDialog is declared outside this file. initView reads the launch bean, and setHttpData
 * fills the grid and the initial dates. setSelectPosition recomputes the end date whenever the
 * option changes, and onActivityResult applies the results from the date, coupon and payment
 * screens. Time slots are OrderTimeSection rows in mTimesLL, and each row's position in that
 * container is also its index.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.member.MemberDetailBean;
import com.velvarex.android.agentrob.bean.member.OrderDialogBean;
import com.velvarex.android.agentrob.bean.wallet.CouponsBean;
import com.velvarex.android.agentrob.ui.activity.wallet.CouponsActivity;
import com.velvarex.android.agentrob.ui.adapter.member.MemberTypeAdapter;
import com.velvarex.android.agentrob.ui.widget.ElasticityScrollView;
import com.velvarex.android.agentrob.ui.widget.InnerGridView;
import com.velvarex.android.agentrob.ui.widget.OrderTimeSection;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.SelectHoursDialog;
import com.velvarex.android.agentrob.utils.DensityUtil;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Observable;

public class SmartRefreshActivity extends MemberBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private LinearLayout mCouponsLL, mTimesLL, mRangeTimeLL;
    private CheckBox mSelectTimeCB;
    private TextView mEndTV, mStartTV, mHouseTV;
    private ElasticityScrollView mScrollView;

    /**
     * These request codes let onActivityResult tell the date picker, the coupon picker and the
     * order or payment screen apart.
     */
    private final int PAY_BACK = 300, REQ_DATE = 100, REQ_COUPONS = 200;

    private String mStartDate = "", mEndDate = "";
    private long mStartLong = 0;

    private String mSelectTime = "", mUploadSelectTime = "";

    public static void startSmartRefreshActivity(Activity activity, int type, int nhid, int houseType) {
        Intent intent = new Intent(activity, SmartRefreshActivity.class);
        CouponsBean bean = new CouponsBean();
        bean.subtype = type;
        bean.nhid = nhid;
        bean.houseType = houseType;
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }

    public static void startSmartRefreshActivity(Activity activity, CouponsBean bean) {
        Intent intent = new Intent(activity, SmartRefreshActivity.class);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutResid() {
        return R.layout.activity_smart_refresh;
    }

    @Override
    public void initView() {
        // Both starters put a "bean" extra; a ucid above zero means the screen opens already tied
        // to a coupon.
        mCouponsBean = (CouponsBean) getIntent().getSerializableExtra("bean");
        showType = mCouponsBean.subtype;
        nhid = mCouponsBean.nhid;
        houseType = mCouponsBean.houseType;
        ucid = mCouponsBean.ucid;
        isCouponsMode = mCouponsBean.ucid > 0;

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // mStartLong begins as the current time and is the base for both the computed end date and
        // the date picker.
        mStartLong = calendar.getTime().getTime();

        mTitleView = (TitleView) findViewById(R.id.tiv_member_smart);
        mTitleView.setLeftToBack(this);
        mScrollView = (ElasticityScrollView) findViewById(R.id.esv_member_smart);
        mHouseTV = (TextView) findViewById(R.id.tv_smart_house_content);
        mCouponsTV = (TextView) findViewById(R.id.tv_member_coupons_numb);
        mHotInnerGridView = (InnerGridView) findViewById(R.id.igv_member_select);

        mAdapter = new MemberTypeAdapter(this, mList);
        if (mCouponsBean.ucid != 0) {
            mAdapter.setBackGroundMode(1, false);
        }

        mHotInnerGridView.setAdapter(mAdapter);
        mHotInnerGridView.setOnItemClickListener(this);
        mHotInnerGridView.setFocusable(false);

        mCouponsLL = (LinearLayout) findViewById(R.id.ll_select_coupons);
        mCouponsLL.setOnClickListener(this);
        mSelectTimeCB = (CheckBox) findViewById(R.id.cb_order_refresh_time);
        mTimesLL = (LinearLayout) findViewById(R.id.ll_order_section);
        // Before any slot row exists, the left-count reads 6.
        mSelectTimeCB.setText(Html.fromHtml(String.format(getResources().getString(R.string.refresh_left_times), 6)));

        mRangeTimeLL = (LinearLayout) findViewById(R.id.ll_select_smart_time);
        mRangeTimeLL.setOnClickListener(this);

        mBuyNowBTN = (TextView) findViewById(R.id.tv_member_buy_now);
        mBuyNowBTN.setOnClickListener(this);

        mStartTV = (TextView) findViewById(R.id.tv_refresh_start);
        mEndTV = (TextView) findViewById(R.id.tv_refresh_end);

        addListener();
    }

    private void addListener() {
        mSelectTimeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addSectionOption();
                } else {
                    // The checkbox is disabled during the one-second removal so it can't be
                    // checked again before removeAllViews runs, which would also wipe the newly
                    // added row.
                    mSelectTimeCB.setEnabled(false);

                    for (int i = 0; i < mTimesLL.getChildCount(); i++) {
                        OrderTimeSection section = (OrderTimeSection) mTimesLL.getChildAt(i);
                        section.sectionRemoveAnimation();
                    }

                    // The delay lets each row's remove animation play before the views are dropped
                    // and the left-count is reset to 6.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTimesLL.removeAllViews();
                            mSelectTimeCB.setEnabled(true);
                            mSelectTimeCB.setText(Html.fromHtml(String.format(getResources().getString(R.string.refresh_left_times), 6)));
                        }
                    }, 1000);
                }
            }
        });
    }

    private OrderTimeSection getSectionView() {
        final OrderTimeSection section = new OrderTimeSection(this);
        // The left-count is computed as 5 minus the rows already present, before this row is
        // added; a row created when five already exist gets no add icon, so the add chain stops
        // there.
        mSelectTimeCB.setText(Html.fromHtml(String.format(getResources().getString(R.string.refresh_left_times), 5 - mTimesLL.getChildCount())));

        section.setSectionIcon(mTimesLL.getChildCount() < 5);
        section.setOnOrderTimeSectionListener(new OrderTimeSection.OnOrderTimeSectionListener() {
            @Override
            public void onSectionClick(boolean isAdd) {
                // A remove click animates the row out and deletes it after 500 ms. The new last
                // row then gets the add icon back, and all rows are renumbered.
                if (!isAdd) {
                    section.sectionRemoveAnimation();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTimesLL.removeView(section);

                            if (mTimesLL.getChildCount() > 0 && mTimesLL.getChildCount() < 6) {
                                OrderTimeSection childSection = (OrderTimeSection) mTimesLL.getChildAt(mTimesLL.getChildCount() - 1);
                                childSection.setSectionIcon(true);
                            }

                            setSelectSectionTag();
                        }
                    }, 500);
                } else {
                    // A new row can only be added once this row has a time; this row then switches
                    // to the remove icon.
                    if (StringUtils.isVoid(section.getSelectTime())) {
                        ToastUtil.showShorMsg(SmartRefreshActivity.this, getResources().getString(R.string.smart_time_error1));
                    } else {
                        addSectionOption();
                        section.setSectionIcon(false);
                    }
                }
            }

            @Override
            public void onTimeSelectClick() {
                SelectHoursDialog dialog = new SelectHoursDialog(SmartRefreshActivity.this, section, mTimesLL);
                dialog.show();
            }
        });
        return section;
    }

    private void addSectionOption() {
        OrderTimeSection section = getSectionView();
        mTimesLL.addView(section);

        // The tag and the index both equal the row's position, which setSelectSectionTag keeps
        // true after removals.
        section.setTag(mTimesLL.getChildCount() - 1);
        section.setSelectTime("", mTimesLL.getChildCount() - 1);

        section.sectionAddAnimation();
        // After the add animation, the screen scrolls down 45 dp to bring the new row into view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollBy(0, DensityUtil.dip2px(SmartRefreshActivity.this, 45));
            }
        }, 500);
    }

    @Override
    public void setHttpData(MemberDetailBean bean) {
        mHouseTV.setText(bean.resources);
        mList.clear();
        mList.addAll(bean.priceArray);
        mAdapter.notifyDataSetChanged();

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // The start date is today as yyyy.MM.dd.
        mStartDate = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(calendar.getTime());

        // In coupon mode, the end date is today plus whole days of gdetail / 24 (gdetail 72 gives
        // 3 days). Otherwise the end date equals the start date, which canToPay rejects until an
        // option is picked.
        if (isCouponsMode) {
            int days = (int) (mCouponsBean.gdetail / 24.0);
            Calendar ca = Calendar.getInstance(Locale.CHINA);
            ca.add(Calendar.DATE, days);
            mEndDate = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(ca.getTime());
        } else {
            mEndDate = mStartDate;
        }

        mStartTV.setText(Html.fromHtml(String.format(getResources().getString(R.string.select_data_start), mStartDate)));
        mEndTV.setText(Html.fromHtml(String.format(getResources().getString(R.string.select_data_end), mEndDate)));

        changePayButtonStyle();
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_member_buy_now:
                // Ordering needs a selected option and an end date that differs from the start
                // date.
                if (!canToPay()) {
                    ToastUtil.showShorMsg(this, R.string.member_select_type_error);
                    return;
                }

                setSelectTimes();
                // The current time, with two leading spaces, is appended to both dates to build
                // the display period "start 至 end".
                String HHMM = StringUtils.transferLongToDate("  HH:mm", System.currentTimeMillis());

                OrderDialogBean bean = getOrderData(mList.get(mCurrentType).gdetail, "智能刷新", "展示时间", mStartDate + HHMM
                        + " 至 " + mEndDate + HHMM, "刷新时间", mSelectTime);
                bean.fid = nhid;
                bean.gid = mList.get(mCurrentType).gid;
                bean.ucid = ucid;
                bean.time = mStartLong;
                bean.houseType = houseType;
                bean.refreshTime = mUploadSelectTime;
                bean.cTime = mList.get(mCurrentType).gdetail;
                bean.gname = "智能刷新";
                bean.pageMode = 2;

                OrderCreateActivity.startOrderCreateActivity(this, bean, PAY_BACK);
                break;
            case R.id.ll_select_coupons:
                // The coupon list depends on the selected option's gid, so an option must be
                // chosen first.
                if (mCurrentType == -1) {
                    ToastUtil.showShorMsg(this, R.string.member_select_type_error);
                    return;
                }
                CouponsActivity.startCouponsActivity(this, showType, mList.get(mCurrentType).gid, ucid, true, REQ_COUPONS);
                break;
            case R.id.ll_select_smart_time:
                if (mCurrentType == -1) {
                    ToastUtil.showShorMsg(this, R.string.member_select_type_error);
                    return;
                }

                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                long now = calendar.getTime().getTime();
                // The start is never earlier than now; the picker gets the option's length as
                // gtime / 24 whole days, so gtime 168 passes 7.
                mStartLong = mStartLong < now ? now : mStartLong;
                SelectSmartDataActivity.startSelectSmartDataActivity(this, mStartLong, mList.get(mCurrentType).gtime / 24, now, REQ_DATE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking the option that is already selected is ignored. In coupon mode, a different pick
        // goes through the warning dialog, and onWarningDialogClosed leaves coupon mode before
        // applying it.
        if (mCurrentType == position) {
            return;
        }

        if (isCouponsMode) {
            if (mWarningDialog != null && !mWarningDialog.isShowing()) {
                mWarningDialog.setPosition(position);
                mWarningDialog.show();
            }
        } else {
            setSelectPosition(position);
        }
    }

    @Override
    public void onWarningDialogClosed(int position) {
        // Closing the warning drops the coupon: the adapter goes back to mode 0, ucid becomes 0
        // and the dialog reference is cleared, so later picks select directly.
        mAdapter.setBackGroundMode(0, false);
        setSelectPosition(position);
        mWarningDialog = null;
        isCouponsMode = false;
        ucid = 0;
    }

    private void setSelectPosition(int position) {
        // On the first pick there is no old index, so mCurrentType is set to position first;
        // clearing the old flag then touches the new item, which is selected again on the next
        // line.
        if (mCurrentType == -1) {
            mCurrentType = position;
        }
        mList.get(mCurrentType).select = false;
        mList.get(position).select = true;
        mCurrentType = position;
        mAdapter.notifyDataSetChanged();

        // The end date is mStartLong plus gtime / 24 days; for example, gtime 72 starting on 2.1
        // gives 2.4.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartLong);
        calendar.add(Calendar.DATE, mList.get(mCurrentType).gtime / 24);
        mEndDate = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(calendar.getTime());
        mEndTV.setText(Html.fromHtml(String.format(getResources().getString(R.string.select_data_end), mEndDate)));
        getCouponsNumber(showType, mList.get(mCurrentType).gid);

        changePayButtonStyle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results leave every field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_DATE:
                    mStartDate = data.getStringExtra("start");
                    mEndDate = data.getStringExtra("end");
                    // If the picker sends no "startlong", the previous start time is kept.
                    mStartLong = data.getLongExtra("startlong", mStartLong);

                    mStartTV.setText(Html.fromHtml(String.format(getResources().getString(R.string.select_data_start), mStartDate)));
                    mEndTV.setText(Html.fromHtml(String.format(getResources().getString(R.string.select_data_end), mEndDate)));
                    changePayButtonStyle();
                    break;
                case REQ_COUPONS:
                    String back = data.getStringExtra("selectResult");
                    ucid = data.getIntExtra("ucid", 0);
                    mCouponsTV.setText(back);
                    break;
                case PAY_BACK:
                    mOrderCode = data.getStringExtra("wx_pay_order_code");
                    mErrorMsg = data.getStringExtra("wx_pay_order_error_message");
                    // If "wx_pay_result" is absent, 0x64 is passed on as the result code.
                    wxPayResult(data.getIntExtra("wx_pay_result", 0x64));
                    break;
            }
        }
    }

    @Override
    public void paySuccessToNextPage() {
        finish();
    }

    /**
     * Runs after a row is removed so each remaining row's tag and index match its new position
     * again.
     */
    private void setSelectSectionTag() {
        int num = mTimesLL.getChildCount();

        if (num == 0) {
            return;
        } else {
            for (int i = 0; i < num; i++) {
                OrderTimeSection section = (OrderTimeSection) mTimesLL.getChildAt(i);
                section.setTag(i);
                section.setSelectTime(section.getSelectTime(), i);
            }
        }
    }

    @Override
    public boolean canToPay() {
        return mCurrentType != -1 && !mEndDate.equals(mStartDate);
    }

    private void setSelectTimes() {
        // Builds two strings: mSelectTime joined with "、" for display and mUploadSelectTime joined
        // with "-" for the order. With no rows, or a single row without a time, the display string
        // gets the default six times and the upload string stays empty.
        mUploadSelectTime = "";
        mSelectTime = "";

        int num = mTimesLL.getChildCount();

        if (num == 0) {
            mSelectTime = "0:00、4:00、8:00、12:00、16:00、20:00";
            return;
        } else if (num == 1) {
            OrderTimeSection section = (OrderTimeSection) mTimesLL.getChildAt(0);
            if (StringUtils.isVoid(section.getSelectTime())) {
                mSelectTime = "0:00、4:00、8:00、12:00、16:00、20:00";
                return;
            }
        }

        // With several rows, rows without a time still add an empty entry; rows with times a and b
        // give "a、b" for display and "a-b" for upload.
        for (int i = 0; i < num; i++) {
            OrderTimeSection section = (OrderTimeSection) mTimesLL.getChildAt(i);

            mUploadSelectTime += section.getSelectTime();
            mSelectTime += section.getSelectTime();
            if (i != num - 1) {
                mUploadSelectTime += "-";
                mSelectTime += "、";
            }
        }
    }
}
