// Stand-in for MPAndroidChart 2.x ILineDataSet (not the real library): a set of line entries.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
