package com.github.mikephil.charting.components;

/**
 * Part of the stand-in for the MPAndroidChart charting library (com.github.mikephil.charting),
 * which no registry here serves: the chart's description label. The stand-in chart keeps its
 * settings but draws no description.
 */
public class Description extends ComponentBase {
}
