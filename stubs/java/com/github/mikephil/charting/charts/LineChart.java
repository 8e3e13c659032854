/*
 * Keeps the data and axis objects it hands out and, on each draw, sizes the axes to the data
 * bounds, reserves margins for the labels, maps values to pixels through the transformers and
 * draws the y axes, the x axis through its renderer, then each data set.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), which no registry here
 * serves. Not a chart renderer: a plain view that keeps the data and settings it is given and
 * draws each data set as a simple line against the left axis, with the axis lines, grid lines
 * and labels the axes ask for. It has no gestures, legend or description drawing.
 */
public class LineChart extends View {

    private static final float TEXT_SIZE_DP = 10f;
    private static final float OFFSET_DP = 8f;

    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer mLeftTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightTransformer = new Transformer(mViewPortHandler);
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XAxisRenderer mXAxisRenderer;
    private LineData mData;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftTransformer);
    }

    public void setData(LineData data) {
        mData = data;
    }

    public LineData getLineData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    /**
     * Does nothing in this stub; MPAndroidChart's setTouchEnabled turns the chart's touch gestures
     * on or off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftTransformer : mRightTransformer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text.
        if (mData == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = TEXT_SIZE_DP * density;
        float offset = OFFSET_DP * density;
        mPaint.setTextSize(textSize);

        float[] bounds = mData.getBounds();
        mXAxis.calculate(bounds[0], bounds[1]);
        mAxisLeft.calculate(bounds[2], bounds[3]);
        mAxisRight.calculate(bounds[2], bounds[3]);

        boolean xLabels = mXAxis.isEnabled();
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float labelHeight = textSize * 1.5f;
        mViewPortHandler.setContent(getWidth(), getHeight(),
                offset + labelWidth(mAxisLeft),
                offset + (xLabels && !xBottom ? labelHeight : 0),
                offset + labelWidth(mAxisRight),
                offset + (xLabels && xBottom ? labelHeight : 0));
        mLeftTransformer.prepare(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(),
                mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mRightTransformer.prepare(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(),
                mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());

        drawYAxis(canvas, mAxisLeft, mLeftTransformer, textSize, density);
        drawYAxis(canvas, mAxisRight, mRightTransformer, textSize, density);
        mXAxisRenderer.renderAxis(canvas, textSize, density);
        for (LineDataSet dataSet : mData.getDataSets()) {
            drawDataSet(canvas, dataSet, textSize, density);
        }
    }

    private float labelWidth(YAxis axis) {
        float width = 0;
        if (axis.isEnabled()) {
            for (float value : axis.getEntries()) {
                width = Math.max(width, mPaint.measureText(
                        axis.getValueFormatter().getFormattedValue(value, axis)));
            }
        }
        return width;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer, float textSize,
                           float density) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float lineX = left ? content.left : content.right;
        float[] entries = axis.getEntries();
        float[] points = new float[entries.length * 2];
        for (int i = 0; i < entries.length; i++) {
            points[i * 2 + 1] = entries[i];
        }
        transformer.pointValuesToPixel(points);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(axis.getAxisLineColor());
        mPaint.setStrokeWidth(axis.getAxisLineWidth() * density);
        if (axis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < entries.length; i++) {
                canvas.drawLine(content.left, points[i * 2 + 1], content.right, points[i * 2 + 1], mPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(lineX, content.top, lineX, content.bottom, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? lineX - textSize / 2 : lineX + textSize / 2;
        for (int i = 0; i < entries.length; i++) {
            canvas.drawText(axis.getValueFormatter().getFormattedValue(entries[i], axis),
                    textX, points[i * 2 + 1] + textSize / 3, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawDataSet(Canvas canvas, LineDataSet dataSet, float textSize, float density) {
        float[] points = new float[dataSet.getEntries().size() * 2];
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            Entry entry = dataSet.getEntries().get(i);
            points[i * 2] = entry.getX();
            points[i * 2 + 1] = entry.getY();
        }
        mLeftTransformer.pointValuesToPixel(points);

        Path path = new Path();
        for (int i = 0; i < points.length; i += 2) {
            if (i == 0) {
                path.moveTo(points[i], points[i + 1]);
            } else {
                path.lineTo(points[i], points[i + 1]);
            }
        }
        mPaint.setColor(dataSet.getColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dataSet.getLineWidth() * density);
        canvas.drawPath(path, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < points.length; i += 2) {
            if (dataSet.isDrawCirclesEnabled()) {
                canvas.drawCircle(points[i], points[i + 1], 4 * density, mPaint);
            }
            if (dataSet.isDrawValuesEnabled()) {
                canvas.drawText(String.valueOf(Math.round(dataSet.getEntries().get(i / 2).getY())),
                        points[i], points[i + 1] - textSize / 2, mPaint);
            }
        }
    }
}
