/*
 * Assigns the six annotated views of a StatCellGpsDataViewHolder from a source view by id, and
 * nulls them again on unbind. Each lookup throws IllegalStateException if the id is missing or the
 * view has another type, so the layout must contain all six views.
 */
package com.prinonor.flow.finishsession.views.statcells;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.prinonor.androidflow.R;

public class StatCellGpsDataViewHolder_ViewBinding implements Unbinder {
  private StatCellGpsDataViewHolder target;

  @UiThread
  public StatCellGpsDataViewHolder_ViewBinding(StatCellGpsDataViewHolder target,
      View source) {
    this.target = target;

    target.mStatCellLayout = Utils.findRequiredViewAsType(source, R.id.rlStatCell, "field 'mStatCellLayout'", RelativeLayout.class);
    target.mStatCellNoDataLayout = Utils.findRequiredViewAsType(source, R.id.rlStatCellNoData, "field 'mStatCellNoDataLayout'", RelativeLayout.class);
    target.mMapPlaceholderImageView = Utils.findRequiredViewAsType(source, R.id.ivMapPlaceholder, "field 'mMapPlaceholderImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitleTextView'", TextView.class);
    target.mValueTextView = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'mValueTextView'", TextView.class);
    // The holder's constructor calls mMapView.onCreate right after its super constructor, so this
    // assignment must have happened by then, or that call throws NullPointerException.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatCellGpsDataViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatCellLayout = null;
    target.mStatCellNoDataLayout = null;
    target.mMapPlaceholderImageView = null;
    target.mTitleTextView = null;
    target.mValueTextView = null;
    // Only the reference is dropped; no MapView lifecycle method such as onPause or onDestroy is
    // called here.
    target.mMapView = null;
  }
}
