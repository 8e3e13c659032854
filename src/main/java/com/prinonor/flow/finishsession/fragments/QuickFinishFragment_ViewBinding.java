/*
 * Connects QuickFinishFragment's @BindView fields and @OnClick methods to the views in a root
 * view, and undoes that on unbind. The constructor looks up each required view by id and casts it.
 * For the date, time and duration fields it also keeps the view and sets a debouncing click
 * listener that calls the matching fragment method. unbind may run only once: it clears target
 * first, so a second call throws, and then it nulls the fields and removes the three listeners.
 */
package com.prinonor.flow.finishsession.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;

public class QuickFinishFragment_ViewBinding implements Unbinder {
  private QuickFinishFragment target;

  private View view2131689912;

  private View view2131689913;

  private View view2131689911;

  @UiThread
  public QuickFinishFragment_ViewBinding(final QuickFinishFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, with a message naming the field and
    // the method that need it.
    view = Utils.findRequiredView(source, R.id.etDate, "field 'mEtDate' and method 'onClickDate'");
    target.mEtDate = Utils.castView(view, R.id.etDate, "field 'mEtDate'", EditText.class);
    view2131689912 = view;
    // A DebouncingOnClickListener drops repeated clicks that come in quick succession, so one
    // burst of taps reaches onClickDate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.etTime, "field 'mEtTime' and method 'onClickTime'");
    target.mEtTime = Utils.castView(view, R.id.etTime, "field 'mEtTime'", EditText.class);
    view2131689913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTime(p0);
      }
    });
    // The footer and error views are bound as fields only; their clicks are not handled in this
    // class.
    target.mTvButtonTitle = Utils.findRequiredViewAsType(source, R.id.btnFooterGreen, "field 'mTvButtonTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.etDuration, "field 'mEtDuration' and method 'onClickDuration'");
    target.mEtDuration = Utils.castView(view, R.id.etDuration, "field 'mEtDuration'", EditText.class);
    view2131689911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDuration(p0);
      }
    });
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'mTvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickFinishFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtDate = null;
    target.mEtTime = null;
    target.mTvButtonTitle = null;
    target.mEtDuration = null;
    target.mTvError = null;

    // The kept view references are what let unbind remove the listeners, which would otherwise
    // still point at target.
    view2131689912.setOnClickListener(null);
    view2131689912 = null;
    view2131689913.setOnClickListener(null);
    view2131689913 = null;
    view2131689911.setOnClickListener(null);
    view2131689911 = null;
  }
}
