/*
 * Holds a stat cell that shows a title and planned, actual and compared values.
 * StatCellComparisonViewHolder_ViewBinding assigns the bound views, and each setter writes
 * straight into one of them. The background is loaded from a drawable resource id through the
 * inherited mContext.
 */
package com.prinonor.flow.finishsession.views.statcells;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prinonor.androidflow.R;

public class StatCellComparisonViewHolder extends StatCellViewHolder {

    /**
     * These fields are package-private rather than private, so the binding class in the same
     * package can assign them directly.
     */
    @BindView(R.id.rlStatCell)
    RelativeLayout mStatCellLayout;
    @BindView(R.id.tvTitle)
    TextView mTitleTextView;
    @BindView(R.id.tvComparedValue)
    TextView mComparedTextView;
    @BindView(R.id.tvPlannedValue)
    TextView mPlannedTextView;
    @BindView(R.id.tvActualValue)
    TextView mActualTextView;

    public StatCellComparisonViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setTitleText(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void setPlannedText(String titleText) {
        mPlannedTextView.setText(titleText);
    }

    @Override
    public void setActualText(String titleText) {
        mActualTextView.setText(titleText);
    }

    @Override
    public void setComparedText(String titleText) {
        mComparedTextView.setText(titleText);
    }

    @Override
    public void setBackgroundDrawable(int backgroundDrawableID) {
        // The drawable is looked up through the inherited mContext each time, so that field must
        // already be set when this is called.
        mStatCellLayout.setBackground(ContextCompat.getDrawable(mContext, backgroundDrawableID));
    }
}
