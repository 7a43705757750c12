/*
 * Builds CalendarPickerView instances in range mode, spanning one year from a minimum moment, each
 * with a during length and one selected date. It reads the selected range back and inspects the
 * day cells of single month views. Day cells are found by walking a month view's tree for views
 * whose tag is a Date, and the n-th one found is taken as day n. Whether a cell has a click
 * listener stands for whether that day can be picked.
 */
package com.velvarex.dataselect;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 各月天数（含闰年二月）、可选日期的范围，以及起始日往后 during 天为结束日。
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarPickerViewTest {

	/**
	 * The pattern includes hours and minutes so the tests can check that range ends keep the time
	 * of day.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);

	private static Date date(String text) throws Exception {
		return FORMAT.parse(text);
	}

	private static String range(CalendarPickerView picker) {
		Date[] dates = picker.getSelectedRangeData();
		// The range is read as the first and second entries of getSelectedRangeData.
		return FORMAT.format(dates[0]) + " - " + FORMAT.format(dates[1]);
	}

	private static CalendarPickerView picker(String min, String max, int during, String selected) throws Exception {
		CalendarPickerView picker = new CalendarPickerView(RuntimeEnvironment.getApplication());
		picker.setDuring(during);
		picker.init(date(min), date(max)).inMode(CalendarPickerView.SelectionMode.RANGE)
				.withSelectedDates(Arrays.asList(date(selected)));
		return picker;
	}

	/** 某月视图中的日期格（tag 为日期的格子） */
	private static List<View> dayCells(CalendarPickerView picker, int month) {
		List<View> cells = new ArrayList<View>();
		// Builds one month's view straight from the adapter, without a recycled view. Month
		// position 0 is the month that contains min.
		collect(picker.getAdapter().getView(month, null, picker), cells);
		return cells;
	}

	private static void collect(View view, List<View> cells) {
		if (view.getTag() instanceof Date) {
			cells.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), cells);
			}
		}
	}

	private static View cell(CalendarPickerView picker, int month, int day) {
		// Day numbers start at 1, while the list of cells starts at 0.
		return dayCells(picker, month).get(day - 1);
	}

	@Test
	public void endIsStartPlusDuringAcrossLeapFebruary() throws Exception {
		CalendarPickerView leap = picker("2024.02.10 09:30", "2025.02.10 09:30", 3, "2024.02.27 15:00");
		// Day 27 of a 29-day February plus 3 days ends on day 1 of March; with a 28-day February
		// it ends on day 2. The selected time of day carries over to the end.
		assertEquals("2024.02.27 15:00 - 2024.03.01 15:00", range(leap));
		CalendarPickerView common = picker("2023.02.10 09:30", "2024.02.10 09:30", 3, "2023.02.27 15:00");
		assertEquals("2023.02.27 15:00 - 2023.03.02 15:00", range(common));

		// 13 个月，二月 29 / 28 天，一年后的二月只到 10 号（max 当天 09:30 之前）可选
		assertEquals(13, leap.getAdapter().getCount());
		assertEquals(29, dayCells(leap, 0).size());
		assertEquals(28, dayCells(common, 0).size());
		assertEquals(31, dayCells(leap, 1).size());
		// Day 11 of the last month lies past max and has no click listener, while day 10, the day
		// of max itself, does.
		assertEquals(false, cell(leap, 12, 11).hasOnClickListeners());
		assertEquals(true, cell(leap, 12, 10).hasOnClickListeners());
	}

	@Test
	public void tappingADayPicksItFromMinDateOn() throws Exception {
		CalendarPickerView picker = picker("2024.02.10 09:30", "2025.02.10 09:30", 2, "2024.02.20 00:00");

		// min 之前的日子点了不变
		cell(picker, 0, 9).performClick();
		// Day 9 of the first month is before min, so clicking it leaves the earlier range
		// unchanged.
		assertEquals("2024.02.20 00:00 - 2024.02.22 00:00", range(picker));

		// min 当天从 min 那一刻算起
		cell(picker, 0, 10).performClick();
		// Picking min's own day starts the range at min's time of day, not at midnight.
		assertEquals("2024.02.10 09:30 - 2024.02.12 09:30", range(picker));

		cell(picker, 1, 31).performClick();
		// Day 31 of month 1 starts at midnight, and its two-day range ends in the following month.
		assertEquals("2024.03.31 00:00 - 2024.04.02 00:00", range(picker));
	}
}
