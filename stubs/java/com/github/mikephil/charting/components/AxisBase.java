package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Part of the stand-in for the MPAndroidChart charting library (com.github.mikephil.charting),
 * which no registry here serves: an axis's settings, its range and the values that get labels.
 */
public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter mValueFormatter;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled = false;
    private Float mCustomMinimum;
    private Float mCustomMaximum;

    private float mAxisMinimum;
    private float mAxisMaximum;
    private float[] mEntries = new float[0];

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * The formatter set, or one that shows the value rounded to one decimal.
     */
    public IAxisValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            return new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return value == Math.round(value)
                            ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
                }
            };
        }
        return mValueFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    /**
     * The width in dp.
     */
    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setAxisMinimum(float min) {
        mCustomMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMaximum = max;
    }

    /**
     * With force, exactly count labels are spread evenly over the range; otherwise count is how
     * many labels are aimed at. At least two labels are drawn.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    /**
     * Sets the range from the set minimum and maximum, else from the data's, and works out the
     * values that get labels.
     */
    public void calculate(float dataMin, float dataMax) {
        mAxisMinimum = mCustomMinimum != null ? mCustomMinimum : dataMin;
        mAxisMaximum = mCustomMaximum != null ? mCustomMaximum : dataMax;
        if (mAxisMaximum <= mAxisMinimum) {
            mAxisMaximum = mAxisMinimum + 1f;
        }
        float range = mAxisMaximum - mAxisMinimum;
        if (mForceLabels) {
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) {
                mEntries[i] = mAxisMinimum + i * range / (mLabelCount - 1);
            }
            return;
        }
        float interval = range / (mLabelCount - 1);
        if (mGranularityEnabled && mGranularity > 0) {
            interval = (float) Math.ceil(interval / mGranularity) * mGranularity;
        }
        float first = (float) Math.ceil(mAxisMinimum / interval) * interval;
        int count = (int) Math.floor((mAxisMaximum - first) / interval) + 1;
        mEntries = new float[Math.max(0, count)];
        for (int i = 0; i < mEntries.length; i++) {
            mEntries[i] = first + i * interval;
        }
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /**
     * The values that get labels, from the last calculate.
     */
    public float[] getEntries() {
        return mEntries;
    }
}
