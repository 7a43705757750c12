/*
 * Shows a scrolling list of months in which tapping a selectable day sets the start of a range of
 * fixed length. init() sets the bounds, builds one first-of-month Calendar per shown month,
 * attaches the adapter, and returns a FluentInitializer for optional setup such as a preselected
 * date. Each list row is a month grid built afresh by buildMonthView. That grid reads mStart and
 * mDuring to colour the range and wires day clicks to selectDate, which updates mStart and
 * refreshes the list. Call init() before selecting; selectDate refuses while mMinDate is null.
 */
package com.velvarex.dataselect;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 按月排列的日历，点某一天选中起始日，结束日为起始日往后 during 天。
 * 可选的日期从 init 的 minDate 当天起，到 maxDate 之前为止。
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		/** 选一段日期 */
		RANGE
	}

	private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int COLOR_SELECTED = Color.parseColor("#F93F25");
	private static final int COLOR_IN_RANGE = Color.parseColor("#FDD9D3");

	/**
	 * Lower bound. Compared by day, so any time on that day counts.
	 */
	private Date mMinDate;
	/**
	 * Upper bound, exclusive: dates must lie strictly before this instant.
	 */
	private Date mMaxDate;
	/**
	 * Length of the range in days. At the default 0, the end day is the start day.
	 */
	private int mDuring;
	/**
	 * Chosen start date, or null when nothing is selected.
	 */
	private Date mStart;
	/**
	 * One Calendar per shown month, each on day 1 at midnight. These are the adapter's rows.
	 */
	private List<Calendar> mMonths = new ArrayList<Calendar>();
	private MonthAdapter mAdapter = new MonthAdapter();

	public CalendarPickerView(Context context) {
		this(context, null);
	}

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Removes the divider line between month rows.
		setDivider(null);
	}

	/**
	 * @param during 选中的一段包含的天数（结束日 = 起始日 + during 天）
	 */
	public void setDuring(int during) {
		mDuring = during;
		// Redraws the months so the range highlight uses the new length.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示 minDate 所在月到 maxDate 之前一刻所在月，清空已选日期
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		mMinDate = minDate;
		mMaxDate = maxDate;
		mStart = null;
		mMonths.clear();
		Calendar month = monthOf(minDate);
		// Subtracting 1 ms keeps an exclusive maxDate of Mar 1 00:00 from adding an empty March:
		// the last month is February.
		Calendar last = monthOf(new Date(maxDate.getTime() - 1));
		while (!month.after(last)) {
			mMonths.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		// Setting the adapter again rebuilds the list from the new month list.
		setAdapter(mAdapter);
		return new FluentInitializer();
	}

	/**
	 * 选中的一段：[0] 为起始日，[1] 为结束日；还没选时为空数组
	 */
	public Date[] getSelectedRangeData() {
		if (mStart == null) {
			return new Date[0];
		}
		Calendar end = Calendar.getInstance();
		end.setTime(mStart);
		// For example, a start on the 10th with during 3 gives an end on the 13th. buildMonthView
		// highlights both ends and the days between.
		end.add(Calendar.DATE, mDuring);
		return new Date[]{mStart, end.getTime()};
	}

	public class FluentInitializer {

		/** 目前只有 RANGE 一种方式 */
		public FluentInitializer inMode(SelectionMode mode) {
			// The mode is ignored.
			return this;
		}

		/** 第一个可选的日期作为起始日，并滚到它所在的月 */
		public FluentInitializer withSelectedDates(Collection<Date> dates) {
			for (Date date : dates) {
				// Selects the first selectable date and skips the earlier ones.
				if (selectDate(date)) {
					Calendar month = monthOf(date);
					for (int i = 0; i < mMonths.size(); i++) {
						// Both sides come from monthOf, so Calendar.equals matches on the same
						// first-of-month midnight.
						if (mMonths.get(i).equals(month)) {
							setSelection(i);
						}
					}
					break;
				}
			}
			return this;
		}
	}

	/** 当天是否可选：不早于 minDate 当天，且在 maxDate 之前 */
	private boolean isSelectable(Date date) {
		// For example, with minDate at 15:00, 09:00 on that day still passes, because only the day
		// is compared. maxDate is compared to the exact instant.
		return !dayOf(date).before(dayOf(mMinDate)) && date.before(mMaxDate);
	}

	/**
	 * 选中 date 为起始日；早于 minDate 时（即 minDate 当天）取 minDate
	 */
	private boolean selectDate(Date date) {
		if (mMinDate == null || !isSelectable(date)) {
			return false;
		}
		// A day cell carries midnight, so tapping minDate's own day gives a time before minDate.
		// mStart then becomes minDate itself, so the start never falls before minDate.
		mStart = date.before(mMinDate) ? mMinDate : date;
		mAdapter.notifyDataSetChanged();
		return true;
	}

	private static Calendar monthOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		setMidnight(cal);
		return cal;
	}

	private static Date dayOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		setMidnight(cal);
		return cal.getTime();
	}

	private static void setMidnight(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Converts dp to pixels; the cast drops the fraction.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * 一个月：标题、星期行，以及按周排的日期格；日期格的 tag 为当天零点的 Date
	 */
	private View buildMonthView(Calendar month) {
		Context context = getContext();
		LinearLayout monthView = new LinearLayout(context);
		monthView.setOrientation(LinearLayout.VERTICAL);
		monthView.setPadding(0, dp(10), 0, dp(10));

		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(Color.parseColor("#333333"));
		title.setText(String.format(Locale.CHINA, "%d年%d月", month.get(Calendar.YEAR),
				month.get(Calendar.MONTH) + 1));
		monthView.addView(title, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(36)));

		LinearLayout week = newWeekRow(monthView);
		for (String name : WEEK_DAYS) {
			TextView tv = newCell(week);
			tv.setText(name);
			tv.setTextColor(Color.parseColor("#999999"));
		}

		Date[] range = getSelectedRangeData();
		// Reduced to midnight so they can be compared with cell dates, which are also at midnight.
		Date rangeStart = range.length == 2 ? dayOf(range[0]) : null;
		Date rangeEnd = range.length == 2 ? dayOf(range[1]) : null;

		Calendar day = (Calendar) month.clone();
		int daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 1 号之前空出的格数（周日为一周第一天）
		int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// With Sunday first, day 1 on a Wednesday gives DAY_OF_WEEK 4 - 1, which is 3 empty cells
		// before it.
		LinearLayout row = newWeekRow(monthView);
		for (int i = 0; i < blanks; i++) {
			newCell(row);
		}
		for (int d = 1; d <= daysInMonth; d++) {
			// Starts a new row every 7 cells. With 3 blanks, day 5 gives (3+4) % 7 = 0, so day 5
			// opens the second row.
			if ((blanks + d - 1) % 7 == 0 && d > 1) {
				row = newWeekRow(monthView);
			}
			day.set(Calendar.DAY_OF_MONTH, d);
			Date date = day.getTime();
			TextView cell = newCell(row);
			cell.setText(String.valueOf(d));
			cell.setTag(date);
			// Greyed days get no click listener.
			if (!isSelectable(date)) {
				cell.setTextColor(Color.parseColor("#CCCCCC"));
				continue;
			}
			boolean edge = rangeStart != null && (date.equals(rangeStart) || date.equals(rangeEnd));
			// Days between the start and end inclusive get the lighter colour; the two end days
			// get the stronger one through edge.
			boolean inRange = rangeStart != null && !date.before(rangeStart) && !date.after(rangeEnd);
			if (edge) {
				cell.setBackgroundColor(COLOR_SELECTED);
				cell.setTextColor(Color.WHITE);
			} else {
				if (inRange) {
					cell.setBackgroundColor(COLOR_IN_RANGE);
				}
				cell.setTextColor(Color.parseColor("#333333"));
			}
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds that day's midnight Date, so selectDate applies the minDate
					// rule to it.
					selectDate((Date) v.getTag());
				}
			});
		}
		// 补齐最后一周，让各格等宽
		while (row.getChildCount() < 7) {
			// Fills the last row to 7 cells so each cell keeps one seventh of the width.
			newCell(row);
		}
		return monthView;
	}

	private LinearLayout newWeekRow(LinearLayout monthView) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		monthView.addView(row, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
		return row;
	}

	private TextView newCell(LinearLayout row) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Width 0 with weight 1 gives every cell in a row the same width.
		row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return tv;
	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMonths.size();
		}

		@Override
		public Object getItem(int position) {
			return mMonths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on every call and convertView is not reused, so each
			// notifyDataSetChanged shows the current selection.
			return buildMonthView(mMonths.get(position));
		}
	}
}
