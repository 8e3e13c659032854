/*
 * Callbacks the host implements for finishing, aborting or advancing a session.
 */
package com.prinonor.flow.finishsession.interfaces;

public interface FinishSessionListener
{
	void onFinishedSession(String feedback);

	void onAbortedSession();

	void onNextStep();
}
