/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.prinonor.flow.exceptions;

public class MetaDataException extends RuntimeException {

    public MetaDataException(String detailMessage) {
        super(detailMessage);
    }

}
