/*
 * Opens a WheelDialog with a dash-separated value string, unit labels and an upper bound of 10. It
 * presses the dialog's OK button and records the three numbers the callback reports, in call
 * order.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velvarex.android.agentrob.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 确定时回调的是各滚轮的位置：第一个滚轮从 1 开始，其余从 0 开始，超出的值循环取模。
 */
@RunWith(RobolectricTestRunner.class)
public class WheelDialogTest {

	private final List<String> mResults = new ArrayList<String>();

	private void confirm(String values, String[] labels) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The fourth argument, 10, is the wheels' upper value. The wrap in the second case depends
		// on it, as it cycles over 0..10.
		WheelDialog dialog = new WheelDialog(activity, values, labels, 10, new WheelDialog.OnSelectFinished() {
			@Override
			public void onSelectFinished(int year, int m, int day) {
				mResults.add(year + "," + m + "," + day);
			}
		});
		dialog.show();
		dialog.findViewById(R.id.btn_datetime_ok).performClick();
	}

	@Test
	public void okReportsWheelPositions() {
		confirm("3-2-5", new String[]{"室", "厅", "卫"});
		// 只有两个单位时第三个滚轮不用，报 0；第一个值 0 按 1 算，12 在 0..10 上循环到 1
		confirm("0-12", new String[]{"室", "厅"});
		// In the first case the first value 3 comes back as 2, because the first wheel's positions
		// begin at value 1. The values 2 and 5 are reported unchanged.
		assertEquals("[2,2,5, 0,1,0]", mResults.toString());
	}
}
