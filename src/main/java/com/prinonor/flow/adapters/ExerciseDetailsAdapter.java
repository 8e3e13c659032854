/*
 * Shows the details of one training plan exercise as an eight-row list. Even rows are section
 * headers (parameters, equipment, purpose, take care), and odd rows hold the matching content from
 * the exercise and its linked exercise. getView inflates a layout chosen by getItemViewType, binds
 * the adapter's own view fields to that row through ButterKnife, then asks setTitle for the row
 * text. For row 1, setTitle also runs drawParameters, which reveals and fills the parameter blocks
 * and the divider, and getParametersTimeStatus, which sets the flag icon and the completion text.
 * Because the bound fields are shared, they refer to the row bound last, so binding must precede
 * setTitle.
 */
package com.prinonor.flow.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.transferObjects.UnitDto;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ExerciseDetailsAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read string and color resources and format unit values.
     */
    private Context mContext;

    /**
     * Supplies every content row: target and actual values, the linked exercise texts and the
     * slot's start, finish and skip state.
     */
    private TrainingPlanExercise mTpExercise;
    /**
     * Reassigned on every getView call, so it refers to the most recently bound row; tvTitle is
     * required, so every row layout must contain it.
     */
    @BindView(R.id.tvTitle)
    TextView mTitleTextView;
    @Nullable
    @BindView(R.id.tvFlag)
    TextView mFlagTextView;
    //Parameters elements
    @Nullable
    @BindView(R.id.llTime)
    LinearLayout mTimeLayout;
    @Nullable
    @BindView(R.id.tvTime)
    TextView mTimeTextView;
    @Nullable
    @BindView(R.id.llRepetitions)
    LinearLayout mRepetitionsLayout;
    @Nullable
    @BindView(R.id.tvRepetitions)
    TextView mRepetitionsTextView;
    @Nullable
    @BindView(R.id.llDistance)
    LinearLayout mDistanceLayout;
    @Nullable
    @BindView(R.id.tvDistance)
    TextView mDistanceTextView;
    @Nullable
    @BindView(R.id.llCadence)
    LinearLayout mCadenceLayout;
    @Nullable
    @BindView(R.id.tvCadence)
    TextView mCadenceTextView;
    @Nullable
    @BindView(R.id.llWeight)
    LinearLayout mWeightLayout;
    @Nullable
    @BindView(R.id.tvWeight)
    TextView mWeightTextView;
    /**
     * Made visible by drawParameters once at least one parameter block is shown.
     */
    @Nullable
    @BindView(R.id.llDivider)
    LinearLayout mDividerLayout;

    public ExerciseDetailsAdapter(Context context, TrainingPlanExercise tpExercise) {
        super();
        mContext = context;
        mTpExercise = tpExercise;
    }

    @Override
    public Object getItem(int position) {
        // Rows are produced from their position alone in setTitle, so no item object backs them.
        return null;
    }

    @Override
    public int getCount() {
        // Four sections, each a header row followed by its content row.
        return 8;
    }

    @Override
    public int getViewTypeCount() {
        // Three types, matching ids 0 to 2 from getItemViewType; BaseAdapter requires every view
        // type id to be below this count.
        return ViewElementType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 is tested first because it is the only content row with its own layout;
        // otherwise even positions are headers and odd ones text, e.g. 4 gives HEADER and 5 gives
        // TEXT.
        return (position == 1) ? ViewElementType.PARAMETER.getId() :
                (((position % 2) == 0) ? ViewElementType.HEADER.getId() : ViewElementType.TEXT.getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView recycles a view only for positions of the same view type, so a layout inflated
        // here keeps matching later positions that reuse it.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (getItemViewType(position) == ViewElementType.HEADER.getId()) {
                convertView = vi.inflate(R.layout.cell_header, null);
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_very_light));
            } else if (getItemViewType(position) == ViewElementType.TEXT.getId()) {
                convertView = vi.inflate(R.layout.cell_exercise_detail_text, null);
            } else if (getItemViewType(position) == ViewElementType.PARAMETER.getId()) {
                convertView = vi.inflate(R.layout.cell_exercise_parameter, null);
            }
            if (convertView != null)
                convertView.setOnClickListener(null);
        }

        // Must run before setTitle, because for row 1 the parameter fields filled there are looked
        // up by this binding.
        ButterKnife.bind(this, convertView);
        if (convertView != null) {
            String title = setTitle(position);
            if (mTitleTextView != null) {
                mTitleTextView.setText(title);
            }
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returns the title in the correct format for the different positions of the list
     *
     * @param position position in the list
     * @return title
     */
    private String setTitle(int position) {
        // Positions outside 0 to 7 fall through the switch and return null.
        String title = null;
        switch (position) {
            case 0:
                title = mContext.getString(R.string.parameter);
                break;
            case 1:
                // Called for its effect on the bound parameter views; the row's own text is the
                // completion status.
                drawParameters();
                title = getParametersTimeStatus();
                break;
            case 2:
                title = mContext.getString(R.string.equipment);
                break;
            case 3:
                title = mTpExercise.getLinkedExercise().getDevicesString();
                break;
            case 4:
                title = mContext.getString(R.string.purpose);
                break;
            case 5:
                // A null or empty description is shown as a dash so the row still has visible
                // text.
                title = (StringUtils.isEmpty(mTpExercise.getLinkedExercise().getPurpose_description())) ? "-" : mTpExercise.getLinkedExercise().getPurpose_description();
                break;
            case 6:
                title = mContext.getString(R.string.takeCare);
                break;
            case 7:
                title = (StringUtils.isEmpty(mTpExercise.getLinkedExercise().getTake_care_to_description())) ? "-" : mTpExercise.getLinkedExercise().getTake_care_to_description();
                break;
        }
        return title;
    }

    private String getParametersTimeStatus() {
        Date dateStart = mTpExercise.getTrainingPlanExerciseSlot().getStarted_at();
        Date dateStop = mTpExercise.getTrainingPlanExerciseSlot().getFinished_at();
        Boolean skipped = mTpExercise.getTrainingPlanExerciseSlot().getSkipped();

        // Starts as the plain finished text and is replaced below; skipped is checked only once a
        // finish date exists, and the flag view is written only in the two finished cases.
        String parametersTime = mContext.getString(R.string.finished);
        if (dateStop == null)
            parametersTime = mContext.getString(R.string.exercise_not_finished);
        else if (skipped != null && skipped) {
            mFlagTextView.setText(R.string.icon_cross);
            parametersTime = mContext.getString(R.string.skipped);
        } else {
            mFlagTextView.setText(R.string.icon_flag);
            // Flag icon is visible, check if we have time and display it
            if (dateStart != null) {
                // Integer division drops milliseconds, e.g. a span of 125400 ms gives diff 125, so
                // minutes 2 and seconds 5; a diff of 0 or 1 keeps the plain finished text.
                long diff = (dateStop.getTime() - dateStart.getTime()) / 1000; //timediff in seconds.
                if (diff > 1) {
                    long seconds = diff % 60;
                    long minutes = diff / 60;
                    parametersTime = mContext.getString(R.string.finished_in) + " ";

                    // The minutes part is omitted under one minute, e.g. diff 45 yields only the
                    // seconds part.
                    if (minutes > 0)
                        parametersTime += minutes + " min ";

                    parametersTime += seconds + " " + mContext.getString(R.string.valueTime);
                }
            }
        }
        return parametersTime;
    }

    private void drawParameters() {
        // The non-short-circuit | runs every draw method so each block is filled; || would skip
        // the rest after the first true. E.g. no time but repetitions gives false | true, so the
        // divider appears.
        if (drawParametersTime() |
                drawParametersRepetitions() |
                drawParametersDistance() |
                drawParametersCadence() |
                drawParametersWeight()) {
            mDividerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each draw method shows its block only when a target value exists and reports whether it did;
     * visibility is only ever set to VISIBLE.
     */
    private boolean drawParametersTime() {
        boolean valueSetVisible = false;
        String targetTimeValue = mTpExercise.getTarget_time();
        String actualTimeValue = mTpExercise.getActual_time();

        if (StringUtils.isNotEmpty(targetTimeValue)) {
            mTimeLayout.setVisibility(View.VISIBLE);
            String unit = " " + mContext.getString(R.string.valueTime);
            if (StringUtils.isEmpty(actualTimeValue)) {
                // no actual value, only target
                mTimeTextView.setText(targetTimeValue + unit);
            } else if (!targetTimeValue.equals(actualTimeValue)) {
                // A differing actual value is shown in red before the target as actual / target;
                // time is compared as raw strings.
                String parameter = "<font color='red'>" + actualTimeValue + unit + "</font> / " + targetTimeValue + unit;
                mTimeTextView.setText(Html.fromHtml(parameter));
            } else {
                mTimeTextView.setText(targetTimeValue + unit);
            }
            valueSetVisible = true;
        }
        return valueSetVisible;
    }

    private boolean drawParametersRepetitions() {
        boolean valueSetVisible = false;
        String targetRepetitionsValue = mTpExercise.getTarget_repetitions();
        String actualRepetitionsValue = mTpExercise.getActual_repetitions();

        if (StringUtils.isNotEmpty(targetRepetitionsValue)) {
            mRepetitionsLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(actualRepetitionsValue)) {
                // no actual value, only target
                mRepetitionsTextView.setText(targetRepetitionsValue + "x");
            } else if (!Integer.valueOf(targetRepetitionsValue).equals(Integer.valueOf(actualRepetitionsValue))) {
                // Compared and printed as integers, so 08 and 8 count as equal; both strings must
                // parse, or Integer.valueOf throws NumberFormatException.
                String parameter = "<font color='red'>" + Integer.valueOf(actualRepetitionsValue) + "x</font> / " + Integer.valueOf(targetRepetitionsValue) + "x";
                mRepetitionsTextView.setText(Html.fromHtml(parameter));
            } else {
                mRepetitionsTextView.setText(targetRepetitionsValue + "x");
            }
            valueSetVisible = true;
        }
        return valueSetVisible;
    }

    private boolean drawParametersDistance() {
        boolean valueSetVisible = false;
        // Raw values are wrapped with metres as the base unit and converted to the current unit
        // system before they are tested, compared and formatted.
        UnitDto targetDistance = new UnitDto("distance", mTpExercise.getTarget_distance(), "m").getInCurrentUnitSystem();
        UnitDto actualDistance = new UnitDto("distance", mTpExercise.getActual_distance(), "m").getInCurrentUnitSystem();

        if (targetDistance.isNumeric()) {
            mDistanceLayout.setVisibility(View.VISIBLE);
            if (!actualDistance.isNumeric()) {
                // no actual value, only target
                mDistanceTextView.setText(targetDistance.getValueWithUnit(mContext));
            } else if (!actualDistance.equals(targetDistance)) {
                // Same red actual / target form as time, comparing the converted UnitDto values.
                String parameter = "<font color='red'>" + actualDistance.getValueWithUnit(mContext) + "</font> / " + targetDistance.getValueWithUnit(mContext);
                mDistanceTextView.setText(Html.fromHtml(parameter));
            } else {
                mDistanceTextView.setText(targetDistance.getValueWithUnit(mContext));
            }
            valueSetVisible = true;
        }
        return valueSetVisible;
    }

    private boolean drawParametersCadence() {
        boolean valueSetVisible = false;
        // Cadence has only a target value, so nothing is compared.
        String cadenceValue = mTpExercise.getTarget_cadence();
        if (StringUtils.isNotEmpty(cadenceValue)) {
            mCadenceLayout.setVisibility(View.VISIBLE);
            mCadenceTextView.setText(cadenceValue);
            valueSetVisible = true;
        }
        return valueSetVisible;
    }

    private boolean drawParametersWeight() {
        boolean valueSetVisible = false;
        // Weight follows the distance logic with kilograms as the base unit.
        UnitDto targetWeight = new UnitDto("weight", mTpExercise.getTarget_weight(), "kg").getInCurrentUnitSystem();
        UnitDto actualWeight = new UnitDto("weight", mTpExercise.getActual_weight(), "kg").getInCurrentUnitSystem();

        if (targetWeight.isNumeric()) {
            mWeightLayout.setVisibility(View.VISIBLE);
            if (!actualWeight.isNumeric()) {
                // no actual value, only target
                mWeightTextView.setText(targetWeight.getValueWithUnit(mContext));
            } else if (!actualWeight.equals(targetWeight)) {
                String parameter = "<font color='red'>" + actualWeight.getValueWithUnit(mContext) + "</font> / " + targetWeight.getValueWithUnit(mContext);
                mWeightTextView.setText(Html.fromHtml(parameter));
            } else {
                mWeightTextView.setText(targetWeight.getValueWithUnit(mContext));
            }
            valueSetVisible = true;
        }
        return valueSetVisible;
    }


    /**
     * Ids double as ListView view types, so they must stay contiguous from 0 and match
     * getViewTypeCount.
     */
    public enum ViewElementType {
        HEADER(0), TEXT(1), PARAMETER(2);
        int mId;

        ViewElementType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }
    }
}
