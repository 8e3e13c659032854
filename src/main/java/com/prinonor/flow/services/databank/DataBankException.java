/*
 * Unchecked exception with only a message, thrown by DataBankWorker for null or empty arguments.
 */
package com.prinonor.flow.services.databank;

public class DataBankException extends RuntimeException {

    public DataBankException(String detailMessage) {
        super(detailMessage);
    }

}
