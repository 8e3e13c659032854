/*
 * Finds the toolbar, stat cell list and finish button of a stats fragment under a given root view
 * and stores them in the fragment's fields. unbind nulls them again and refuses a second call.
 */
package com.prinonor.flow.finishsession.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;

public class SessionFinishedStatsFragment_ViewBinding implements Unbinder {
  private SessionFinishedStatsFragment target;

  @UiThread
  public SessionFinishedStatsFragment_ViewBinding(SessionFinishedStatsFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStatCellsView = Utils.findRequiredViewAsType(source, R.id.rvStatCells, "field 'mStatCellsView'", RecyclerView.class);
    // The finish button is bound as a plain TextView, so a view of that type or any subclass of it
    // passes the lookup.
    target.mFinishButton = Utils.findRequiredViewAsType(source, R.id.btnFooterGreen, "field 'mFinishButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionFinishedStatsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind throw here.
    this.target = null;

    target.mToolbar = null;
    target.mStatCellsView = null;
    target.mFinishButton = null;
  }
}
