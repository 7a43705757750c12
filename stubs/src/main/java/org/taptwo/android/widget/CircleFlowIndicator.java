// Working replacement for CircleFlowIndicator of the android-viewflow library
// (org.taptwo.android.widget), which Maven Central does not serve; not the real library, only
// what the app calls. Draws one ring per page of its ViewFlow and a filled dot that moves with the
// flow's scroll (library defaults: 4 dp radius, white dot, faint white rings).
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

    private final float mRadius;
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow mViewFlow;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
        mPaintActive.setStyle(Paint.Style.FILL);
        mPaintActive.setColor(0xFFFFFFFF);
        mPaintInactive.setStyle(Paint.Style.STROKE);
        mPaintInactive.setColor(0x44FFFFFF);
    }

    /** Called by ViewFlow.setFlowIndicator. */
    void setViewFlow(ViewFlow viewFlow) {
        mViewFlow = viewFlow;
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return mViewFlow == null ? 0 : mViewFlow.getChildCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Centres are three radii apart: one radius of space between neighbours.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float step = 3 * mRadius;
        float contentWidth = count * 2 * mRadius + (count - 1) * mRadius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
        float cy = getPaddingTop() + mRadius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + mRadius + i * step, cy, mRadius, mPaintInactive);
        }
        float position = mViewFlow.getWidth() == 0 ? 0 : (float) mViewFlow.getScrollX() / mViewFlow.getWidth();
        canvas.drawCircle(left + mRadius + position * step, cy, mRadius, mPaintActive);
    }
}
