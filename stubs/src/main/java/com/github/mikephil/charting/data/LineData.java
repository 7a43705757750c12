// Stand-in for MPAndroidChart 2.x LineData (not the real library): the x labels and the line
// data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {

    private List<String> mXVals;
    private List<ILineDataSet> mDataSets;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }
}
