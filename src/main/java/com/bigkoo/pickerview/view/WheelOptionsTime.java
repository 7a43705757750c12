/*
 * Drives two linked wheels found in a given view and filled from an area bean: the second wheel
 * lists the bean's district entries and the third lists the codes of the selected entry. setPicker
 * must run first, since it finds the wheels, loads their adapters and, with linkage on, registers
 * the listener that reloads the third wheel when the second changes. Every other setter and getter
 * dereferences those wheels. Private helpers also build day, hour and minute label lists with
 * Chinese suffixes.
 */
package com.bigkoo.pickerview.view;

import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.bean.AllAreaBean;
import com.bigkoo.pickerview.bean.AreaBean;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 省市滚轮
 */
public class WheelOptionsTime {
	private View view;


	private WheelView wv_option2;
	private WheelView wv_option3;

	private OnItemSelectedListener wheelListener_option2;

	protected List<AreaBean> mOptions2Items;
	protected List<AreaBean> mOptions3Items;
	private AllAreaBean bean;
	protected String today = "今天";
	protected String tomorrow = "明天";
	protected String afterTomorrow = "后天";
	protected String hourTxt = "点";
	protected String minuTxt = "分";
	private int day;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private int hour;
	private int minute;
	/**
	 * Field initializers run in source order, so hourTxt is already set here, giving labels "00点"
	 * through "23点"; later changes to hourTxt leave this array unchanged.
	 */
	private String[] hoursArr = {"00" + hourTxt, "01" + hourTxt, "02" + hourTxt, "03" + hourTxt, "04" + hourTxt, "05" + hourTxt, "06" + hourTxt,
			"07" + hourTxt, "08" + hourTxt, "09" + hourTxt, "10" + hourTxt, "11" + hourTxt, "12" + hourTxt, "13" + hourTxt, "14" + hourTxt, "15" + hourTxt,
			"16" + hourTxt, "17" + hourTxt, "18" + hourTxt, "19" + hourTxt, "20" + hourTxt, "21" + hourTxt, "22" + hourTxt, "23" + hourTxt};

	/**
	 * Set only by setPicker, which also creates the listener, so setCurrentItems never reaches
	 * that listener while it is null.
	 */
	private boolean linkage = false; //是否连动

	public WheelOptionsTime(View view) {
		super();
		this.view = view;
		setView(view);
	}

	public WheelOptionsTime(View view, AllAreaBean bean) {
		super();
		this.view = view;
		this.bean = bean;
		setView(view);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * @Description: 初始化二三级滚轮的数据及联动
	 */
	public void setPicker(boolean linkage) {
		this.linkage = linkage;
		Calendar c = Calendar.getInstance();
		int currentDay = c.get(Calendar.DAY_OF_WEEK);
		// Calendar numbering applies: DAY_OF_WEEK runs from 1 (Sunday) to 7, HOUR_OF_DAY from 0 to
		// 23.
		day = currentDay;
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		// Needs the constructor that takes a bean and at least one district entry; the third wheel
		// starts with the codes of the first entry.
		mOptions2Items = bean.getDistricttable();
		mOptions3Items = bean.getDistricttable().get(0).getCode();
		if (mOptions3Items == null) {

		}
		if (mOptions2Items == null) {

		}

		wv_option2 = (WheelView) view.findViewById(R.id.options2);
		if (mOptions2Items != null) {
			wv_option2.setAdapter(new ArrayWheelAdapter(mOptions2Items), mOptions2Items);// 设置显示数据
		}
		wv_option2.setCurrentItem(wv_option2.getCurrentItem());// 初始化时显示的数据
		
		wv_option3 = (WheelView) view.findViewById(R.id.options3);
		if (mOptions3Items != null) {
			wv_option3.setAdapter(new ArrayWheelAdapter(mOptions3Items), mOptions3Items);// 设置显示数据
		}
		wv_option3.setCurrentItem(wv_option3.getCurrentItem());// 初始化时显示的数据

		wv_option2.setTextSize(18);
		wv_option3.setTextSize(18);

		// The third wheel is hidden when its list is null or empty, the second only when its list
		// is null.
		if (mOptions3Items != null && mOptions3Items.size() == 0) {
			wv_option3.setVisibility(View.GONE);
		}
		if (mOptions2Items == null) {
			wv_option2.setVisibility(View.GONE);
		}
		if (mOptions3Items == null) {
			wv_option3.setVisibility(View.GONE);
		}

		//联动监听器
		wheelListener_option2 = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				Log.d("index == ", "" + index);
				if (mOptions3Items != null) {
					// Both branches load the chosen district's codes, e.g. index 2 shows the codes
					// of entry 2; the third wheel is then reset to item 0 so an old index cannot
					// point past a shorter list.
					if (index == 0) {
						mOptions3Items = mOptions2Items.get(0).getCode();
						Log.d("tag == ", "1 " + mOptions3Items.size());
					} else {

						mOptions3Items = mOptions2Items.get(index).getCode();
						Log.d("tag == ", "2 " + mOptions3Items.size());
					}

					wv_option3.setAdapter(new ArrayWheelAdapter(mOptions3Items), mOptions3Items);// 设置显示数据
					wv_option3.setCurrentItem(0);// 初始化时显示的数据
				}
			}
		};

		// 添加联动监听
		if (mOptions2Items != null && linkage && mOptions3Items != null && linkage) {
			wv_option2.setOnItemSelectedListener(wheelListener_option2);
		}

	}

	/**
	 * @Description: 分别设置第一二三级的单位文字
	 */
	public void setLabels(String label1, String label2, String label3) {
		if (label2 != null)
			wv_option2.setLabel(label2);
		if (label3 != null)
			wv_option3.setLabel(label3);
	}

	/**
	 * @Description: 设置是否循环滚动
	 * @param cyclic 是否循环
	 */
	public void setCyclic(boolean cyclic) {
		wv_option2.setCyclic(cyclic);
		wv_option3.setCyclic(cyclic);
	}

	/**
	 * @Description: 分别设置第一二三级是否循环滚动
	 * @param cyclic1,cyclic2,cyclic3 是否循环
	 */
	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		wv_option2.setCyclic(cyclic2);
		wv_option3.setCyclic(cyclic3);
	}

	public void setOption2Cyclic(boolean cyclic) {
		wv_option2.setCyclic(cyclic);
	}

	public void setOption3Cyclic(boolean cyclic) {
		wv_option3.setCyclic(cyclic);
	}

	/**
	 * @Description: 返回当前选中的结果对应的位置数组 因为支持三级联动效果，分三个级别索引，0，1，2。
	 */
	public int[] getCurrentItems() {
		// Slot 0 is always 0 because there is no first wheel, which keeps the three-level index
		// layout.
		int[] currentItems = new int[3];
		currentItems[0] = 0;
		currentItems[1] = wv_option2.getCurrentItem();
		currentItems[2] = wv_option3.getCurrentItem();
		return currentItems;
	}

	/**
	 * 获取设置时间
	 */
	public String getCurrTime() {
		// The yyyy-MM-dd pattern keeps only the current date; the time of day is dropped.
		Calendar c = Calendar.getInstance();
		String time = df.format(c.getTime());
		return time;
	}

	public void setCurrentItems(int option1, int option2, int option3) {
		// With linkage on, a new second-wheel index reloads the third wheel's list first, so
		// option3 indexes the new list; option1 is ignored.
		if (linkage) {
			if (wv_option2.getCurrentItem() != option2) {
				wheelListener_option2.onItemSelected(option2);
			}
		}
		wv_option2.setCurrentItem(option2);
		wv_option3.setCurrentItem(option3);
	}

	/**
	 * Modifies the caller's calendar, rolling its day of year once for each of the three labels.
	 */
	private ArrayList<String> getDays(Calendar c) {
		ArrayList<String> days = new ArrayList<>();
		int len = 3;
		for (int i = 0; i < len; i++) {
			if (i == 0) {
				days.add(today);
				c.roll(Calendar.DAY_OF_YEAR, 1);
			} else if (i == 1) {
				days.add(tomorrow);
				c.roll(Calendar.DAY_OF_YEAR, 1);
			} else if (i == 2) {
				days.add(afterTomorrow);
				c.roll(Calendar.DAY_OF_YEAR, 1);
			} else {
				days.add(df.format(c.getTime()));
				c.roll(Calendar.DAY_OF_YEAR, 1);
			}
		}
		return days;
	}

	private ArrayList<String> getHours(int currHours, int currMinus) {
		ArrayList<String> hours = new ArrayList<>();
		hours.addAll(Arrays.asList(hoursArr));
		return hours;
	}

	/**
	 * Builds 60 zero-padded labels, e.g. 5 gives "05分" and 42 gives "42分".
	 */
	private ArrayList<String> getMinus(int currMinus) {
		ArrayList<String> minus = new ArrayList<>();
		int len = 60;
		for (int i = 0; i < len; i++) {
			if (i < 10) {
				minus.add("0" + i + minuTxt);
			} else {
				minus.add(i + minuTxt);
			}
		}
		return minus;
	}
}
