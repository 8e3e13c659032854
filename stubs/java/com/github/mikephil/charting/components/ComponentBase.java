package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Part of the stand-in for the MPAndroidChart charting library (com.github.mikephil.charting),
 * which no registry here serves: what every part of a chart has, whether it is drawn and the
 * colour of its text.
 */
public abstract class ComponentBase {

    private boolean mEnabled = true;
    private int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
