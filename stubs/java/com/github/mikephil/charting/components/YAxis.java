package com.github.mikephil.charting.components;

/**
 * Part of the stand-in for the MPAndroidChart charting library (com.github.mikephil.charting),
 * which no registry here serves: a vertical axis, on the chart's left or right side.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;

    public YAxis(AxisDependency axisDependency) {
        mAxisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}
