/*
 * Callback for an operation's outcome: a result, a failure, or an id with no stored operation.
 */
package com.prinonor.flow.services.databank;

public interface IDataBankOperationListener<T> {

    void onSuccess(T intent);

    void onFail();

    void onOperationNotFoundError();
}
