/*
 * Adds a start button to the interval list header. The button lets the user pick an outdoor or
 * indoor run, then marks the exercise slot as started and opens the interval endurance screen. The
 * heart-rate belt state given to the constructor is held unchanged and passed along at that
 * launch. It also measures every row so that the total list height can be set from outside.
 */
package com.prinonor.flow.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.TextViewFont;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.utils.IntentUtils;

import java.util.Date;

public class ExpertModeIntervalAdapter extends IntervalAdapter {

    /**
     * Snapshot of the belt connection and its reading when the adapter is built. These are only
     * forwarded to the launched activity and never refreshed here.
     */
    private boolean hrBeltConnected = false;
    private int hrBeltValue = 0;

    public ExpertModeIntervalAdapter(Context context, TrainingPlanExercise mTpExercise, boolean hrBeltConnected, int hrBeltValue) {
        super(context, mTpExercise);

        this.hrBeltConnected = hrBeltConnected;
        this.hrBeltValue = hrBeltValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A header or content layout is inflated only when no recycled view is offered. Text is
        // filled by fillView in every case, so recycled views still show current data.
        if (convertView == null) {
            LayoutInflater infl = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (getItemViewType(position) == ViewElementType.Header.getId()) {
                convertView = infl.inflate(R.layout.cell_expert_mode_interval_header, null);
                TextView tvLeftContent = (TextView) convertView.findViewById(R.id.tvLeftContent);
                tvLeftContent.setText(getTotalIntervalCount());
                TextView tvRightContent = (TextView) convertView.findViewById(R.id.tvRightContent);
                tvRightContent.setText(getTotalDurationString());
                TextViewFont tvStartButton = (TextViewFont) convertView.findViewById(R.id.tvStartButton);
                // The listener is attached only if the header layout contains the button, so a
                // layout without it still renders.
                if (tvStartButton != null) {
                    tvStartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] options = new String[]{mContext.getString(R.string.outdoor), mContext.getString(R.string.indoor)};
                            AlertDialog dialog = new AlertDialog.Builder(mContext).setItems(options, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TrainingPlanExerciseSlot tpes = mTpExercise.getTrainingPlanExerciseSlot();
                                    // The start time is written to the slot and persisted with
                                    // update() before the activity is opened, so the stored slot
                                    // is already marked as started when that screen loads.
                                    tpes.setStarted_at(new Date());
                                    tpes.update();
                                    final boolean indoor = which == 1;
                                    IntentUtils.showIntervalEnduranceActivity(mContext, mTpExercise, indoor, hrBeltConnected, hrBeltValue);
                                }
                            }).create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        }
                    });
                }
            } else {
                convertView = infl.inflate(R.layout.cell_interval_content, null);
            }
        }
        return fillView(position, convertView);
    }

    public int getTotalHeightOfListView() {
        // Sums measured row heights on top of a base of 2 pixels. Each row is built fresh with no
        // parent, its width capped at the screen width and its height left unconstrained. For
        // example, three rows of 60 pixels give 2 + 180 = 182.
        int listviewElementsheight = 2;
        for (int i = 0; i < mIntervalList.size(); i++) {
            View listItem = getView(i, null, null);
            try {
                listItem.measure(View.MeasureSpec.makeMeasureSpec(
                        mContext.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                listviewElementsheight += listItem.getMeasuredHeight();

            } catch (NullPointerException e) {
                listviewElementsheight += 70;
            }
        }
        return listviewElementsheight;
    }
}
