/*
 * Grows or shrinks a view by rewriting its layout height on every animation frame.
 */
package com.prinonor.flow.elements;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height from its height at construction to the target height.
 */
public class ResizeAnimation extends Animation {
    private final View mView;
    private final int mStartHeight;
    private final int mTargetHeight;

    public ResizeAnimation(View view, int targetHeight) {
        mView = view;
        // The start height is read once here, so a view not yet laid out starts from 0.
        mStartHeight = view.getHeight();
        mTargetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 100 to 300 px at interpolated time 0.5: 100 + (int)(200 * 0.5) = 200.
        mView.getLayoutParams().height = mStartHeight + (int) ((mTargetHeight - mStartHeight) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
