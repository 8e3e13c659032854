package com.prinonor.flow.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives BOOT_COMPLETED and lets BootupService reschedule the reminders.
 */
public class BootupReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A wake lock is held until BootupService calls completeWakefulIntent.
		startWakefulService(context, new Intent(context, BootupService.class));
	}
}
