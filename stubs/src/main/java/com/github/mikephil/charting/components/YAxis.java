// Stand-in for MPAndroidChart 2.x YAxis (not the real library).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    private YAxisValueFormatter mValueFormatter;

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }
}
