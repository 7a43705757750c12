/*
 * An ImageView drawn inside a rounded-rectangle clip whose corner radius comes from a dimension
 * resource. The clip path is rebuilt whenever the size changes, and onDraw applies it before
 * ImageView draws.
 */
package com.velvarex.android.agentrob.ui.widget.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;

/**
 * 圆角图片（头像、楼盘图），圆角半径为 R.dimen.round_radius
 */
public class RoundedImageView extends ImageView {

    private Path mClip = new Path();
    private float mRadius;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 按路径裁剪在软件层上绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRadius = getResources().getDimensionPixelSize(R.dimen.round_radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first so the old outline is not kept alongside the new one after a resize.
        mClip.reset();
        mClip.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore limit the clip to the image drawing, so it does not carry over to later
        // drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
