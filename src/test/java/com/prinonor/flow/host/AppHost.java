package com.prinonor.flow.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.octo.android.robospice.SpiceManager;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.services.SyncService;
import com.prinonor.stubserver.CoachingServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.PushyAuthentication;
import me.pushy.sdk.util.PushyEnterprise;

/**
 * The Android host's part for runs and tests under Robolectric, and no more: the coaching-server
 * stand-in with the app's server and push registration settings pointing at it, starting the
 * launcher activity and each activity the app starts, running the main looper while the app's
 * requests are answered, and handing requested syncs to the app's sync service.
 */
public final class AppHost {

	public static final String EMAIL = "athlete@example.com";
	public static final String PASSWORD = "train123";

	private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private static String pushApiUrl;

	private AppHost() {
	}

	public static CoachingServer startServer() throws IOException {
		CoachingServer server = CoachingServer.start(0);
		System.setProperty("flow.serverUrl", server.getBaseUrl());
		// Pushy's own setting for a self-hosted service: the app registers for push with the
		// stand-in. No push connection is served here (pushes come as the SDK's broadcasts, which
		// the host sends), so the SDK's connection goes to a closed port of this machine.
		pushApiUrl = server.getPushApiUrl();
		Pushy.setEnterpriseConfig(pushApiUrl, "tcp://127.0.0.1:1", RuntimeEnvironment.getApplication());
		// A new device for each test: the SDK's credential files outlast a test within the JVM,
		// and a new stand-in would refuse the ones that an earlier one issued.
		PushyAuthentication.clearDeviceCredentials(RuntimeEnvironment.getApplication());
		return server;
	}

	/**
	 * Gives Pushy the stand-in again where the app's clearing of its preferences (logout) took the
	 * setting with it, as a setting made outside the app would stay; a test's own setting stays.
	 */
	private static void configurePush() {
		if (pushApiUrl != null && !PushyEnterprise.isConfigured(RuntimeEnvironment.getApplication())) {
			Pushy.setEnterpriseConfig(pushApiUrl, "tcp://127.0.0.1:1", RuntimeEnvironment.getApplication());
		}
	}

	/**
	 * Starts the activity that the manifest declares as the launcher, then those it starts. The
	 * permissions the manifest asks for are granted first, as Android grants them on install, except
	 * location, which the app asks for at run time.
	 */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		try {
			List<String> permissions = new ArrayList<>(Arrays.asList(app.getPackageManager()
					.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions));
			permissions.removeAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
			shadowOf(app).grantPermissions(permissions.toArray(new String[0]));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return follow(start(launcher));
	}

	/** Starts each activity the app has asked for since, and returns the last one. */
	public static Activity follow(Activity current) {
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				continue;
			}
			current = start(next);
		}
		return current;
	}

	private static Activity start(Intent intent) {
		configurePush();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
		activities.add(controller);
		return controller.get();
	}

	/**
	 * Ends the activities started for the test, as Android does when the app's task goes, so that
	 * none of them stays registered with the app's static listeners into the next test.
	 */
	public static void endActivities() {
		for (ActivityController<? extends Activity> controller : activities) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		activities.clear();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; the app's requests run on other threads. */
	public static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for the app");
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the app's server requests are done and their listeners told. */
	public static void idleUntilRequestsDone() {
		SpiceManager requests = AndroidFlowApplication.getSpiceManager();
		idleUntil(() -> requests.getRequestToLaunchCount() == 0 && requests.getPendingRequestCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for a while, letting pending requests finish. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** Hands each requested sync to the app's sync service, one after the other, as Android does. */
	public static void runRequestedSyncs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, SyncService.class);
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
				Robolectric.buildService(SyncService.class, intent).create().get().onBind(intent));
		Account account = SyncAdapter.createSyncAccount(app);
		while (true) {
			Bundle extras;
			synchronized (ShadowSyncFramework.requested) {
				if (ShadowSyncFramework.requested.isEmpty()) {
					return;
				}
				extras = ShadowSyncFramework.requested.remove(0);
			}
			final CountDownLatch finished = new CountDownLatch(1);
			ShadowSyncFramework.active = true;
			// The adapter takes start calls only from the system, whose part this is.
			ShadowBinder.setCallingUid(Process.SYSTEM_UID);
			adapter.startSync(new ISyncContext.Stub() {
				@Override
				public void sendHeartbeat() {
				}

				@Override
				public void onFinished(SyncResult result) {
					finished.countDown();
				}
			}, SyncAdapter.AUTHORITY, account, extras);
			ShadowBinder.setCallingUid(Process.myUid());
			idleUntil(() -> finished.await(10, TimeUnit.MILLISECONDS));
			ShadowSyncFramework.active = false;
		}
	}

	/** Runs the app's periodic syncs, with the extras they were registered with, as when they fall due. */
	public static void runPeriodicSyncs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (PeriodicSync sync : ContentResolver.getPeriodicSyncs(SyncAdapter.createSyncAccount(app), SyncAdapter.AUTHORITY)) {
			synchronized (ShadowSyncFramework.requested) {
				ShadowSyncFramework.requested.add(sync.extras);
			}
		}
		runRequestedSyncs();
	}

	/** The syncs the app has asked for and the host has not run yet. */
	public static List<Bundle> requestedSyncs() {
		synchronized (ShadowSyncFramework.requested) {
			return new ArrayList<>(ShadowSyncFramework.requested);
		}
	}
}
