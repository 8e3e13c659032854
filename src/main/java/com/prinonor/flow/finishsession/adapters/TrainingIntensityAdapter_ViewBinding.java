/*
 * Fills the adapter's label and selection-indicator fields from a given row view and nulls them
 * again on unbind; the only constructor takes that row view as the lookup root.
 */
package com.prinonor.flow.finishsession.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.TextViewFont;

public class TrainingIntensityAdapter_ViewBinding implements Unbinder {
  private TrainingIntensityAdapter target;

  @UiThread
  public TrainingIntensityAdapter_ViewBinding(TrainingIntensityAdapter target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the row layout lacks the id or the view has a different
    // type.
    target.mIntensityLabelTextView = Utils.findRequiredViewAsType(source, R.id.tvIntensityLabel, "field 'mIntensityLabelTextView'", TextView.class);
    target.mIntensitySelectionIndicator = Utils.findRequiredViewAsType(source, R.id.intensitySelectionIndicator, "field 'mIntensitySelectionIndicator'", TextViewFont.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingIntensityAdapter target = this.target;
    // A second unbind throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIntensityLabelTextView = null;
    target.mIntensitySelectionIndicator = null;
  }
}
