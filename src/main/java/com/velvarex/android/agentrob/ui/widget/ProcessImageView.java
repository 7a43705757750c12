/*
 * An ImageView that, while progress is below 100, darkens the top part of the image with a
 * translucent layer and draws the percentage centred in white. Both progress setters store the
 * value and redraw: one through postInvalidate so it can be called off the UI thread, the other
 * through invalidate on the UI thread.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 显示上传进度的图片：进度小于 100 时，未完成的部分（从上往下）盖一层半透明黑色，中间显示百分比。
 */
public class ProcessImageView extends ImageView {

    /**
     * Starts at 100, so the image is drawn without a mask until a progress is set.
     */
    private int mProgress = 100;
    private Paint mMaskPaint = new Paint();
    private Paint mTextPaint = new Paint();

    public ProcessImageView(Context context) {
        super(context);
        init();
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProcessImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mMaskPaint.setColor(Color.parseColor("#70000000"));
        mMaskPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /**
     * 上传过程中的进度（0-100），可在非 UI 线程调用
     */
    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    /**
     * 立即显示该进度：0 为待上传（全部遮住），100 为已完成（不遮）
     */
    public void setProgressImadilite(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress >= 100) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Negative progress counts as 0, and the mask covers the unfinished share from the top:
        // height 200 and progress 30 give a mask from 0 to 140.
        float maskBottom = height * (100 - Math.max(mProgress, 0)) / 100f;
        canvas.drawRect(0, 0, width, maskBottom, mMaskPaint);
        // Centres the text vertically: ascent is negative, so subtracting half of descent + ascent
        // moves the baseline down until the middle of the glyphs sits at half the height.
        float baseline = height / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(Math.max(mProgress, 0) + "%", width / 2f, baseline, mTextPaint);
    }
}
