/*
 * Builds a TitleView from a Robolectric attribute set and checks where each layout attribute ends
 * up: the title and side texts on their text views, the visibility of the left area and of the
 * right text and image, and the height of the first child. The view's fields are read directly, so
 * the test has to sit in the widget's package.
 */
package com.velvarex.android.agentrob.ui.widget;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;

import com.velvarex.android.agentrob.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TitleView 按下标读取布局里的属性：每个属性要落到对应的控件上。
 */
@RunWith(RobolectricTestRunner.class)
public class TitleViewTest {

	@Test
	public void layoutAttributesReachTheirViews() {
		// The values are given as strings, as a layout would give them. "60px" is a raw pixel
		// size, so it arrives unscaled and the height check at the end expects exactly 60.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.titleText, "我的钱包")
				.addAttribute(R.attr.titleLeftBack, "false")
				.addAttribute(R.attr.titleLeftText, "返回")
				.addAttribute(R.attr.titleRightText, "明细")
				.addAttribute(R.attr.titleRightTextTwo, "帮助")
				.addAttribute(R.attr.titleHeight, "60px")
				.build();
		TitleView titleView = new TitleView(RuntimeEnvironment.getApplication(), attrs);

		assertEquals("我的钱包", titleView.mTitleCenterTV.getText().toString());
		assertEquals("返回", titleView.mLeftTitleTv.getText().toString());
		// The left area is expected to be visible even though titleLeftBack is false, because a
		// left text is given.
		assertEquals(View.VISIBLE, titleView.findViewById(R.id.fl_spot_title).getVisibility());
		assertEquals("明细", titleView.mRightButtonTV.getText().toString());
		assertEquals(View.VISIBLE, titleView.mRightButtonTV.getVisibility());
		assertEquals(View.GONE, titleView.mRightButtonIV.getVisibility());
		assertEquals("帮助", titleView.mRightTwoTv.getText().toString());
		assertEquals(60, titleView.getChildAt(0).getLayoutParams().height);
	}
}
