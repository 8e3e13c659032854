/*
 * Receives the outcome of a permission request and supplies a context for the request.
 */
package com.prinonor.flow.interfaces;

import android.content.Context;

public interface PermissionRequestListener {
    void onPermissionGranted();
    void onPermissionDenied();
    Context getContext();
}
