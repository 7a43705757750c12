/*
 * Lets the user pick a date range on a calendar that runs from the passed "today" to one year
 * later. The passed start date is preselected, and the range length is set from "during".
 * Confirming returns the start and end as "yyyy.MM.dd" text, plus the start in milliseconds.
 */
package com.velvarex.android.agentrob.ui.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.dataselect.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;

public class SelectSmartDataActivity extends BaseActivity implements View.OnClickListener {

    private TitleView mTitleView;
    private TextView mConfirmTV;
    /**
     * Epoch milliseconds from the intent; a missing extra falls back to 0, while during falls back
     * to 1.
     */
    private long start = 0, today = 0;
    private int during = 1;
    private CalendarPickerView mPickerView;

    public static void startSelectSmartDataActivity(Activity mActivity, long start, int during, long today, int requestCode) {
        Intent intent = new Intent(mActivity, SelectSmartDataActivity.class);
        intent.putExtra("start", start);
        intent.putExtra("during", during);
        intent.putExtra("today", today);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_data);
        initView();
    }

    private void initView() {
        start = getIntent().getLongExtra("start", 0);
        today = getIntent().getLongExtra("today", 0);
        during = getIntent().getIntExtra("during", 1);
        mTitleView = (TitleView) findViewById(R.id.tiv_member_smart);
        mTitleView.setLeftToBack(this);
        mPickerView = (CalendarPickerView) findViewById(R.id.calendar_view);
        // The selectable upper bound is today plus one calendar year.
        Calendar nextYear = Calendar.getInstance();
        nextYear.setTimeInMillis(today);
        nextYear.add(Calendar.YEAR, 1);
        Date startData = new Date(start);
        ArrayList<Date> dates = new ArrayList<>();
        dates.add(startData);
        mPickerView.setDuring(during);
        // Range mode starts with only the start date selected.
        mPickerView.init(new Date(today), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dates);
        mConfirmTV = (TextView) findViewById(R.id.tv_select_ok);
        mConfirmTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_ok:
                // Index 0 is read as the range start and index 1 as its end; the local start
                // shadows the field.
                Date[] dates = mPickerView.getSelectedRangeData();
                String start = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(dates[0]);
                String end = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(dates[1]);
                Intent data = new Intent();
                data.putExtra("start", start);
                data.putExtra("end", end);
                // Only the start is returned as milliseconds; the end is returned only as text.
                data.putExtra("startlong", dates[0].getTime());
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {

    }
}
