/*
 * Binds the activity's required pager view into its field and clears it again on unbind; the
 * one-argument constructor uses the window's decor view as the root for the lookup.
 */
package com.prinonor.flow.finishsession.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;
import com.prinonor.flow.finishsession.views.FinishSessionViewPager;

public class FinishSessionActivity_ViewBinding implements Unbinder {
  private FinishSessionActivity target;

  @UiThread
  public FinishSessionActivity_ViewBinding(FinishSessionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FinishSessionActivity_ViewBinding(FinishSessionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the layout lacks this id or the view is not a
    // FinishSessionViewPager.
    target.mFinishSessionViewPager = Utils.findRequiredViewAsType(source, R.id.finishSessionViewPager, "field 'mFinishSessionViewPager'", FinishSessionViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinishSessionActivity target = this.target;
    // Nulling target right after this check makes a second unbind call throw instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFinishSessionViewPager = null;
  }
}
