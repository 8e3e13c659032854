package com.prinonor.flow.services.databank;

import com.bugfender.sdk.Bugfender;

import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Stores operations under random IDs so that anyone holding an ID can run them later. Entries stay
 * in the map after execution, so one ID can be run any number of times.
 */
public class DataBankWorker {

    public static final String TAG = DataBankWorker.class.getSimpleName();

    private HashMap<String, IDataBankOperation> operationsBank = new HashMap<>();

    /**
     * This method will save the given operation to the DataBank to make it executable for all outsiders using the retrieved ID.
     * Even if the same operation is added multiple times, it will be saved with multiple instances.
     *
     * @param operation is the operation to add
     * @return ID of the added operation
     * @throws DataBankException
     */
    public String addOperation(IDataBankOperation operation) {
        String operationId;

        if (operation == null) {
            throw new DataBankException("IDataBankOperation is null.");
        }

        // Each call draws a new random UUID, so adding the same operation twice yields two
        // different IDs.
        operationId = getUniqueId();
        operationsBank.put(operationId, operation);

        return operationId;
    }

    /**
     * Throws DataBankException for an empty or null ID or a null listener. An unknown ID is not
     * thrown but reported through onOperationNotFoundError.
     */
    public void executeOperation(String operationId, IDataBankOperationListener operationListener) {
        if (StringUtils.isEmpty(operationId)) {
            throw new DataBankException("OperationID is null.");
        }

        if (operationListener == null) {
            throw new DataBankException("IDataBankOperationListener is null.");
        }

        IDataBankOperation operation = getOperation(operationId);

        if (operation == null) {
            operationListener.onOperationNotFoundError();
        } else {
            operation.run(operationListener);
        }
    }

    /**
     * This method will retrieve the operation to the given ID.
     * Make sure that the given ID is not empty or null.
     *
     * @param operationId is the ID of the to get operation
     * @return Found IDataBankOperation or `null`
     */
    private IDataBankOperation getOperation(String operationId) {
        IDataBankOperation operation;

        // executeOperation already rejects empty IDs, so this branch only guards other callers. It
        // logs remotely and returns null.
        if (StringUtils.isEmpty(operationId)) {
            operation = null;
            Bugfender.e(TAG, "Operation ID is blank or null.");
            Bugfender.forceSendOnce();
        } else {
            operation = operationsBank.get(operationId);
        }

        return operation;
    }

    private String getUniqueId() {
        return UUID.randomUUID().toString();
    }
}
