/*
 * Base class for RoboSpice Spring Android requests that gives each instance a FlowRetryPolicy.
 */
package com.prinonor.flow.network;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

abstract public class FlowSpringAndroidSpiceRequest<RESULT> extends SpringAndroidSpiceRequest<RESULT> {

    public FlowSpringAndroidSpiceRequest(Class<RESULT> clazz) {
        super(clazz);
        // Set in the constructor, so each subclass starts with this policy.
        setRetryPolicy(new FlowRetryPolicy());
    }
}
