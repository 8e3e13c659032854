/*
 * Connects FinishedSessionsStatisticsFragment's view fields to views found under a given root
 * view, and clears them again. The constructor resolves each layout id under source and assigns
 * the result to the matching field. unbind sets the same fields back to null and can succeed only
 * once per binding. Utils.findRequiredViewAsType throws when an id is missing or its view has a
 * different class, so the layout and these lookups must stay in step.
 */
package com.prinonor.flow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.TextViewFont;

public class FinishedSessionsStatisticsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  private FinishedSessionsStatisticsFragment target;

  @UiThread
  public FinishedSessionsStatisticsFragment_ViewBinding(FinishedSessionsStatisticsFragment target,
      View source) {
    this.target = target;

    // Field and id names differ: tvTitle holds the duration and tvSubcaption holds the date.
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvDuration'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tvSubcaption, "field 'mTvDate'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'mTvDistance'", TextView.class);
    target.mTvDistanceUnit = Utils.findRequiredViewAsType(source, R.id.tvDistanceUnit, "field 'mTvDistanceUnit'", TextView.class);
    target.mTvAvgHr = Utils.findRequiredViewAsType(source, R.id.tvAvgHeartRate, "field 'mTvAvgHr'", TextView.class);
    target.mTvAvgSpeed = Utils.findRequiredViewAsType(source, R.id.tvAvgSpeed, "field 'mTvAvgSpeed'", TextView.class);
    target.mTvSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tvSpeedUnit, "field 'mTvSpeedUnit'", TextView.class);
    target.mTvIndicator1 = Utils.findRequiredViewAsType(source, R.id.tvIndicator1, "field 'mTvIndicator1'", TextViewFont.class);
    target.mTvIndicator2 = Utils.findRequiredViewAsType(source, R.id.tvIndicator2, "field 'mTvIndicator2'", TextViewFont.class);
    target.mTvIndicator3 = Utils.findRequiredViewAsType(source, R.id.tvIndicator3, "field 'mTvIndicator3'", TextViewFont.class);
    target.mTvIndicator4 = Utils.findRequiredViewAsType(source, R.id.tvIndicator4, "field 'mTvIndicator4'", TextViewFont.class);
    target.mTvIndicator5 = Utils.findRequiredViewAsType(source, R.id.tvIndicator5, "field 'mTvIndicator5'", TextViewFont.class);
    target.mTvIndicator6 = Utils.findRequiredViewAsType(source, R.id.tvIndicator6, "field 'mTvIndicator6'", TextViewFont.class);
    target.mTvIntensityLevel = Utils.findRequiredViewAsType(source, R.id.tvIntensityLevel, "field 'mTvIntensityLevel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinishedSessionsStatisticsFragment target = this.target;
    // A second unbind fails here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so this binding cannot touch the fragment again.
    this.target = null;

    target.mTvDuration = null;
    target.mTvDate = null;
    target.mTvDistance = null;
    target.mTvDistanceUnit = null;
    target.mTvAvgHr = null;
    target.mTvAvgSpeed = null;
    target.mTvSpeedUnit = null;
    target.mTvIndicator1 = null;
    target.mTvIndicator2 = null;
    target.mTvIndicator3 = null;
    target.mTvIndicator4 = null;
    target.mTvIndicator5 = null;
    target.mTvIndicator6 = null;
    target.mTvIntensityLevel = null;
  }
}
