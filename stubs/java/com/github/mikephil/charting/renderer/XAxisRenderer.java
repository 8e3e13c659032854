package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Part of the stand-in for the MPAndroidChart charting library (com.github.mikephil.charting),
 * which no registry here serves: draws the x-axis line, its grid lines and its labels at the
 * values that the axis has worked out.
 */
public class XAxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    /**
     * Draws the axis line, grid lines and labels, with labels of the given text size in pixels and
     * lines 1 dp wide scaled by density.
     */
    public void renderAxis(Canvas c, float textSize, float density) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? content.bottom : content.top;
        float[] entries = mXAxis.getEntries();
        float[] points = new float[entries.length * 2];
        for (int i = 0; i < entries.length; i++) {
            points[i * 2] = entries[i];
        }
        mTrans.pointValuesToPixel(points);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mXAxis.getAxisLineColor());
        mPaint.setStrokeWidth(mXAxis.getAxisLineWidth() * density);
        if (mXAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < entries.length; i++) {
                c.drawLine(points[i * 2], content.top, points[i * 2], content.bottom, mPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            c.drawLine(content.left, lineY, content.right, lineY, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(textSize);
        float textY = bottom ? lineY + textSize * 1.2f : lineY - textSize * 0.4f;
        for (int i = 0; i < entries.length; i++) {
            String label = mXAxis.getValueFormatter().getFormattedValue(entries[i], mXAxis);
            float width = mPaint.measureText(label);
            float x = points[i * 2] - width / 2;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                if (i == 0) {
                    x = Math.max(x, content.left);
                } else if (i == entries.length - 1) {
                    x = Math.min(x, content.right - width);
                }
            }
            c.drawText(label, x, textY, mPaint);
        }
    }
}
