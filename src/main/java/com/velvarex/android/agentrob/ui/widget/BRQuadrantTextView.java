/*
 * Draws a filled corner shape behind a TextView's text. The colour comes from the QuadrantAttr
 * attribute in the constructor, or later from setPaintColorAndDraw, which stores it and calls
 * invalidate so onDraw applies it on the next pass.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

/**
 * 四角带角textview
 */
public class BRQuadrantTextView extends TextView {

	private Paint mPaint;
	/**
	 * Raw colour string; when it is not seven characters long the paint keeps its previous colour.
	 */
	private String color;

	public BRQuadrantTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.QuadrantAttr);

		mPaint = new Paint();
		int colorT = typeArray.getResourceId(0, 0);
		color = colorT > 0 ? typeArray.getResources().getText(colorT).toString()
				: typeArray.getString(0);
		typeArray.recycle();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path;
		int w = getWidth();
		int h = getHeight();

		// only "#RRGGBB" values are applied
		if (color != null && color.length() == 7) {
			mPaint.setColor(Color.parseColor(color));
		}
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setAntiAlias(true);
		path = new Path();
		path.moveTo(2, 0);
		path.lineTo(w, 0);

		// The path's edge follows an ellipse centred on the view's top-left corner, with radii
		// equal to the width and height; inside the view it runs from the top-right corner round
		// to the bottom-left.
		RectF rectF = new RectF(-w, -h, w, h);
		path.arcTo(rectF, 180, 270);

		path.lineTo(0, 2);
		path.lineTo(2, 0);

		canvas.drawPath(path, mPaint);
		// A 4-pixel disc at the origin fills the corner that the (0,2)-(2,0) line cuts off.
		RectF rectF2 = new RectF(0, 0, 4, 4);
		canvas.drawArc(rectF2, 0, 360, true, mPaint);
		// Calling super last puts the text on top of the shape.
		super.onDraw(canvas);

	}

	public void setPaintColorAndDraw(String color) {
		this.color = color;
		invalidate();
	}

}
