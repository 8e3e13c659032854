/*
 * Unchecked exception that only carries a detail message and, optionally, a cause; it adds no
 * fields or behaviour of its own.
 */
package com.prinonor.flow.services.training;

public class EventStateException extends RuntimeException {

    public EventStateException(String detailMessage) {
        super(detailMessage);
    }

    public EventStateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
