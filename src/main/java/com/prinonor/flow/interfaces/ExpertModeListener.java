/*
 * Callback run when the last exercise in expert mode finishes.
 */
package com.prinonor.flow.interfaces;

public interface ExpertModeListener {
    void onFinishedLastExercise();
}
