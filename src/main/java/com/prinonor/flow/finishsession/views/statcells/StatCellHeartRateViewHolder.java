/*
 * Shows a heart-rate stat cell with a title, an average value and a line chart, or a no-data
 * overlay on top. setChartLineData installs the data, styles the chart and then invalidates it so
 * it redraws. Styling reads the first data set from the chart, so the data must be set before
 * styling and must hold at least one set. The chart has a fixed 0–220 Y range, white axes and
 * line, time-formatted X labels, and no touch, right axis, legend or description.
 */
package com.prinonor.flow.finishsession.views.statcells;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.prinonor.androidflow.R;
import com.prinonor.flow.finishsession.utils.CustomChartXAxisRenderer;
import com.prinonor.flow.finishsession.utils.TimeAxisValueFormatter;
import com.prinonor.flow.finishsession.utils.YAxisIntegerValueFormatter;

public class StatCellHeartRateViewHolder extends StatCellViewHolder {

    @BindView(R.id.rlStatCell)
    RelativeLayout mStatCellLayout;
    @BindView(R.id.rlStatCellNoData)
    RelativeLayout mStatCellNoDataLayout;
    @BindView(R.id.tvTitle)
    TextView mTitleTextView;
    @BindView(R.id.tvAverageValue)
    TextView mAverageValueTextView;
    @BindView(R.id.heartRateLineChart)
    LineChart mHeartRateLineChart;

    public StatCellHeartRateViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setTitleText(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void setValueText(String valueText) {
        mAverageValueTextView.setText(valueText);
    }

    @Override
    public void setChartLineData(LineData lineData, boolean hasStartEndTime) {
        // Data is set before styling because setChartStyle reads lineChart.getLineData(); a
        // LineData with no sets throws IndexOutOfBoundsException at get(0).
        mHeartRateLineChart.setData(lineData);
        setChartStyle(mHeartRateLineChart, hasStartEndTime);

        // Draw the chart with the chart data
        mHeartRateLineChart.invalidate();
    }

    @Override
    public void enableNoDataOverlay(boolean enable) {
        if (enable) {
            // Only the overlay is toggled; the chart underneath stays as it is.
            mStatCellNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mStatCellNoDataLayout.setVisibility(View.GONE);
        }
    }

    private void setChartStyle(LineChart lineChart, boolean hasStartEndTime) {
        // This one white is used for the axis lines, the axis labels and the data line.
        int cellTextColor = ContextCompat.getColor(mContext, R.color.white);

        // Only the first data set is styled; any further sets keep their own default look.
        LineDataSet lineDataSet = (LineDataSet) lineChart.getLineData().getDataSets().get(0);
        Legend legend = lineChart.getLegend();
        XAxis xAxis = lineChart.getXAxis();
        YAxis yAxisLeft = lineChart.getAxisLeft();
        YAxis yAxisRight = lineChart.getAxisRight();

        // Disable all chart gestures
        lineChart.setTouchEnabled(false);

        // Init custom X-axis renderer
        lineChart.setXAxisRenderer(new CustomChartXAxisRenderer(lineChart.getViewPortHandler(),
                xAxis, lineChart.getTransformer(YAxis.AxisDependency.LEFT)));

        // Style the X-axis
        xAxis.setValueFormatter(new TimeAxisValueFormatter());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(cellTextColor);
        xAxis.setAxisLineWidth(1f);
        // Pinning the minimum to 0 starts the time axis at zero instead of at the first data
        // point's x value.
        xAxis.setAxisMinimum(0f);
        // With start and end times, exactly three labels are forced onto the axis: at the minimum,
        // the midpoint and the maximum.
        if (hasStartEndTime) {
            xAxis.setLabelCount(3, true);
        } else {
            xAxis.setLabelCount(0, true);
        }
        // Moves the first and last labels inward so they are not cut off at the chart's edges.
        xAxis.setAvoidFirstLastClipping(true);

        // Style the Y-axis
        yAxisLeft.setValueFormatter(new YAxisIntegerValueFormatter());
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setDrawAxisLine(true);
        yAxisLeft.setAxisLineColor(cellTextColor);
        yAxisLeft.setAxisLineWidth(1f);
        // A fixed 0–220 range means the chart does not scale to its data; with granularity 50 the
        // labels are at least 50 apart, and YAxisIntegerValueFormatter leaves the 0 label blank.
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setAxisMaximum(220f);
        yAxisLeft.setGranularity(50f);
        yAxisLeft.setGranularityEnabled(true);

        // Style the actual LineDataSet
        lineDataSet.setDrawValues(false);
        // Without value labels or circles, only the 2 dp line is drawn.
        lineDataSet.setDrawCircles(false);
        lineDataSet.setColor(cellTextColor);
        lineDataSet.setLineWidth(2f);

        // Additional settings (text color for axes, no right axis, no legend, no description)
        xAxis.setTextColor(cellTextColor);
        yAxisLeft.setTextColor(cellTextColor);
        // Only the left axis keeps labels; the right one is hidden completely.
        yAxisRight.setEnabled(false);
        legend.setEnabled(false);
        lineChart.getDescription().setEnabled(false);
    }
}
