/*
 * Labels Y-axis values as rounded integers and returns an empty string for exactly zero; 49.6 is
 * shown as 50.
 */
package com.prinonor.flow.finishsession.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class YAxisIntegerValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return value == 0.0f ? "" : String.valueOf(Math.round(value));
    }
}
