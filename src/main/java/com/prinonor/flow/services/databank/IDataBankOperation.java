/*
 * A deferred unit of work that reports its outcome through the listener it is given, not through a
 * return value.
 */
package com.prinonor.flow.services.databank;

public interface IDataBankOperation {

    void run(IDataBankOperationListener operationListener);
}
