/*
 * Unchecked exception that GuidedTrainingService throws when a session or exercise action is
 * called in a state that does not allow it.
 */
package com.prinonor.flow.services.training;

public class SessionStateException extends RuntimeException {

    public SessionStateException(String detailMessage) {
        super(detailMessage);
    }

    public SessionStateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
