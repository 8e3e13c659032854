package com.prinonor.flow.host;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The sync framework's part of the Android host, which Robolectric leaves out: it keeps the
 * requested syncs until {@link AppHost#runRequestedSyncs()} hands them to the app's sync service,
 * and answers whether one is pending or running.
 */
@Implements(ContentResolver.class)
public class ShadowSyncFramework extends ShadowContentResolver {

	static final List<Bundle> requested = new ArrayList<>();
	static volatile boolean active;

	/** Robolectric calls no resetter of a shadow of the project's own, so each test calls this. */
	public static void resetSyncs() {
		ShadowContentResolver.reset();
		synchronized (requested) {
			requested.clear();
		}
		active = false;
	}

	@Implementation
	protected static void requestSync(Account account, String authority, Bundle extras) {
		ShadowContentResolver.requestSync(account, authority, extras);
		synchronized (requested) {
			requested.add(extras);
		}
	}

	@Implementation
	protected static boolean isSyncPending(Account account, String authority) {
		synchronized (requested) {
			return !requested.isEmpty();
		}
	}

	@Implementation
	protected static boolean isSyncActive(Account account, String authority) {
		return active;
	}
}
