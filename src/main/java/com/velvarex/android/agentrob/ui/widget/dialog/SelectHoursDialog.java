/*
 * Lets the user pick an hour and a minute on two scrolling wheels and writes the result as "HH:mm"
 * into one OrderTimeSection. The constructor receives that section and the LinearLayout holding
 * all sections. On confirm, the new time is compared with every other section's time and refused
 * with a toast if it matches any of them. Sections are matched by their Integer tags, and the
 * section being edited is skipped. A successful confirm stores the time through setSelectTime and
 * dismisses. Cancel dismisses without changing anything.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.widget.OrderTimeSection;
import com.velvarex.android.agentrob.ui.widget.superwhell.LoopView;
import com.velvarex.android.agentrob.ui.widget.superwhell.OnItemSelectedListener;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;

import java.util.ArrayList;

/**
 * describe:选择时间弹窗
 */

public class SelectHoursDialog extends Dialog implements View.OnClickListener {

    /**
     * Index 0 of each wheel maps to the value 0, so a wheel's selected index is used directly as
     * the hour or minute.
     */
    private LoopView mHourLV, mMinuteLV;
    /**
     * The cast in onClick requires every child of this layout to be an OrderTimeSection.
     */
    private LinearLayout mRootLL;
    /**
     * The section that receives the chosen time. Its tag also identifies it, so the duplicate
     * check can skip it.
     */
    private OrderTimeSection section;
    /**
     * The wheel listeners store raw, unpadded indexes here. onClick overwrites both fields from
     * the wheels before using them.
     */
    private String mHour = "", mMinute = "";
    private TextView mCancleTV, mConfirmTV;

    public SelectHoursDialog(@NonNull Context context, OrderTimeSection timeSection,
                             LinearLayout rootView) {
        super(context, R.style.dialog);
        View anchor = View.inflate(context, R.layout.dialog_select_hours, null);
        setContentView(anchor);
        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.DialogBottom);
        mRootLL = rootView;
        section = timeSection;

        ViewGroup.LayoutParams params = anchor.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The dialog spans the full display width and sits at the bottom of the screen.
        params.width = win.getWindowManager().getDefaultDisplay().getWidth();
        anchor.setLayoutParams(params);

        // This must run after setContentView, because initView looks up its views with
        // findViewById.
        initView(context);
    }

    private void initView(Context context) {
        mCancleTV = (TextView) findViewById(R.id.tv_select_hours_cancle);
        mConfirmTV = (TextView) findViewById(R.id.tv_select_hours_confirm);

        mHourLV = (LoopView) findViewById(R.id.lv_select_hour);
        mMinuteLV = (LoopView) findViewById(R.id.lv_select_minute);

        mCancleTV.setOnClickListener(this);
        mConfirmTV.setOnClickListener(this);

        ArrayList<String> hours = new ArrayList<>();

        // Hours run from 00 to 23, so list index i stands for hour i. The suffix follows after
        // a space.
        for (int i = 0; i < 24; i++) {
            hours.add((i < 10 ? "0" + i : i) + " \u70b9");
        }
        // The listener keeps the unpadded index, for example "5". Confirm does not rely on it,
        // because it rereads the wheel.
        mHourLV.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mHour = "" + index;
            }
        });
        // set init data
        mHourLV.setItems(hours);
        // Both wheels start at index 0, so confirming without scrolling stores "00:00".
        mHourLV.setInitPosition(0);

        ArrayList<String> minutes = new ArrayList<>();

        // Minutes run from 00 to 59 in the same way: index 0 is minute 0 and index 59 is minute
        // 59.
        for (int i = 0; i < 60; i++) {
            minutes.add((i < 10 ? "0" + i : i) + " \u5206");
        }
        mMinuteLV.setItems(minutes);
        mMinuteLV.setInitPosition(0);
        mMinuteLV.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mMinute = "" + index;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_hours_cancle:
                dismiss();
                break;
            case R.id.tv_select_hours_confirm:
                int hour, minute;
                // The time is rebuilt from the wheels so the stored text is zero padded. For
                // example, hour index 5 and minute index 30 give "05:30".
                hour = mHourLV.getSelectedItem();
                mHour = hour < 10 ? "0" + hour : "" + hour;
                minute = mMinuteLV.getSelectedItem();
                mMinute = minute < 10 ? "0" + minute : "" + minute;

                // With only one section there is nothing to compare against, so the loop is
                // skipped.
                if (mRootLL.getChildCount() > 1) {
                    for (int i = 0; i < mRootLL.getChildCount(); i++) {
                        // getTag is unboxed to int, so every section needs an Integer tag. A null
                        // tag throws NullPointerException.
                        OrderTimeSection otSection = (OrderTimeSection) mRootLL.getChildAt(i);
                        //span等于本身，直接跳过了
                        if((int) section.getTag() == (int) otSection.getTag()){
                            continue;
                        }
                        //如果该栏位没有时间，也可以忽略
                        if (StringUtils.isVoid(otSection.getSelectTime())) {
                            continue;
                        } else {
                            // Example: sections tagged 0 and 1, where section 1 holds "09:00".
                            // Confirming 9 and 0 on section 0 builds "09:00", which matches, so
                            // the toast is shown.
                            String spanTime = mHour + ":" + mMinute;
                            if (spanTime.equals(otSection.getSelectTime())) {
                                ToastUtil.showShorMsg(getContext(), R.string.smart_select_same);
                                // Returning here skips both the save and the dismiss, so the user
                                // can pick again.
                                return;
                            }
                        }
                    }
                }
                // The section's own tag is passed along with the padded time.
                section.setSelectTime(mHour + ":" + mMinute, (int) section.getTag());
                dismiss();
                break;
            default:
                break;
        }
    }
}
