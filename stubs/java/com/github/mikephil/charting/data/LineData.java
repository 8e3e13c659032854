package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in for the MPAndroidChart charting library (com.github.mikephil.charting),
 * which no registry here serves: the lines of a line chart.
 */
public class LineData {

    private final List<LineDataSet> mDataSets;

    public LineData(LineDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    /**
     * The smallest and largest x and y over all points, as {xMin, xMax, yMin, yMax}; all 0
     * without points.
     */
    public float[] getBounds() {
        float[] bounds = null;
        for (LineDataSet dataSet : mDataSets) {
            for (Entry entry : dataSet.getEntries()) {
                if (bounds == null) {
                    bounds = new float[] {entry.getX(), entry.getX(), entry.getY(), entry.getY()};
                }
                bounds[0] = Math.min(bounds[0], entry.getX());
                bounds[1] = Math.max(bounds[1], entry.getX());
                bounds[2] = Math.min(bounds[2], entry.getY());
                bounds[3] = Math.max(bounds[3], entry.getY());
            }
        }
        return bounds != null ? bounds : new float[4];
    }
}
