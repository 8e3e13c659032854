package com.prinonor.flow.finishsession.utils;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The x-axis renderer of the heart rate stat cell's chart, set on the chart in
 * StatCellHeartRateViewHolder. It draws the axis as the chart's own renderer does.
 */
public class CustomChartXAxisRenderer extends XAxisRenderer {

    public CustomChartXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }
}
