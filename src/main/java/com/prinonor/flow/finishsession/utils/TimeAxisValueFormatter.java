/*
 * Formats a chart X-axis value by cutting the float down to a long and passing it to
 * ExtendedDateUtils.getEnduranceString, so 90.9 is formatted as 90.
 */
package com.prinonor.flow.finishsession.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.prinonor.flow.utils.ExtendedDateUtils;

public class TimeAxisValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return ExtendedDateUtils.getEnduranceString((long) value);
    }
}
