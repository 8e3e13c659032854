package com.prinonor.flow.host;

import android.app.Activity;
import android.widget.EditText;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.LoginActivity;
import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.stubserver.CoachingServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A test that runs the app under Robolectric against the coaching-server stand-in. Robolectric
 * keeps one class loader for many tests, so the static state that a new app process would start
 * without is cleared first, and the app's request threads end with the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected CoachingServer server;

	@Before
	public void startHost() throws Exception {
		server = AppHost.startServer();
		ShadowSyncFramework.resetSyncs();
		ShadowStartedServices.resetServices();
		SessionUtils.invalidateSession();
		// The sync listeners that an earlier test's screens left in the adapter's static list.
		Field listeners = SyncAdapter.class.getSuperclass().getDeclaredField("listener");
		listeners.setAccessible(true);
		((List<?>) listeners.get(null)).clear();
		// The speaker: each sound and video the app opens plays for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopHost() {
		AndroidFlowApplication.getSpiceManager().shouldStop();
		server.stop();
	}

	/** Logs the seeded athlete in through the login screen and returns the screen that opens. */
	protected Activity logIn() {
		final LoginActivity login = (LoginActivity) AppHost.launch();
		enterCredentials(login, AppHost.EMAIL, AppHost.PASSWORD);
		AppHost.idleUntil(() -> login.isFinishing());
		return AppHost.follow(login);
	}

	protected static void enterCredentials(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.etEmail)).setText(email);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnFooterGreen).performClick();
	}
}
