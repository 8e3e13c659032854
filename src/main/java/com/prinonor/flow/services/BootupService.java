package com.prinonor.flow.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.prinonor.flow.utils.ScheduleNotificationUtils;

/**
 * Handles all necessary things after bootup.
 * This means mainly to reschedule all reminder alarms and notifications.
 */
public class BootupService extends Service {

	public static final String TAG = BootupService.class.getSimpleName();

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Reschedule all open future events
		ScheduleNotificationUtils.scheduleAllOpenFutureEventsNotifications(this.getApplicationContext());

		// Releases the wake lock held for this intent when it was started by startWakefulService.
		BootupReceiver.completeWakefulIntent(intent);
		// The work is done, so the service does not stay started.
		stopSelf(startId);
		// If the process is killed, the service is not restarted.
		return Service.START_NOT_STICKY;
	}
}
