/*
 * Connects three views of the daily calendar layout to fields of its fragment and later clears
 * them. The constructor fills the fields from the given root view, and unbind sets them back to
 * null, so the fragment holds no views after they are gone.
 */
package com.prinonor.flow.calendar.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;

public class DailyCalendarEventsFragment_ViewBinding implements Unbinder {
  private DailyCalendarEventsFragment target;

  @UiThread
  public DailyCalendarEventsFragment_ViewBinding(DailyCalendarEventsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.mCalendarEmptyPlaceholder = Utils.findRequiredViewAsType(source, R.id.rlCalendarEmptyPlaceholder, "field 'mCalendarEmptyPlaceholder'", RelativeLayout.class);
    target.mCalendarRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvCalendar, "field 'mCalendarRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyCalendarEventsFragment target = this.target;
    // A second unbind is refused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarEmptyPlaceholder = null;
    target.mCalendarRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
