/*
 * Login result callback; a failure reports its type from the network request class.
 */
package com.prinonor.flow.interfaces;

import com.prinonor.flow.network.FlowSpiceRequest;

public interface LoginListener {
    void onSuccess();

    void onFailure(FlowSpiceRequest.FailureType failureType);
}
