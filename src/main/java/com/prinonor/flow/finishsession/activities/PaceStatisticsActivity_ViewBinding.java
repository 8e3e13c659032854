/*
 * Looks up the views of a pace statistics screen by id and stores each in a field of the activity,
 * then clears those fields on unbind. The one-argument constructor searches the window's decor
 * view, and the two-argument one searches any root it is given. Each binding serves one target and
 * can be unbound only once.
 */
package com.prinonor.flow.finishsession.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.prinonor.androidflow.R;

public class PaceStatisticsActivity_ViewBinding implements Unbinder {
  private PaceStatisticsActivity target;

  @UiThread
  public PaceStatisticsActivity_ViewBinding(PaceStatisticsActivity target) {
    // The decor view holds the activity's content, so call this only after the layout is set;
    // otherwise the lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaceStatisticsActivity_ViewBinding(PaceStatisticsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or its view has another type. The
    // quoted field name appears in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDurationValueTextView = Utils.findRequiredViewAsType(source, R.id.tvDurationValue, "field 'mDurationValueTextView'", TextView.class);
    target.mDistanceValueTextView = Utils.findRequiredViewAsType(source, R.id.tvDistanceValue, "field 'mDistanceValueTextView'", TextView.class);
    target.mPaceValueTextView = Utils.findRequiredViewAsType(source, R.id.tvPaceValue, "field 'mPaceValueTextView'", TextView.class);
    target.mPaceTableLayout = Utils.findRequiredViewAsType(source, R.id.llPaceTable, "field 'mPaceTableLayout'", LinearLayout.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaceStatisticsActivity target = this.target;
    // this.target is cleared before the fields, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mDurationValueTextView = null;
    target.mDistanceValueTextView = null;
    target.mPaceValueTextView = null;
    target.mPaceTableLayout = null;
    target.mMapView = null;
  }
}
