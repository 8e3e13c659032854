/*
 * Starts ShutdownService under a wake lock when its broadcast arrives; the service releases the
 * lock with completeWakefulIntent once its work is done.
 */
package com.prinonor.flow.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class ShutdownReceiver extends WakefulBroadcastReceiver {

	public static final String TAG = ShutdownReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Start service to handle shutdown
		Intent startServiceIntent = new Intent(context, ShutdownService.class);
		startWakefulService(context, startServiceIntent);
	}
}
