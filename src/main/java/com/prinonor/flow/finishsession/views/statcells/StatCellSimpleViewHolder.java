/*
 * Stat cell that shows a title and one value as text, filling its fields through the base
 * constructor's binding. It overrides only these two setters, so the base class's other display
 * methods stay no-ops for it.
 */
package com.prinonor.flow.finishsession.views.statcells;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prinonor.androidflow.R;

public class StatCellSimpleViewHolder extends StatCellViewHolder {
    @BindView(R.id.rlStatCell)
    RelativeLayout mStatCellLayout;
    @BindView(R.id.tvTitle)
    TextView mTitleTextView;
    @BindView(R.id.tvValue)
    TextView mValueTextView;

    public StatCellSimpleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setTitleText(String text) {
        mTitleTextView.setText(text);
    }

    @Override
    public void setValueText(String text) {
        mValueTextView.setText(text);
    }
}
