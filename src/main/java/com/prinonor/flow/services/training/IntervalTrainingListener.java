/*
 * Callback with a single method that receives a long value when an interval training ends.
 */
package com.prinonor.flow.services.training;

public interface IntervalTrainingListener {

    void onIntervalTrainingFinished(long value);

}
