/*
 * Draws a gauge as a 120-degree arc across the top of the view, with a triangular needle rising
 * from a small circle at the bottom centre, and lets touches move it. A single fraction, mProgress
 * from 0 to 1 and starting at 0.5, drives both the split of the arc into two colours and the
 * needle angle. onTouchEvent writes that fraction and invalidates, onDraw reads it, and
 * getProgress and getMood expose it. Bar width, indicator size and the arc rectangle are
 * recomputed from the current width and height on every draw.
 */
package com.prinonor.flow.elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinonor.androidflow.R;

public class MoodBar extends View {

    private static final float MIN_PROGRESS = 0.001f;

    private Paint mProgressPaint;
    private Paint mBarPaint;
    private Paint mIndicatorCirclePaint;
    private Paint mIndicatorPaint;
    private Path mIndicatorPath;

    private float mStartAngle;
    private float mSweepAngle;

    private int mBarWidth;
    private int mIndicatorWidth;

    private RectF mRect = new RectF();
    private float mProgress = 0.5f;

    public MoodBar(Context context) {
        super(context);
        init(context);
    }

    public MoodBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoodBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Resources res = context.getResources();

        // Angles are degrees clockwise from the positive x axis, as Canvas.drawArc uses them, so
        // 270 points straight up: the start is 210 and the sweep is 540 - 420 = 120, an arc from
        // 210 to 330 that is symmetric about the top.
        mStartAngle = 270 - 60;
        mSweepAngle = 540 - 2 * mStartAngle;

        mProgressPaint = new Paint();
        mProgressPaint.setColor(res.getColor(R.color.window_background));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);

        mBarPaint = new Paint();
        mBarPaint.setColor(res.getColor(R.color.grey_very_light));
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setAntiAlias(true);

        mIndicatorCirclePaint = new Paint();
        mIndicatorCirclePaint.setColor(res.getColor(R.color.accent));
        mIndicatorCirclePaint.setAntiAlias(true);

        mIndicatorPaint = new Paint();
        mIndicatorPaint.setColor(res.getColor(R.color.accent));
        mIndicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mIndicatorPaint.setStrokeWidth(1);
        mIndicatorPaint.setAntiAlias(true);

        mIndicatorPath = new Path();
        mIndicatorPath.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        mBarWidth = getWidth() / 8;
        mBarPaint.setStrokeWidth(mBarWidth);
        mProgressPaint.setStrokeWidth(mBarWidth);

        int rectPadding = mBarWidth / 2 + mBarWidth / 4;
        // The oval is twice the view's height, so its centre sits on the bottom edge and only its
        // upper half falls inside the view; the inset of three quarters of the bar width keeps the
        // stroke, which is centred on the oval, inside the edges.
        mRect.set(rectPadding, rectPadding, getWidth() - rectPadding, getHeight() * 2 - rectPadding);

        mIndicatorWidth = getWidth() / 10;

        // draw bar
        float barSweepAngle = mSweepAngle * mProgress;
        // The part from the start up to the progress angle uses the light grey bar paint; for
        // example, progress 0.25 gives a 30-degree sweep from 210.
        canvas.drawArc(mRect, mStartAngle, barSweepAngle, false, mBarPaint);

        // draw progress
        float progressStartAngle = mStartAngle + mSweepAngle * mProgress;
        float progressSweepAngle = mSweepAngle * (1-mProgress);
        // The rest of the arc, from the progress angle to 330, is painted in the window background
        // colour.
        canvas.drawArc(mRect, progressStartAngle, progressSweepAngle, false, mProgressPaint);

        // draw circle
        float circleCenterX = getWidth()/2;
        float circleCenterY = getHeight() - mIndicatorWidth/2;
        canvas.drawCircle(circleCenterX, circleCenterY, mIndicatorWidth/2, mIndicatorCirclePaint);

        // draw indicator
        double angleToXAxis = Math.toRadians(progressStartAngle);

        double px = Math.cos(angleToXAxis);
        double py = Math.sin(angleToXAxis);

        // The tip lies on an ellipse centred at the bottom middle, with radii of half the width
        // and the full height, at the progress angle; at progress 0.5 the angle is 270, with cos 0
        // and sin -1, so the tip is at (width/2, 0).
        float longX = circleCenterX + (float)(getWidth()/2*px);
        float longY = getHeight() + (float)(getHeight()*py);

        px = Math.cos(angleToXAxis - Math.toRadians(90));
        py = Math.sin(angleToXAxis - Math.toRadians(90));

        // Both base corners sit on the indicator circle, 90 degrees either side of the needle
        // direction, so the base is a diameter perpendicular to the needle.
        float leftX = (float)(circleCenterX + mIndicatorWidth/2.0*px);
        float leftY = (float)(circleCenterY + mIndicatorWidth/2.0*py);

        px = Math.cos(Math.toRadians(90) + angleToXAxis);
        py = Math.sin(Math.toRadians(90) + angleToXAxis);

        float rightX = (float)(circleCenterX + mIndicatorWidth/2.0*px);
        float rightY = (float)(circleCenterY + mIndicatorWidth/2.0*py);

        mIndicatorPath.reset();
        mIndicatorPath.moveTo(longX, longY);
        mIndicatorPath.lineTo(leftX, leftY);
        mIndicatorPath.lineTo(rightX, rightY);
        mIndicatorPath.lineTo(longX, longY);

        canvas.drawPath(mIndicatorPath, mIndicatorPaint);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // mBarWidth here is the value left by the latest onDraw, zero before the first draw;
        // onDraw sets the rectangle again from the current size before drawing.
        int rectPadding = mBarWidth / 2 + mBarWidth / 4;
        mRect.set(rectPadding, rectPadding, getWidth() - rectPadding, getHeight() * 2 - rectPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double x = event.getX();
        double y = event.getY();

        float width = getWidth();
        float height = getHeight();

        double circleCenterX = (width/2);
        double circleCenterY = (height - mIndicatorWidth/2.0);

        // Touches below the centre of the indicator circle are not consumed.
        if(y > circleCenterY) {
            return false;
        }

        double baseX = circleCenterX - x;
        double baseY = circleCenterY - y;
        double base  = Math.sqrt(baseX*baseX + baseY*baseY);
        // The sine is the horizontal offset over the distance from the circle centre, so asin
        // gives the touch angle from vertical, positive to the left; the angle becomes 60 minus
        // that, so straight up gives 60 and progress 0.5, 60 degrees left gives 0, 60 degrees
        // right gives 120 and progress 1, and wider angles are clamped.
        double sine  = baseX / base;

        double angle = mSweepAngle - (Math.toDegrees(Math.asin(sine)) + mSweepAngle/2);
        if(angle < 0) {
            angle = 0;
        }
        if(angle > mSweepAngle) {
            angle = mSweepAngle;
        }

        float progress = (float) (angle / mSweepAngle);
        // Changes under MIN_PROGRESS are ignored, which avoids a redraw for tiny moves; the event
        // is still reported handled so the rest of the gesture arrives.
        if(Math.abs(mProgress - progress) < MIN_PROGRESS) {
            return true;
        }

        mProgress = progress;
        invalidate();
        return true;
    }

    public float getProgress() {
        return mProgress;
    }

    public int getMood() {
        // Maps progress to 0..10 by rounding tenths up: 0 gives 0, 0.5 gives 5, 0.51 gives 6 and 1
        // gives 10.
        return (int) (float) Math.ceil(getProgress() * 10);
    }

}
