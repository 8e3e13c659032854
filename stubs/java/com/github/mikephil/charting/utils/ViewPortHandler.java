package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Part of the stand-in for the MPAndroidChart charting library (com.github.mikephil.charting),
 * which no registry here serves: the area of the chart view that the data is drawn in.
 */
public class ViewPortHandler {

    private final RectF mContentRect = new RectF();

    /**
     * The view's size less the room kept free on each side for the axes' labels.
     */
    public void setContent(float width, float height, float offsetLeft, float offsetTop,
                           float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, width - offsetRight),
                Math.max(offsetTop, height - offsetBottom));
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
