/*
 * Robolectric tests of the picker, built from an area bean with two districts that have two and
 * three streets. show() builds the picker, presets the second and third wheels, and records each
 * submit callback in mResults as "o1,o2,o3 date". One test submits at once and checks the preset
 * positions and today's date. The other test drags the second wheel up by one item and checks that
 * the third wheel resets to 0.
 */
package com.bigkoo.pickerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.bean.AllAreaBean;
import com.bigkoo.pickerview.bean.AreaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 区域滚轮变了，街道滚轮换成该区域的街道并回到第一项；确定时回调两级的位置和今天的日期。
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTimePickerViewTest {

	/**
	 * Filled by the listener registered in show() and read by the assertions. JUnit creates a
	 * fresh test instance per method, so each test starts with an empty list.
	 */
	private final List<String> mResults = new ArrayList<String>();

	/**
	 * Builds one district whose code list holds one bean per street name, in the given order.
	 */
	private static AreaBean area(String name, String... streets) {
		AreaBean bean = new AreaBean();
		bean.setName(name);
		for (String street : streets) {
			AreaBean s = new AreaBean();
			s.setName(street);
			bean.getCode().add(s);
		}
		return bean;
	}

	private OptionsTimePickerView show(int option2, int option3) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AllAreaBean bean = new AllAreaBean();
		bean.getDistricttable().add(area("东区", "一街", "二街"));
		bean.getDistricttable().add(area("西区", "三街", "四街", "五街"));
		OptionsTimePickerView picker = new OptionsTimePickerView(activity, bean);
		picker.setPicker(true);
		picker.setCyclic(false, false, false);
		// In the first test, (0, 1, 2) picks the second district and its third street. That street
		// exists only because the second district has three streets.
		picker.setSelectOptions(0, option2, option3);
		picker.setOnoptionsSelectListener(new OptionsTimePickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, String time) {
				mResults.add(options1 + "," + option2 + "," + options3 + " " + time);
			}
		});
		picker.show();
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	/**
	 * Builds today's yyyy-MM-dd string in the default locale and time zone, for comparison with
	 * the callback's time argument.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Test
	public void selectOptionsLoadTheDistrictsStreets() {
		OptionsTimePickerView picker = show(1, 2);
		picker.findViewById(R.id.btnSubmit).performClick();
		assertEquals("[0,1,2 " + today() + "]", mResults.toString());
		assertEquals(false, picker.isShowing());
	}

	@Test
	public void scrollingTheDistrictResetsTheStreet() {
		OptionsTimePickerView picker = show(0, 1);
		View districts = picker.findViewById(R.id.options2);
		// The wheel is treated as showing seven rows, so one item is a seventh of its height.
		// Starting at the middle and moving up by one item height drags the wheel by one row.
		float itemHeight = districts.getHeight() / 7f;
		float y = districts.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		districts.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		districts.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y - itemHeight / 2, 0));
		districts.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, y - itemHeight, 0));
		// The pointer stays still at the final point for 500 ms before being released there, which
		// makes this a slow drag of exactly one row.
		districts.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, 10, y - itemHeight, 0));
		districts.dispatchTouchEvent(MotionEvent.obtain(t, t + 710, MotionEvent.ACTION_UP, 10, y - itemHeight, 0));
		// Two seconds of virtual time let the wheel's scrolling and settling messages run before
		// submit is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		picker.findViewById(R.id.btnSubmit).performClick();
		// The second wheel moved from 0 to 1, and the third wheel, preset to 1, is back at 0.
		assertEquals("[0,1,0 " + today() + "]", mResults.toString());
	}
}
