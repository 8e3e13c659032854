package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Part of the stand-in for the MPAndroidChart charting library (com.github.mikephil.charting),
 * which no registry here serves: maps chart values to pixels of the view port.
 */
public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * Sets the value ranges that span the view port.
     */
    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXRange = xMax - xMin;
        mYMin = yMin;
        mYRange = yMax - yMin;
    }

    /**
     * Turns the {x, y, x, y, ...} values in place into pixels; y grows upwards.
     */
    public void pointValuesToPixel(float[] points) {
        RectF content = mViewPortHandler.getContentRect();
        for (int i = 0; i + 1 < points.length; i += 2) {
            points[i] = content.left + (points[i] - mXMin) / mXRange * content.width();
            points[i + 1] = content.bottom - (points[i + 1] - mYMin) / mYRange * content.height();
        }
    }
}
