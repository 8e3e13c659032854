/*
 * Logout result callback, with no detail on either success or failure.
 */
package com.prinonor.flow.interfaces;

public interface LogoutListener {
    public void onSuccess();

    public void onFailure();
}
