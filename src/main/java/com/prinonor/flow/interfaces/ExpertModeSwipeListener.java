/*
 * Turns a swipe on one list row into a collapse animation that removes it. The first swipe start
 * records the row's height and builds an animation that shrinks the row over SLIDE_AWAY_TIME
 * milliseconds. Dragging fades the row by the share of its width still uncovered. The collapse
 * starts once, either when the row opens or when the fade reaches 0.2. The row's clickable tag is
 * false during a swipe and true again when it closes.
 */
package com.prinonor.flow.interfaces;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;

import com.daimajia.swipe.SwipeLayout;
import com.prinonor.androidflow.R;

public class ExpertModeSwipeListener implements SwipeLayout.SwipeListener {

    public static final int SLIDE_AWAY_TIME = 200;

    private View mConvertView;
    private boolean mSwipePointOfNoReturn;
    private Animation mSwipeAnimOut;
    private int mSwipeBaseHeight = 0;
    private Animation.AnimationListener mSwipeAnimationListener;

    public ExpertModeSwipeListener(View convertView, Animation.AnimationListener animationListener){
        mConvertView = convertView;
        mSwipeAnimationListener = animationListener;
    }

    @Override
    public void onStartOpen(SwipeLayout layout) {
        mConvertView.setTag(R.id.expertModeClickable, false);

        // The height and animation are built only once, so later swipes reuse the first recorded
        // height.
        if (mSwipeBaseHeight == 0) {
            mSwipeBaseHeight = mConvertView.getHeight();
            mSwipeAnimOut = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    // Height shrinks linearly; a 100 px row is 50 px at half time and is clamped
                    // to 1 px, never 0.
                    mConvertView.setLayoutParams(
                            new AbsListView.LayoutParams(
                                    AbsListView.LayoutParams.MATCH_PARENT,
                                    Math.max(1, (int) (mSwipeBaseHeight * (1f - interpolatedTime))
                                    )));
                }
            };
            mSwipeAnimOut.setDuration(SLIDE_AWAY_TIME);
            mSwipeAnimOut.setAnimationListener(mSwipeAnimationListener);
        }
    }

    @Override
    public void onOpen(SwipeLayout layout) {
        // The flag keeps the collapse from starting more than once, whether it is reached here or
        // from onUpdate.
        if (mConvertView != null && !mSwipePointOfNoReturn) {
            mSwipePointOfNoReturn = true;
            mConvertView.startAnimation(mSwipeAnimOut);
        }
    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onClose(SwipeLayout layout) {
        mConvertView.setTag(R.id.expertModeClickable, true);
    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        if (mConvertView != null && mSwipeAnimOut != null) {
            // Example: width 400 and offset -320 give (400-320)/400 = 0.2, which triggers the
            // collapse.
            float alpha = (mConvertView.getWidth() - Math.abs(leftOffset))
                    / (float) mConvertView.getWidth();
            if (!mSwipePointOfNoReturn) {
                mConvertView.setAlpha(Math.max(alpha, 0.2f));
            }

            if (alpha <= 0.2 && !mSwipePointOfNoReturn) {
                onOpen(layout);
            }
        }
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

    }
}
