/*
 * Clips everything the children draw to a rounded rectangle inset by one pixel. onSizeChanged
 * builds the clip path from the current size and radius, and dispatchDraw applies it around the
 * children's drawing, so the path exists only once the view has been sized.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velvarex.android.agentrob.R;

public class RoundedLinearLayout extends LinearLayout{

    private float mRoundConner;

    private Path mClip;

    @SuppressLint("NewApi")
    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Software layer for the whole view, so the path clip in dispatchDraw is drawn by the
        // software renderer.
        if (Build.VERSION.SDK_INT >= 11)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray typeArray= context.obtainStyledAttributes(attrs, R.styleable.roundConner);
        // Index 0 of the roundConner styleable, in pixels; 0 when the attribute is absent.
        mRoundConner = typeArray.getDimension(0, 0.0f);
        typeArray.recycle();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mClip = new Path();
        RectF rect = new RectF(1, 1, w - 1, h - 1);
        // A zero radius is replaced by the resource value and stored, so an explicit 0 cannot give
        // square corners.
        if (mRoundConner == 0){
            mRoundConner = getResources().getDimensionPixelSize(R.dimen.round_radius);
        }
        mClip.addRoundRect(rect, mRoundConner, mRoundConner, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Adds anti-alias and bitmap filtering to every paint the children use, smoothing edges
        // along the clip.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipPath(mClip);
        super.dispatchDraw(canvas);
        // Undoes the save above so drawing after the children is not clipped.
        canvas.restore();
    }
}
