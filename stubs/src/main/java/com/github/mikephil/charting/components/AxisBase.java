// Stand-in for MPAndroidChart 2.x AxisBase (not the real library): keeps an axis' look.
package com.github.mikephil.charting.components;

/**
 * Keeps axis settings as given and draws nothing; the library converts both line widths from dp to
 * pixels.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean mDrawDegree;
    private boolean mDrawGridLines = true;
    private float mGridLineWidth = 1f;
    private int mGridColor;
    private boolean mDrawAxisLine = true;
    private float mAxisLineWidth = 1f;
    private int mAxisLineColor;

    public void setDrawDegree(boolean enabled) {
        mDrawDegree = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }
}
