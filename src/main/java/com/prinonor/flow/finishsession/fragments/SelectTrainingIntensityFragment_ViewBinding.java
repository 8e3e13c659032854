/*
 * Sets the fragment's list field and footer field from a root view, throwing if either id is
 * missing or has the wrong type, and nulls both on unbind. No click listeners are set here,
 * because the fragment attaches its own. A second unbind throws because target is cleared first.
 */
package com.prinonor.flow.finishsession.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;

public class SelectTrainingIntensityFragment_ViewBinding implements Unbinder {
  private SelectTrainingIntensityFragment target;

  @UiThread
  public SelectTrainingIntensityFragment_ViewBinding(SelectTrainingIntensityFragment target,
      View source) {
    this.target = target;

    target.mSelectIntensityListView = Utils.findRequiredViewAsType(source, R.id.lvSelectIntensity, "field 'mSelectIntensityListView'", ListView.class);
    target.mFooterButtonTextView = Utils.findRequiredViewAsType(source, R.id.btnFooterGreen, "field 'mFooterButtonTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectTrainingIntensityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectIntensityListView = null;
    target.mFooterButtonTextView = null;
  }
}
