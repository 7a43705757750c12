// Stand-in for MPAndroidChart 2.x YAxisValueFormatter (not the real library).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
