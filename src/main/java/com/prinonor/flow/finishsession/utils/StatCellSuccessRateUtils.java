/*
 * Sorts a completed percentage into success, warning or failure bands by its distance from 100,
 * with separate thresholds per stat cell type, and reports unknown for the marker value -1. The
 * type and percentage are fixed when the object is built, and getSuccessRate works out the band
 * again on each call.
 */
package com.prinonor.flow.finishsession.utils;

import com.prinonor.flow.finishsession.data.StatCell;

public class StatCellSuccessRateUtils {

    private static final float TRAINING_SUCCESS_WARNING_LEVEL = 6;
    private static final float TRAINING_SUCCESS_FAILURE_LEVEL = 12;

    private static final float TONNAGE_WARNING_LEVEL = 10;
    private static final float TONNAGE_FAILURE_LEVEL = 20;

    private static final float REPETITIONS_WARNING_LEVEL = 10;
    private static final float REPETITIONS_FAILURE_LEVEL = 20;

    private StatCell.StatCellType mStatCellType;
    private float mPercentageCompleted;

    public StatCellSuccessRateUtils(StatCell.StatCellType statCellType, float percentageCompleted) {
        mStatCellType = statCellType;
        mPercentageCompleted = percentageCompleted;
    }

    public SuccessRate getSuccessRate() {
        float deviationFromHundredPercentage;
        float warningLevelDeviation;
        float failureLevelDeviation;

        SuccessRate successRate;

        // This is an exact float comparison, so only -1.0 counts as unknown; any other negative,
        // such as -2, is graded as a deviation of 102 and so falls in FAILURE.
        if (mPercentageCompleted == -1.0f) {
            // a percentage completed of -1 marks an unknown value
            successRate = SuccessRate.UNKNOWN;
        } else {
            // The deviation is symmetric, so doing more counts the same as doing less: 112% and
            // 88% both give 12, which is FAILURE for TRAINING_SUCCESS (12 >= 12) but WARNING for
            // TONNAGE (10 <= 12 < 20).
            deviationFromHundredPercentage = Math.abs(100.0f - mPercentageCompleted);

            warningLevelDeviation = 0.0f;
            failureLevelDeviation = 0.0f;

            // A type that matches none of the three cases leaves both thresholds at 0, so any
            // deviation is >= 0 and the result is FAILURE.
            switch (mStatCellType) {
                case TRAINING_SUCCESS:
                    warningLevelDeviation = TRAINING_SUCCESS_WARNING_LEVEL;
                    failureLevelDeviation = TRAINING_SUCCESS_FAILURE_LEVEL;
                    break;
                case TONNAGE:
                    warningLevelDeviation = TONNAGE_WARNING_LEVEL;
                    failureLevelDeviation = TONNAGE_FAILURE_LEVEL;
                    break;
                case REPETITIONS:
                    warningLevelDeviation = REPETITIONS_WARNING_LEVEL;
                    failureLevelDeviation = REPETITIONS_FAILURE_LEVEL;
            }

            // Both bounds are inclusive and failure is tested first: for REPETITIONS, 90% gives 10
            // and so WARNING, 79% gives 21 and so FAILURE, and 95% gives 5 and so SUCCESS.
            if (deviationFromHundredPercentage >= failureLevelDeviation) {
                successRate = SuccessRate.FAILURE;
            } else if (deviationFromHundredPercentage >= warningLevelDeviation) {
                successRate = SuccessRate.WARNING;
            } else {
                successRate = SuccessRate.SUCCESS;
            }
        }

        return successRate;
    }

    public enum SuccessRate {
        SUCCESS,
        WARNING,
        FAILURE,
        UNKNOWN // if percentage completed is -1
    }
}
