package com.prinonor.flow.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.LoginActivity;
import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.stubserver.CoachingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A test that runs the app under Robolectric against the coaching-server stand-in. Robolectric
 * keeps one class loader for many tests, so the static state that a new app process would start
 * without is cleared first, and the activities started for the test and the app's request threads
 * end with it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected CoachingServer server;

	@Before
	public void startHost() throws Exception {
		server = AppHost.startServer();
		// Robolectric runs no resetter of a shadow named in robolectric.properties: syncs that an
		// earlier test requested and did not run would stay pending, and so would started services.
		ShadowSyncFramework.resetSyncs();
		ShadowStartedServices.resetServices();
		SessionUtils.invalidateSession();
		// A new app process has no sync listeners: the screens of an earlier test, never
		// destroyed, would still be told of this test's syncs.
		((List<?>) ReflectionHelpers.getStaticField(SyncAdapter.class.getSuperclass(), "listener")).clear();
		// The speaker: each sound and video the app opens plays for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopHost() {
		AppHost.endActivities();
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

	/** Clicks a button of the dialog shown last and runs what the click posted. */
	protected static void clickDialogButton(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void enterCredentials(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.etEmail)).setText(email);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnFooterGreen).performClick();
	}
}
