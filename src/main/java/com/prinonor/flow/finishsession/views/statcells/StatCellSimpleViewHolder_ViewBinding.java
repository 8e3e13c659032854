/*
 * Fills and clears the simple stat cell's layout and two text views. The constructor resolves each
 * one by id under the given root and throws if a view is missing or has the wrong type. The unbind
 * method nulls the fields and the stored target.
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

public class StatCellSimpleViewHolder_ViewBinding implements Unbinder {
  private StatCellSimpleViewHolder target;

  @UiThread
  public StatCellSimpleViewHolder_ViewBinding(StatCellSimpleViewHolder target, View source) {
    this.target = target;

    target.mStatCellLayout = Utils.findRequiredViewAsType(source, R.id.rlStatCell, "field 'mStatCellLayout'", RelativeLayout.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitleTextView'", TextView.class);
    target.mValueTextView = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'mValueTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatCellSimpleViewHolder target = this.target;
    // Calling unbind twice throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatCellLayout = null;
    target.mTitleTextView = null;
    target.mValueTextView = null;
  }
}
