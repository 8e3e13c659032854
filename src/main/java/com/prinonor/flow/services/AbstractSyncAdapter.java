/*
 * Requests account-based syncs and fans sync progress out to registered listeners. Static request
 * methods create the sync account, check permission, network and the sync state, then ask
 * ContentResolver for an expedited sync with a flag bundle. Instance callbacks of SyncListener
 * forward to sendNotification, which calls each listener back on its activity's UI thread. The
 * listener list, isSyncingRightNow and isSyncingAllowed are static, so they are shared by every
 * instance, and access to them is guarded by locking the listener list.
 */
package com.prinonor.flow.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.interfaces.SyncListener;
import com.prinonor.flow.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Handles I/O operations for synchronisation of backend data
 */
abstract class AbstractSyncAdapter extends AbstractThreadedSyncAdapter implements SyncListener {
	/**
	 * Authority used for every periodic sync, state check and sync request in this class.
	 */
	public static final String AUTHORITY = "com.prinonor.androidflow.sync.provider";

	public static final String TAG = SyncAdapter.class.toString();

	/**
	 * Bit flags combined with |; an app-start request sends 0x0001 | 0x0002 = 0x0003.
	 */
	public static final int FLAG_SYNC_TYPE_APP_START = 0x0001;
	public static final int FLAG_SYNC_TYPE_AUTOMATIC = 0x0002;
	public static final int FLAG_SYNC_TYPE_PUSH_ONLY = 0x0004;
	public static final int FLAG_SYNC_TYPE_EVENTS_ONLY = 0x0008;
	/**
	 * Keys into the extras bundle built by requestSync; the date and shallow extras are only
	 * written when both dates are given.
	 */
	public static final String SYNC_ADAPTER_FLAGS = "com.prinonor.com.SYNC_ADAPTER_FLAGS";
	public static final String SYNC_ADAPTER_EVENTS_DATE_FROM = "syncAdapter_eventsDateFrom";
	public static final String SYNC_ADAPTER_EVENTS_DATE_TO = "com.syncAdapter_eventsDateTo";
	public static final String SYNC_ADAPTER_EVENTS_SHALLOW = "com.syncAdapter_eventsShallow";

	private final static int NOTIFY_STARTED = 0;
	private final static int NOTIFY_UPDATED = 1;
	private final static int NOTIFY_SUCCESS = 2;
	private final static int NOTIFY_ERROR_GENERIC = 3;
	private final static int NOTIFY_ERROR_AUTHENTICATION = 4;

	/**
	 * Set on each request and read again by the delayed pending check.
	 */
	private static Account mAccount = null;
	private static List<SyncListener> listener = new ArrayList<SyncListener>();
	private static boolean isSyncingRightNow = false;
	private static boolean isSyncingAllowed = true;

	ContentResolver mContentResolver;

	public AbstractSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);

		mContentResolver = context.getContentResolver();
	}

	public AbstractSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);

		mContentResolver = context.getContentResolver();
	}

	/**
	 * addAccountExplicitly returns false when the account already exists, so syncable state and
	 * the daily periodic sync (86400 seconds) are set up only on first creation; the Account
	 * object is returned either way.
	 */
	public static Account createSyncAccount(Context context) {
		Account newAccount = new Account(context.getString(R.string.appName), "com.prinonor.androidflow.sync");

		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

		if (accountManager.addAccountExplicitly(newAccount, null, null)) {
			ContentResolver.setSyncAutomatically(newAccount, AUTHORITY, true);
			ContentResolver.setIsSyncable(newAccount, AUTHORITY, 1);
			ContentResolver.addPeriodicSync(
					newAccount,
					AUTHORITY,
					new Bundle(),
					86400L
			);
		}

		return newAccount;
	}

	public static boolean requestSync() {
		// requestSync always runs first; a failed request leaves an earlier true in place, a
		// successful one sets true.
		isSyncingRightNow = requestSync(FLAG_SYNC_TYPE_AUTOMATIC) || isSyncingRightNow;
		return isSyncingRightNow;
	}

	public static boolean requestSyncPushOnly() {
		isSyncingRightNow = requestSync(FLAG_SYNC_TYPE_PUSH_ONLY) || isSyncingRightNow;
		return isSyncingRightNow;
	}

	public static boolean requestSyncOnAppStart() {
		isSyncingRightNow = requestSync(FLAG_SYNC_TYPE_APP_START | FLAG_SYNC_TYPE_AUTOMATIC) || isSyncingRightNow;
		return isSyncingRightNow;
	}

	public static boolean requestSyncEventsOnly(Date from, Date to, boolean shallow) {
		isSyncingRightNow = requestSync(FLAG_SYNC_TYPE_EVENTS_ONLY, from, to, shallow) || isSyncingRightNow;
		return isSyncingRightNow;
	}

	private static boolean requestSync(int flags) {
		return requestSync(flags, null, null, false);
	}

	private static boolean requestSync(int flags, Date from, Date to, boolean shallow) {
		// Check if sync can be started right now.
		final Context context = AndroidFlowApplication.getContext();
		// Re-created on every request, which also restores the account if it was removed.
		mAccount = createSyncAccount(context);

		boolean isSyncRequested = false;

		// 1. Check if sync is allowed right now
		if (!isSyncingAllowed()) {
			sendNotification(AbstractSyncAdapter.NOTIFY_ERROR_GENERIC, null);
		} else if (!NetworkUtils.isOnline()) {
			// 2. Check if user has network
			sendNotification(AbstractSyncAdapter.NOTIFY_ERROR_GENERIC, context.getString(R.string.syncErrorNoNetwork));
		} else if (ContentResolver.isSyncActive(mAccount, AUTHORITY)) {
			// 3. Check if sync is not currently active
			Log.v(TAG, "Sync already running, ignoring");
			// An already running sync counts as requested, while a pending one returns false.
			isSyncRequested = true;
		} else if (ContentResolver.isSyncPending(mAccount, AUTHORITY)) {
			// 4. Check if sync is not currently pending
			Log.w(TAG, "Sync is pending, ignoring");
		} else {
			// Start sync
			Bundle settingsBundle = new Bundle();
			// Manual and expedited extras make the request run immediately instead of waiting for
			// automatic sync scheduling.
			settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

			settingsBundle.putInt(SYNC_ADAPTER_FLAGS, flags);
			if (from != null && to != null) {
				settingsBundle.putLong(SYNC_ADAPTER_EVENTS_DATE_FROM, from.getTime());
				settingsBundle.putLong(SYNC_ADAPTER_EVENTS_DATE_TO, to.getTime());

				settingsBundle.putBoolean(SYNC_ADAPTER_EVENTS_SHALLOW, shallow);
			}

			// Each request starts its own handler thread; the outer Runnable runs directly on the
			// caller's thread and only posts a check 2000 ms later.
			final HandlerThread ht = new HandlerThread("HandlerThread");
			ht.start();
			final Handler h = new Handler(ht.getLooper());
			new Runnable() {

				@Override
				public void run() {
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							// If the sync is still pending and nothing has marked it running,
							// listeners get a generic error; the thread quits in both cases.
							if (ContentResolver.isSyncPending(mAccount, AUTHORITY) && !isSyncingRightNow()) {
								sendNotification(AbstractSyncAdapter.NOTIFY_ERROR_GENERIC, context.getString(R.string.syncError));
							}
							ht.quit();
						}
					}, 2000);
				}
			}.run();

			ContentResolver.requestSync(mAccount, AUTHORITY, settingsBundle);
			isSyncRequested = true;
			Log.v(TAG, String.format(Locale.US, "Sync requested with flags: 0x%04X", flags));
		}

		return isSyncRequested;
	}

	public static boolean isSyncingRightNow() {
		// The listener list doubles as the lock for both static flags.
		synchronized (listener) {
			Log.i(TAG, "Sync active right now: " + isSyncingRightNow);
			return isSyncingRightNow;
		}
	}

	public static boolean isSyncingAllowed() {
		synchronized (listener) {
			return isSyncingAllowed;
		}
	}

	public static void setSyncingAllowed(boolean syncingAllowed) {
		synchronized (listener) {
			isSyncingAllowed = syncingAllowed;
		}
	}

	/**
	 * Instance callbacks from the running sync go through the static fan-out, so every registered
	 * listener hears them.
	 */
	@Override
	public void notifySyncStarted() {

		Log.d(TAG, "Sync started");
		sendNotification(NOTIFY_STARTED, null);
	}

	@Override
	public void notifySyncFinishedWithSuccess(String msg) {

		Log.d(TAG, "Sync finished successfully. Notifying listeners: " + listener.size());
		sendNotification(NOTIFY_SUCCESS, msg);
	}

	@Override
	public void notifySyncFinishedWithErrors(String msg) {

		Log.e(TAG, "Sync finished with errors");
		sendNotification(NOTIFY_ERROR_GENERIC, msg);
	}

	@Override
	public void notifySyncFinishedWithErrorAuthenticationFailure() {

		Log.e(TAG, "Sync finished with errors");
		sendNotification(NOTIFY_ERROR_AUTHENTICATION, null);
	}

	@Override
	public void notifySyncUpdated() {

		Log.v(TAG, "New elements synced, refresh views");
		sendNotification(NOTIFY_UPDATED, null);
	}

	/**
	 * Notifies the corresponding activity about this sync finished
	 */
	private static void sendNotification(final int type, final String msg) {
		synchronized (listener) {
			// Cleared before dispatch; listeners' UI-thread callbacks set it true again for start
			// and update, so it stays false if no listener has an activity.
			isSyncingRightNow = false;

			Iterator<SyncListener> iter = listener.iterator();
			while (iter.hasNext()) {
				final SyncListener l = iter.next();

				// Only notify while an activity is still bound.
				if (l.getNotificationActivity() != null) {
					l.getNotificationActivity().runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									switch (type) {
										case NOTIFY_STARTED:
											isSyncingRightNow = true;
											l.notifySyncStarted();
											break;
										case NOTIFY_UPDATED:
											isSyncingRightNow = true;
											l.notifySyncUpdated();
											break;
										case NOTIFY_SUCCESS:
											isSyncingRightNow = false;
											l.notifySyncFinishedWithSuccess(msg);
											break;
										case NOTIFY_ERROR_GENERIC:
										// Unknown types fall into the generic error branch with
										// msg.
										default:
											isSyncingRightNow = false;
											l.notifySyncFinishedWithErrors(msg);
											break;
										case NOTIFY_ERROR_AUTHENTICATION:
											isSyncingRightNow = false;
											l.notifySyncFinishedWithErrorAuthenticationFailure();
											break;
									}
								}
							}
					);
				}
			}
		}
	}

	public static void addListener(SyncListener l) {
		synchronized (listener) {
			// Adding the same listener twice keeps one entry.
			if (!listener.contains(l)) {
				listener.add(l);
			}
		}
	}

	public static void removeListener(SyncListener l) {
		synchronized (listener) {
			listener.remove(l);
		}
	}
}
