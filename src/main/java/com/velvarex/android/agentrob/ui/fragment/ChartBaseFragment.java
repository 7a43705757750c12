/*
 * Gives subclasses one fixed look for an MPAndroidChart LineChart. fillLineChar sets margins,
 * colours, a marker view and the axes, and picks a left-axis label formatter from its FormatType
 * argument. It then installs the data and animates it. The three inner formatters share one
 * integer pattern with grouping and differ only in the divisor and the suffix applied before
 * formatting.
 */
package com.velvarex.android.agentrob.ui.fragment;

import android.content.res.Resources;
import android.support.v4.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.widget.LineChartMarkerView;

import java.text.DecimalFormat;

public abstract class ChartBaseFragment extends Fragment {

    public ChartBaseFragment() {
    }

    /**
     * Chooses which of the three inner formatters fillLineChar puts on the left axis.
     */
    public enum FormatType {
        GEWEI,
        WAN,
        QIANWAN
    }

    /**
     * Must run while the fragment is attached, since it reads resources and passes getActivity to
     * the marker view; dragging, scaling and double-tap zoom are all turned off, so touches only
     * drive the marker.
     */
    protected void fillLineChar(LineChart lineChart, LineData mChartData, FormatType type) {
        Resources resources = getResources();
        lineChart.setViewPortOffsets(85.0F
                , 15.0F, 85.0F, 65.0F);
        lineChart.setDrawGridBackground(true);
        lineChart.setBackgroundColor(resources.getColor(R.color.f9f9f9));
        lineChart.setDragEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleEnabled(false);
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        LineChartMarkerView marker = new LineChartMarkerView(getActivity(), R.layout
                .chart_marker_view);
        lineChart.setMarkerView(marker);
        lineChart.setDrawMarkerViews(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawDegree(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelsToSkip(0);
        xAxis.setDrawGridLines(true);
        xAxis.setGridLineWidth(2.5f);
        xAxis.setGridColor(resources.getColor(R.color.white));
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setAxisLineColor(resources.getColor(R.color.dddddd));
        xAxis.setTextColor(resources.getColor(R.color._666666));


        YAxis leftAxis = lineChart.getAxisLeft();
        // There is no default branch; all three constants are covered, and a null type throws a
        // NullPointerException when the switch evaluates it.
        switch (type) {
            case GEWEI:
                leftAxis.setValueFormatter(new LineYAxisValueFormatter1());
                break;
            case WAN:
                leftAxis.setValueFormatter(new LineYAxisValueFormatter2());
                break;
            case QIANWAN:
                leftAxis.setValueFormatter(new LineYAxisValueFormatter3());
                break;
        }
        leftAxis.setDrawDegree(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setGridColor(resources.getColor(R.color.dddddd));
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineWidth(1.5f);
        leftAxis.setAxisLineColor(resources.getColor(R.color.dddddd));
        leftAxis.setTextColor(resources.getColor(R.color._666666));

        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis draws labels; the right one is hidden entirely.
        rightAxis.setEnabled(false);

        // Data is set after all styling and then animated along the x axis over 750 milliseconds.
        lineChart.setData(mChartData);
        lineChart.animateX(750);
    }


    //Y轴 整数
    protected class LineYAxisValueFormatter1 implements YAxisValueFormatter {

        private DecimalFormat mFormat;

        public LineYAxisValueFormatter1() {
            // The pattern has no fraction digits and groups by three, so 1234567 becomes
            // "1,234,567" and 0.4 becomes "0".
            mFormat = new DecimalFormat("###,###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return mFormat.format(value) + "";
        }
    }

    //Y轴 万
    protected  class LineYAxisValueFormatter2 implements YAxisValueFormatter {

        private DecimalFormat mFormat;

        public LineYAxisValueFormatter2() {
            mFormat = new DecimalFormat("###,###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            // Scales down by 10000 before rounding: 123456 gives 12.3456, formatted as "12 万".
            return mFormat.format(value / 10000) + " 万";
        }
    }

    //Y轴 千万
    protected  class LineYAxisValueFormatter3 implements YAxisValueFormatter {

        private DecimalFormat mFormat;

        public LineYAxisValueFormatter3() {
            mFormat = new DecimalFormat("###,###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            // Divides by 10000 and then by 1000, 10000000 in total: 52000000 gives 5.2, formatted
            // as "5 千万".
            return mFormat.format(value / 10000 / 1000) + " 千万";
        }
    }




}
