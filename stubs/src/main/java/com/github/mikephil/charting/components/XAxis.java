// Stand-in for MPAndroidChart 2.x XAxis (not the real library).
package com.github.mikephil.charting.components;

/**
 * Keeps position and label skipping without drawing any labels.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mLabelsToSkip;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setLabelsToSkip(int count) {
        mLabelsToSkip = count;
    }
}
