/*
 * Receives sync start, progress and outcome, with authentication failure reported separately, and
 * supplies an activity for notifications.
 */
package com.prinonor.flow.interfaces;

import android.app.Activity;

public interface SyncListener {
    void notifySyncStarted();

    void notifySyncUpdated();

    void notifySyncFinishedWithSuccess(String info);

    void notifySyncFinishedWithErrors(String message);

    void notifySyncFinishedWithErrorAuthenticationFailure();

    Activity getNotificationActivity();
}
