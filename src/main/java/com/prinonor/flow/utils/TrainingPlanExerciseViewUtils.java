/*
 * Formats a training plan exercise's target heart-rate range as display text, with or without a "
 * bpm" suffix.
 */
package com.prinonor.flow.utils;

import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;

public class TrainingPlanExerciseViewUtils {
    private final TrainingPlanExercise mTpExercise;

    public TrainingPlanExerciseViewUtils(TrainingPlanExercise tpExercise) {
        mTpExercise = tpExercise;
    }

    /**
     * Handles four cases. No bounds gives "". Only a lower bound of 120 gives "> 120 bpm". Only an
     * upper bound of 150 gives "< 150 bpm". Both bounds give "120 bpm - 150 bpm", or "120 - 150"
     * without the unit.
     */
    public String heartRateInfo(boolean includeUnit) {
        String unit;
        if (includeUnit) {
            unit = " bpm";
        } else {
            unit = "";
        }

        return !mTpExercise.hasTargetHeartRateFrom() && !mTpExercise.hasTargetHeartRateTo() ? "" :
                mTpExercise.hasTargetHeartRateFrom() && !mTpExercise.hasTargetHeartRateTo() ? "> "
                        + mTpExercise.getTarget_heart_rate_from() + unit :
                        !mTpExercise.hasTargetHeartRateFrom() && mTpExercise.hasTargetHeartRateTo() ? "< "
                                + mTpExercise.getTarget_heart_rate_to() + unit :
                                mTpExercise.getTarget_heart_rate_from()
                                        + unit + " - " + mTpExercise.getTarget_heart_rate_to() + unit;
    }


}
