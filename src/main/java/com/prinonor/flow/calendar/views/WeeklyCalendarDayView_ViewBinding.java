/*
 * Connects a WeeklyCalendarDayView's three text-view fields to views found inside a root view, and
 * clears them again on unbind, which may run only once.
 */
package com.prinonor.flow.calendar.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;

public class WeeklyCalendarDayView_ViewBinding implements Unbinder {
  private WeeklyCalendarDayView target;

  @UiThread
  public WeeklyCalendarDayView_ViewBinding(WeeklyCalendarDayView target) {
    // Uses the day view itself as the search root, so the ids must belong to its own children.
    this(target, target);
  }

  @UiThread
  public WeeklyCalendarDayView_ViewBinding(WeeklyCalendarDayView target, View source) {
    this.target = target;

    // A missing id, or a view of another type, throws at bind time and names the field.
    target.mDayOfWeekTextView = Utils.findRequiredViewAsType(source, R.id.tvDayOfWeekLetter, "field 'mDayOfWeekTextView'", TextView.class);
    target.mDayOfMonthTextView = Utils.findRequiredViewAsType(source, R.id.tvDayOfMonthNumber, "field 'mDayOfMonthTextView'", TextView.class);
    target.mDayOfMonthDotTextView = Utils.findRequiredViewAsType(source, R.id.tvDayOfMonthDot, "field 'mDayOfMonthDotTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeeklyCalendarDayView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields so the day view no longer refers to the bound views.
    target.mDayOfWeekTextView = null;
    target.mDayOfMonthTextView = null;
    target.mDayOfMonthDotTextView = null;
  }
}
