/*
 * Connects GuidedTrainingActivity's nineteen view fields to views in its layout and clears them
 * again. The one-argument constructor delegates to the two-argument one, with the window's decor
 * view as the search root. The two-argument constructor assigns each field from an id lookup under
 * source, and unbind resets the same nineteen fields to null. Each lookup throws when the id is
 * absent or the view is of another class, so binding has to happen after the views exist. Any
 * layout change must be matched here.
 */
package com.prinonor.flow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.LockableListView;

public class GuidedTrainingActivity_ViewBinding implements Unbinder {
  private GuidedTrainingActivity target;

  @UiThread
  public GuidedTrainingActivity_ViewBinding(GuidedTrainingActivity target) {
    // The decor view is the root of the whole window, so ids in the content view and the toolbar
    // are both found. This only works once the content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuidedTrainingActivity_ViewBinding(GuidedTrainingActivity target, View source) {
    this.target = target;

    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'mContainerLayout'", LinearLayout.class);
    // Bound as the custom LockableListView class, so the layout must declare that exact view type
    // at this id.
    target.mCurrentExerciseView = Utils.findRequiredViewAsType(source, R.id.lvCurrentExercise, "field 'mCurrentExerciseView'", LockableListView.class);
    target.mDividerBigLayout = Utils.findRequiredViewAsType(source, R.id.llDividerBig, "field 'mDividerBigLayout'", LinearLayout.class);
    target.mWeightTextView = Utils.findRequiredViewAsType(source, R.id.tvWeight, "field 'mWeightTextView'", TextView.class);
    target.mFooterButtonLayout = Utils.findRequiredViewAsType(source, R.id.llFooterButton, "field 'mFooterButtonLayout'", LinearLayout.class);
    // Although its id names a button, the view is only required to be a TextView, and the field
    // uses it for the title text.
    target.mCenterButtonTitleTextView = Utils.findRequiredViewAsType(source, R.id.btnFooterGreen, "field 'mCenterButtonTitleTextView'", TextView.class);
    target.mCurrentExerciseTextView = Utils.findRequiredViewAsType(source, R.id.tvCurrentExercise, "field 'mCurrentExerciseTextView'", TextView.class);
    target.mChronometer = Utils.findRequiredViewAsType(source, R.id.chElapsedTime, "field 'mChronometer'", Chronometer.class);
    target.mHeartRateTextView = Utils.findRequiredViewAsType(source, R.id.tvCurrentPulse, "field 'mHeartRateTextView'", TextView.class);
    target.mSessionProgressBar = Utils.findRequiredViewAsType(source, R.id.pbSessionProgress, "field 'mSessionProgressBar'", ProgressBar.class);
    target.mSessionFooterLayout = Utils.findRequiredViewAsType(source, R.id.llSessionFooter, "field 'mSessionFooterLayout'", LinearLayout.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.flVideo, "field 'mVideoLayout'", FrameLayout.class);
    target.mExerciseVideoView = Utils.findRequiredViewAsType(source, R.id.vvExercise, "field 'mExerciseVideoView'", VideoView.class);
    target.mErrorImageView = Utils.findRequiredViewAsType(source, R.id.ivError, "field 'mErrorImageView'", ImageView.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'mLoadingProgressBar'", ProgressBar.class);
    target.mNoImageImageView = Utils.findRequiredViewAsType(source, R.id.ivNoImage, "field 'mNoImageImageView'", ImageView.class);
    target.mContainerHrFromTo = Utils.findRequiredViewAsType(source, R.id.llHeartRateFromTo, "field 'mContainerHrFromTo'", LinearLayout.class);
    target.mTvHrFromTo = Utils.findRequiredViewAsType(source, R.id.tvHeartRateFromTo, "field 'mTvHrFromTo'", TextView.class);
    // Typed as the support-library Toolbar, so a framework Toolbar at this id would fail the class
    // check.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidedTrainingActivity target = this.target;
    // unbind works only once; after the first call the target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding no longer refers to the activity.
    this.target = null;

    target.mContainerLayout = null;
    target.mCurrentExerciseView = null;
    target.mDividerBigLayout = null;
    target.mWeightTextView = null;
    target.mFooterButtonLayout = null;
    target.mCenterButtonTitleTextView = null;
    target.mCurrentExerciseTextView = null;
    target.mChronometer = null;
    target.mHeartRateTextView = null;
    target.mSessionProgressBar = null;
    target.mSessionFooterLayout = null;
    target.mVideoLayout = null;
    target.mExerciseVideoView = null;
    target.mErrorImageView = null;
    target.mLoadingProgressBar = null;
    target.mNoImageImageView = null;
    target.mContainerHrFromTo = null;
    target.mTvHrFromTo = null;
    target.mToolbar = null;
  }
}
