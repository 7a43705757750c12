// Stand-in for MPAndroidChart 2.x LineDataSet (not the real library): keeps its entries and
// the look it is given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stores its entries and styling as given, without drawing them.
 */
public class LineDataSet implements ILineDataSet {

    private List<Entry> mYVals;
    private String mLabel;
    private boolean mVisible = true;
    private float mLineWidth;
    private float mCircleSize;
    private int mHighLightColor;
    private boolean mDrawValues = true;
    private int mColor;
    private int mCircleColor;
    private int mCircleColorHole;
    private boolean mDrawCircleHole = true;
    private boolean mDrawFilled;
    private int mFillColor;
    private int mFillAlpha;

    public LineDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /**
     * Stored as given; the library clamps the width to 0.2–10 and converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setCircleColorHole(int color) {
        mCircleColorHole = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }
}
