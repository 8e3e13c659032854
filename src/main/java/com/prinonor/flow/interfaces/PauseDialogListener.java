/*
 * Actions and state queries that a pause dialog needs from the running training session.
 */
package com.prinonor.flow.interfaces;

public interface PauseDialogListener {
	void onResumeSession();

    void onAbortSession();

    void onSaveAndFinishSession();

    boolean isIntervalTraining();

    boolean isIntervalTrainingFinished();
}
