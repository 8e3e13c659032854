/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.prinonor.flow.exceptions;

public class RecordingServiceException extends RuntimeException {

    public RecordingServiceException(String detailMessage) {
        super(detailMessage);
    }

}
