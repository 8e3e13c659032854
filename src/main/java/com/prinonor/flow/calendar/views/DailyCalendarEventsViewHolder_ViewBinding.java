/*
 * Connects a DailyCalendarEventsViewHolder to the views of its row layout and can disconnect them
 * later. The constructor looks up each of the seven fields by id inside the given root and assigns
 * it. unbind clears them again and may run only once per binding.
 */
package com.prinonor.flow.calendar.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;

public class DailyCalendarEventsViewHolder_ViewBinding implements Unbinder {
  private DailyCalendarEventsViewHolder target;

  @UiThread
  public DailyCalendarEventsViewHolder_ViewBinding(DailyCalendarEventsViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has the wrong type,
    // so a mismatched layout fails at bind time.
    target.mEventCellLayout = Utils.findRequiredViewAsType(source, R.id.llEventCell, "field 'mEventCellLayout'", LinearLayout.class);
    target.mStartsAtTextView = Utils.findRequiredViewAsType(source, R.id.tvStartsAt, "field 'mStartsAtTextView'", TextView.class);
    target.mEndsAtTextView = Utils.findRequiredViewAsType(source, R.id.tvEndsAt, "field 'mEndsAtTextView'", TextView.class);
    // No type check here, because the field is a plain View.
    target.mTypeBarView = Utils.findRequiredView(source, R.id.vTypeBar, "field 'mTypeBarView'");
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitleTextView'", TextView.class);
    target.mStateTextView = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'mStateTextView'", TextView.class);
    target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'mDurationTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyCalendarEventsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field so the holder no longer refers to the row's views.
    target.mEventCellLayout = null;
    target.mStartsAtTextView = null;
    target.mEndsAtTextView = null;
    target.mTypeBarView = null;
    target.mTitleTextView = null;
    target.mStateTextView = null;
    target.mDurationTextView = null;
  }
}
