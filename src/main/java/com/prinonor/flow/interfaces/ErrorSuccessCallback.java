/*
 * Callback for an operation that succeeds with an untyped result or fails.
 */
package com.prinonor.flow.interfaces;

public interface ErrorSuccessCallback {
    void onSuccess(Object object);
    void onError();
}
