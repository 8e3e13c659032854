/*
 * Connects an ExerciseDetailsAdapter to the views of one inflated row: the constructor, reached
 * through ButterKnife.bind, looks up each annotated id under the source view and stores it in the
 * adapter's package-private fields, and unbind clears them again.
 */
package com.prinonor.flow.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;

public class ExerciseDetailsAdapter_ViewBinding implements Unbinder {
  private ExerciseDetailsAdapter target;

  @UiThread
  public ExerciseDetailsAdapter_ViewBinding(ExerciseDetailsAdapter target, View source) {
    this.target = target;

    // Only the title lookup is required and fails when tvTitle is absent; the optional lookups
    // store null for missing ids, which lets header and text rows bind.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitleTextView'", TextView.class);
    target.mFlagTextView = Utils.findOptionalViewAsType(source, R.id.tvFlag, "field 'mFlagTextView'", TextView.class);
    target.mTimeLayout = Utils.findOptionalViewAsType(source, R.id.llTime, "field 'mTimeLayout'", LinearLayout.class);
    target.mTimeTextView = Utils.findOptionalViewAsType(source, R.id.tvTime, "field 'mTimeTextView'", TextView.class);
    target.mRepetitionsLayout = Utils.findOptionalViewAsType(source, R.id.llRepetitions, "field 'mRepetitionsLayout'", LinearLayout.class);
    target.mRepetitionsTextView = Utils.findOptionalViewAsType(source, R.id.tvRepetitions, "field 'mRepetitionsTextView'", TextView.class);
    target.mDistanceLayout = Utils.findOptionalViewAsType(source, R.id.llDistance, "field 'mDistanceLayout'", LinearLayout.class);
    target.mDistanceTextView = Utils.findOptionalViewAsType(source, R.id.tvDistance, "field 'mDistanceTextView'", TextView.class);
    target.mCadenceLayout = Utils.findOptionalViewAsType(source, R.id.llCadence, "field 'mCadenceLayout'", LinearLayout.class);
    target.mCadenceTextView = Utils.findOptionalViewAsType(source, R.id.tvCadence, "field 'mCadenceTextView'", TextView.class);
    target.mWeightLayout = Utils.findOptionalViewAsType(source, R.id.llWeight, "field 'mWeightLayout'", LinearLayout.class);
    target.mWeightTextView = Utils.findOptionalViewAsType(source, R.id.tvWeight, "field 'mWeightTextView'", TextView.class);
    target.mDividerLayout = Utils.findOptionalViewAsType(source, R.id.llDivider, "field 'mDividerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseDetailsAdapter target = this.target;
    // Clearing target first means a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the adapter's references to the row views.
    target.mTitleTextView = null;
    target.mFlagTextView = null;
    target.mTimeLayout = null;
    target.mTimeTextView = null;
    target.mRepetitionsLayout = null;
    target.mRepetitionsTextView = null;
    target.mDistanceLayout = null;
    target.mDistanceTextView = null;
    target.mCadenceLayout = null;
    target.mCadenceTextView = null;
    target.mWeightLayout = null;
    target.mWeightTextView = null;
    target.mDividerLayout = null;
  }
}
