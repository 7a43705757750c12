/*
 * Shows two or three numeric scroll wheels, preset from a dash-separated string and reported
 * through OnSelectFinished when OK is tapped. The third wheel appears only when three labels are
 * given. The constructor stores the labels and the maximum before init parses the string, looks up
 * the views and builds the wheels, so those fields must be set first.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.widget.whell.NumericWheelAdapter;
import com.velvarex.android.agentrob.ui.widget.whell.WheelView;

public class WheelDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private WheelView mFirstView, mSecondView,mThirdView;
	private OnSelectFinished onSelectFinished;
	private Button mOk, mBack;
    private int maxVlaue;
    private TextView mTitle;
    private String []mlables;
    int curValueOne=0;
    int curValueTwo=0;
    int curValueTHree=0;
    public static  int  START=0;
    public static  int END=9;
    public static  int FIRST_VALUE_START=1;
	public WheelDialog(Context context,String valuse,String[]lables, int maxValue,OnSelectFinished onSelectFinished) {
		super(context, R.style.dialog);
		setContentView(R.layout.date_layout);
		this.mContext = context;
		this.maxVlaue=maxValue;
		this.onSelectFinished=onSelectFinished;
		this.mlables=lables;
		init(valuse);
	}

	public void setOnSelectFinished(OnSelectFinished onSelectFinished) {
		this.onSelectFinished = onSelectFinished;
	}

	private void init(String data) {
		// Parses "a-b" or "a-b-c". Any other count of parts leaves the preset values at 0, and a
		// non-numeric part throws NumberFormatException.
		String[]ymd=data.split("-");
		if(ymd.length==3){
			curValueOne=Integer.parseInt(ymd[0]);
			curValueTwo=Integer.parseInt(ymd[1]);
			curValueTHree=Integer.parseInt(ymd[2]);
		}else if(ymd.length==2){
			curValueOne=Integer.parseInt(ymd[0]);
			curValueTwo=Integer.parseInt(ymd[1]);
		}
		mOk = (Button) findViewById(R.id.btn_datetime_ok);
		mBack = (Button) findViewById(R.id.btn_datetime_cancel);
		 mTitle=(TextView)findViewById(R.id.tv_time_title);
		mFirstView = (WheelView) findViewById(R.id.year);
		mSecondView = (WheelView) findViewById(R.id.month);
        mThirdView=(WheelView)findViewById(R.id.day);
		mOk.setOnClickListener(this);
		mBack.setOnClickListener(this);
		initDatePicker();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_datetime_cancel:
			this.dismiss();
			break;
		case R.id.btn_datetime_ok:
			if (null != onSelectFinished) {

				// getCurrentItem gives each wheel's item position, not its displayed number. On
				// the first wheel, which starts at 1, position 0 shows 1.
				int year = mFirstView.getCurrentItem();
				int month = mSecondView.getCurrentItem();
                int day=0;
                // With only two labels the third wheel is hidden, so day is reported as 0.
                if(mlables.length==3){
                   day= mThirdView.getCurrentItem();
                }

				onSelectFinished.onSelectFinished(year, month,day);
			}
			this.dismiss();
			break;

		}
		
		
	}
	
	/**
	 * 初始化年月日 滚轮
	 */
	private void initDatePicker() {

        // Values below 1 are raised to 1 so that the position curValueOne-1 below is never
        // negative. For example, a preset of 5 selects position 4, which shows 5.
        if(curValueOne<FIRST_VALUE_START){
             curValueOne=FIRST_VALUE_START;
        }

        setWheelAdapter(mFirstView,FIRST_VALUE_START, maxVlaue, curValueOne-1,mlables[0]);
        // The second and third wheels start at 0, so their preset value equals their position.
        // lables must hold at least two entries, or mlables[1] throws.
        setWheelAdapter(mSecondView, START, maxVlaue,curValueTwo,mlables[1]);

        if(mlables.length==3){
            setWheelAdapter(mThirdView, START, maxVlaue,curValueTHree,mlables[2]);
             mThirdView.setVisibility(View.VISIBLE);
        }else {
            mThirdView.setVisibility(View.GONE);
        }

		int textSize = mContext.getResources().getDimensionPixelSize(
				R.dimen.ymd_text_size);
        mThirdView.TEXT_SIZE = textSize;
		mSecondView.TEXT_SIZE = textSize;
		mFirstView.TEXT_SIZE = textSize;
	}
	
	private void setWheelAdapter(WheelView view,int start,int end,int curvalue,String label){
		view.setAdapter(new NumericWheelAdapter(start, end));
		view.setCyclic(true);
		view.setLabel(label);
		view.setCurrentItem(curvalue);
	}

	public interface OnSelectFinished {
		public void onSelectFinished(int year, int m,int day);
	}
}
