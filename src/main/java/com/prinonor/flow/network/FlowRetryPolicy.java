package com.prinonor.flow.network;

import com.octo.android.robospice.retry.DefaultRetryPolicy;

/**
 * The app's retry policy: RoboSpice's default retry count and delays.
 */
public class FlowRetryPolicy extends DefaultRetryPolicy {
}
