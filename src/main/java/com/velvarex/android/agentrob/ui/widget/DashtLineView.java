/*
 * Fills its whole width with a row of vertically centred dashes. Their colour, dash width, gap and
 * height come from resources in init, and onDraw works out the width and height from the bounds
 * that onLayout records.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvarex.android.agentrob.R;

public class DashtLineView extends View {

	private Paint dashPaint;

	float dashWith = 0f;
	float dashGap = 0f;
	float dashHeight = 0f;

	/**
	 * Bounds from the last onLayout, relative to the parent; only the differences right - left and
	 * bottom - top are used.
	 */
	int left = 0;

	int top = 0;

	int right = 0;

	int bottom = 0;

	public DashtLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DashtLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DashtLineView(Context context) {
		super(context);
		init();
	}

	private void init() {
		dashPaint = new Paint();
		dashPaint.setColor(this.getContext().getResources().getColor(R.color.list_divider));
		dashPaint.setAntiAlias(true);
		dashWith = this.getContext().getResources().getDimension(R.dimen.dashWidth);
		dashGap = this.getContext().getResources().getDimension(R.dimen.dashGap);
		dashHeight = this.getContext().getResources().getDimension(R.dimen.dashHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int width = right - left;
		int heght = bottom - top;
		float hasDrawWidth = 0;
		float rectEndX = 0;

		// draw dashes centered vertically across the full width
		while (hasDrawWidth < width) {
			// heght / 2 is integer division, so an odd height of 5 centres the dash on 2.
			float startY = heght / 2 - dashHeight / 2;
			float endX = rectEndX + dashWith;
			float endY = heght / 2 + dashHeight / 2;
			canvas.drawRect(rectEndX, startY, endX, endY, dashPaint);
			hasDrawWidth += dashWith + dashGap;
			rectEndX = rectEndX + dashWith + dashGap;
		}
		super.onDraw(canvas);
	}

}
