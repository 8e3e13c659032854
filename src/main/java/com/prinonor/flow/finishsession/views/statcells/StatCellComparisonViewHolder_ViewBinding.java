/*
 * Connects the five annotated view fields of a StatCellComparisonViewHolder to views found by id
 * inside a source view, and sets them back to null on unbind. Building it fails if any id is
 * missing or has the wrong view type, and unbind may be called only once.
 */
package com.prinonor.flow.finishsession.views.statcells;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;

public class StatCellComparisonViewHolder_ViewBinding implements Unbinder {
  private StatCellComparisonViewHolder target;

  @UiThread
  public StatCellComparisonViewHolder_ViewBinding(StatCellComparisonViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, with the field name in the message, if
    // the id is absent from source or the view cannot be cast, so a faulty layout fails here
    // rather than in a later setter.
    target.mStatCellLayout = Utils.findRequiredViewAsType(source, R.id.rlStatCell, "field 'mStatCellLayout'", RelativeLayout.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitleTextView'", TextView.class);
    target.mComparedTextView = Utils.findRequiredViewAsType(source, R.id.tvComparedValue, "field 'mComparedTextView'", TextView.class);
    target.mPlannedTextView = Utils.findRequiredViewAsType(source, R.id.tvPlannedValue, "field 'mPlannedTextView'", TextView.class);
    target.mActualTextView = Utils.findRequiredViewAsType(source, R.id.tvActualValue, "field 'mActualTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatCellComparisonViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws instead of quietly
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the holder's references are dropped; the views themselves are left unchanged.
    target.mStatCellLayout = null;
    target.mTitleTextView = null;
    target.mComparedTextView = null;
    target.mPlannedTextView = null;
    target.mActualTextView = null;
  }
}
