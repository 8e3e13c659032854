/*
 * Animates a view's layout height between 0 and a target height to expand or collapse it. The
 * target is the height cached in the view's tag by calculateHeightForWrapContent, or else the
 * current layout height. A view that wraps its content should therefore be measured first. Each
 * frame writes a height into the layout params and asks for a new layout.
 */
package com.prinonor.flow.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.prinonor.androidflow.R;

public class ExpandAnimation extends Animation {
    private View mAnimatedView;
    private int mEndHeight;
    private boolean mExpand;

    /**
     * expandOrHide true expands. Expanding sets the height to 0 and shows the view at once, so the
     * first frame starts collapsed.
     */
    public ExpandAnimation(View view, int duration, boolean expandOrHide) {
        setDuration(duration);
        mAnimatedView = view;

        if (view.getTag(R.id.expertModeExpandedHeight) != null) {
            // We know the expanded height from before, so use that
            mEndHeight = (int)(long) view.getTag(R.id.expertModeExpandedHeight);
        }
        else {
            // We do not know what the expanded card height will be
            mEndHeight = mAnimatedView.getLayoutParams().height;
        }

        mExpand = expandOrHide;
        if (mExpand){
            mAnimatedView.getLayoutParams().height = 0;
            mAnimatedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Example: with mEndHeight 400 and interpolatedTime 0.25, expanding sets 100 and
        // collapsing sets 300.
        if(interpolatedTime < 1.0f){
            if (mExpand){
                mAnimatedView.getLayoutParams().height = (int)(mEndHeight * interpolatedTime);
            } else {
                mAnimatedView.getLayoutParams().height = mEndHeight - (int)(mEndHeight * interpolatedTime);
            }

        } else {
            if (mExpand){
                mAnimatedView.getLayoutParams().height = mEndHeight;
            } else {
                // The view is hidden before its height is restored, so the full height is never
                // drawn and a later animation without a cached tag still finds it.
                mAnimatedView.getLayoutParams().height = 0;
                mAnimatedView.setVisibility(View.GONE);
                // Set the height to the original layout measurements
                mAnimatedView.getLayoutParams().height = mEndHeight;
            }
        }

        try {
            // On API 18 and above, layout is not requested while the view is in a layout pass;
            // below that nothing is requested unless the check throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!mAnimatedView.isInLayout()) {
                    mAnimatedView.requestLayout();
                }
            }
        } catch (Exception e) {
            mAnimatedView.requestLayout();
        }
    }

    /**
     * Measures the view with the screen width as an upper bound and no height limit. It only ever
     * grows the layout height and caches the new height as a Long tag. A measured 520 against a
     * current 300 sets 520, while a measured 200 leaves 300 and no tag.
     */
    public static void calculateHeightForWrapContent(Context context, final View view) {
        context.getResources();
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                Resources.getSystem().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        int height = view.getMeasuredHeight();

        // WRAP_CONTENT (-2) and MATCH_PARENT (-1) are negative, so any positive measured height
        // replaces them.
        if (height > view.getLayoutParams().height) {
            view.getLayoutParams().height = height;
            view.setTag(R.id.expertModeExpandedHeight, Long.valueOf(height));
        }
    }

}
