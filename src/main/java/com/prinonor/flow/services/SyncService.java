package com.prinonor.flow.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the sync framework the binder of the app's one SyncAdapter. It must run in the app's
 * process, because the adapter shares its static state with the screens.
 */
public class SyncService extends Service {

	private static final Object LOCK = new Object();
	private static SyncAdapter sSyncAdapter;

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (LOCK) {
			if (sSyncAdapter == null) {
				sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return sSyncAdapter.getSyncAdapterBinder();
	}
}
