/*
 * Wires the heart-rate stat cell's five views into the holder's fields and clears them again. The
 * constructor looks up each view by id under the given root and casts it to the expected type. The
 * unbind method drops the stored holder and nulls the same fields, so it works only once for each
 * binding.
 */
package com.prinonor.flow.finishsession.views.statcells;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.prinonor.androidflow.R;

public class StatCellHeartRateViewHolder_ViewBinding implements Unbinder {
  private StatCellHeartRateViewHolder target;

  @UiThread
  public StatCellHeartRateViewHolder_ViewBinding(StatCellHeartRateViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // only labels that error.
    target.mStatCellLayout = Utils.findRequiredViewAsType(source, R.id.rlStatCell, "field 'mStatCellLayout'", RelativeLayout.class);
    target.mStatCellNoDataLayout = Utils.findRequiredViewAsType(source, R.id.rlStatCellNoData, "field 'mStatCellNoDataLayout'", RelativeLayout.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitleTextView'", TextView.class);
    target.mAverageValueTextView = Utils.findRequiredViewAsType(source, R.id.tvAverageValue, "field 'mAverageValueTextView'", TextView.class);
    target.mHeartRateLineChart = Utils.findRequiredViewAsType(source, R.id.heartRateLineChart, "field 'mHeartRateLineChart'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatCellHeartRateViewHolder target = this.target;
    // A second call finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatCellLayout = null;
    target.mStatCellNoDataLayout = null;
    target.mTitleTextView = null;
    target.mAverageValueTextView = null;
    target.mHeartRateLineChart = null;
  }
}
