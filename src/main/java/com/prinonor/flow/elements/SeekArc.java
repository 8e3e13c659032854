package com.prinonor.flow.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.prinonor.androidflow.R;

/**
 * A circular progress arc inside the view's padding. It starts at twelve o'clock and runs
 * clockwise; progress goes from 0 (empty) to 1000 (full circle). Colour and stroke width are set
 * on the progress paint.
 */
public class SeekArc extends View {
    private static final int MAX_PROGRESS = 1000;
    private static final float DEFAULT_STROKE_WIDTH_DP = 4f;

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mProgress;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.accent));
    }

    public Paint getProgressPaint() {
        return mProgressPaint;
    }

    /**
     * Values outside 0..1000 are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the circle, so half of it is kept inside the padding too.
        float halfStroke = mProgressPaint.getStrokeWidth() / 2f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f - halfStroke;
        if (radius <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        mArcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawArc(mArcRect, -90f, 360f * mProgress / MAX_PROGRESS, false, mProgressPaint);
    }
}
