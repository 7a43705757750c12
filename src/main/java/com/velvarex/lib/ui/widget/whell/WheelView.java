package com.velvarex.lib.ui.widget.whell;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel view of the lib package: the same wheel as the app's
 * {@link com.velvarex.android.agentrob.ui.widget.whell.WheelView}.
 */
public class WheelView extends com.velvarex.android.agentrob.ui.widget.whell.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
