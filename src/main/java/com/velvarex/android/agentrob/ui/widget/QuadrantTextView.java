/*
 * Fills a quarter of an ellipse in one fixed color, centered on the view's top-right corner and
 * spanning its full width and height, then lets TextView draw the text over it.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class QuadrantTextView extends TextView {

    private Paint mPaint = new Paint();

    public QuadrantTextView(Context context) {
        super(context);
        mPaint.setAntiAlias(true);
    }

    public QuadrantTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();

        mPaint.setColor(Color.parseColor("#ff924c"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);

        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(w - 2, 0);
        path.lineTo(w, 4);
        path.lineTo(w, h);

        // The oval is centered at (w, 0) with radii w and h; sweeping 180 degrees clockwise from
        // its bottom point (w, h) passes (0, 0), and the half above y = 0 lies outside the view.
        path.arcTo(new RectF(0, -h, 2 * w, h), 90, 180);
        canvas.drawPath(path, mPaint);

        // Draws a 4px circle in the top-right corner over the short diagonal the path runs from (w
        // - 2, 0) to (w, 4).
        canvas.drawArc(new RectF(w -4, 0, w, 4), 270, 360, true, mPaint);

        // Called last so the text is painted on top of the shape.
        super.onDraw(canvas);
    }
}
