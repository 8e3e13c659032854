/*
 * Connects the fragment's four text view fields to views in an inflated layout and later clears
 * them. The constructor looks up each view by id and type. unbind nulls the fields and drops the
 * target, so the fields must not be used after it.
 */
package com.prinonor.flow.appointment.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;

public class AppointmentDetailsFragment_ViewBinding implements Unbinder {
  private AppointmentDetailsFragment target;

  @UiThread
  public AppointmentDetailsFragment_ViewBinding(AppointmentDetailsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView, and names the field in its message.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tvAppointmentTitle, "field 'mTitleTextView'", TextView.class);
    target.mStartTextView = Utils.findRequiredViewAsType(source, R.id.tvAppointmentStart, "field 'mStartTextView'", TextView.class);
    target.mEndTextView = Utils.findRequiredViewAsType(source, R.id.tvAppointmentEnd, "field 'mEndTextView'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.tvAppointmentDescription, "field 'mDescriptionTextView'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    AppointmentDetailsFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mStartTextView = null;
    target.mEndTextView = null;
    target.mDescriptionTextView = null;
  }
}
