/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.prinonor.flow.exceptions;

public class EnduranceTrainingException extends RuntimeException {

    public EnduranceTrainingException(String detailMessage) {
        super(detailMessage);
    }

}
