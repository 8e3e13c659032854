package com.prinonor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.model.greenObjects.Athlete;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.utils.SessionUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The vital monitor, opened from the vitals section. The Pulse7 app is the device's part: a test
 * installs it by registering its measurement activity, and answers its results.
 */
public class VitalmonitorTest extends AppTestCase {

	private static final String MEASUREMENT = "at.pulse7.android.NEW_MEASUREMENT";

	private Activity openVitalmonitor() throws Exception {
		Activity main = logIn();
		AppHost.runRequestedSyncs();
		main.findViewById(R.id.btnSectionVitals).performClick();
		AppHost.idleFor(50);
		main.findViewById(R.id.action_vitalmonitor).performClick();
		return AppHost.follow(main);
	}

	/** The device gets an activity that handles the intent. */
	private static void handledOnTheDevice(Intent intent, String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private static void installPulse7() {
		handledOnTheDevice(new Intent(MEASUREMENT).addCategory(Intent.CATEGORY_DEFAULT), "at.pulse7.android");
	}

	private static void connect(Activity monitor, String email) {
		((TextView) monitor.findViewById(R.id.tvConnectEmail)).setText(email);
		monitor.findViewById(R.id.tvCenterButton).performClick();
		AppHost.idleFor(50);
	}

	private static DaoSession db() {
		return AndroidFlowApplication.getDaoMaster().newSession();
	}

	private static Athlete storedAthlete() {
		return db().getAthleteDao().load(SessionUtils.getAthlete().getId());
	}

	/** Starts a measurement and answers it as the Pulse7 app. */
	private static void measure(Activity monitor, int resultCode, Intent result) {
		monitor.findViewById(R.id.tvCenterButton).performClick();
		ShadowActivity.IntentForResult request = shadowOf(monitor).getNextStartedActivityForResult();
		assertEquals(MEASUREMENT, request.intent.getAction());
		assertEquals("pulse@example.com", request.intent.getStringExtra("userName"));
		shadowOf(monitor).receiveResult(request.intent, resultCode, result);
		AppHost.idleFor(50);
	}

	@Test
	public void withoutThePulse7AppTheInstallLinkOpensTheStore() throws Exception {
		Uri store = Uri.parse("https://play.google.com/store/apps/details?id=at.pulse7.android");
		handledOnTheDevice(new Intent(Intent.ACTION_VIEW, store), "com.example.store");
		Activity monitor = openVitalmonitor();
		assertTrue(monitor instanceof VitalmonitorActivity);

		monitor.findViewById(R.id.flDownloadLayout).performClick();

		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(store, opened.getData());
	}

	@Test
	public void connectingAnEmailStoresItOnTheAthlete() throws Exception {
		installPulse7();
		Activity monitor = openVitalmonitor();
		assertEquals(AppHost.EMAIL, ((TextView) monitor.findViewById(R.id.tvConnectEmail)).getText().toString());

		connect(monitor, "no address");
		assertTrue(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).isShowing());
		assertNull(storedAthlete().getVital_monitor_email());
		assertNotNull(monitor.findViewById(R.id.tvConnectEmail));

		connect(monitor, "pulse@example.com");
		assertEquals("pulse@example.com", storedAthlete().getVital_monitor_email());
		assertEquals("pulse@example.com",
				((TextView) monitor.findViewById(R.id.tvMeasurementEmail)).getText().toString());
	}

	@Test
	public void aCalculatedMeasurementIsStoredAndShown() throws Exception {
		installPulse7();
		Activity monitor = openVitalmonitor();
		connect(monitor, "pulse@example.com");

		Intent result = new Intent().putExtra("state", "Calculated")
				.putExtra("clientTime", 1700049600000L).putExtra("lastModificationTime", 1700049660000L)
				.putExtra("regeneration", 70f).putExtra("stress", 30f).putExtra("bioAge", 31f)
				.putExtra("recommendation", 50f).putExtra("recommendationEndurance", 40f)
				.putExtra("bpm", 52f).putExtra("hrvIndex", 64.5f);
		measure(monitor, Activity.RESULT_OK, result);

		assertEquals(1, db().getVitalmonitorDao().count());
		TextView status = (TextView) monitor.findViewById(R.id.tvStatus);
		assertTrue(status.getText().toString(), status.getText().toString().contains("15. November"));
		ListView values = (ListView) monitor.findViewById(R.id.list_view);
		assertEquals(7, values.getAdapter().getCount());
		String[] expected = {"Well regenerated", "Normal", "31 years", "Easy training", "Basic endurance 1",
				"52 bpm", "64.5 points"};
		for (int i = 0; i < expected.length; i++) {
			View row = values.getAdapter().getView(i, null, values);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.tvValue)).getText().toString().trim());
		}
	}

	@Test
	public void onlyCalculatedResultsAreStored() throws Exception {
		installPulse7();
		Activity monitor = openVitalmonitor();
		connect(monitor, "pulse@example.com");

		// Still calculating: nothing is stored, and the monitor still asks for a measurement.
		measure(monitor, Activity.RESULT_OK, new Intent().putExtra("state", "Calculating").putExtra("bpm", 52f));
		assertEquals(0, db().getVitalmonitorDao().count());
		assertNotNull(monitor.findViewById(R.id.tvDisconnect));

		// A cancelled first measurement stores nothing and disconnects the account.
		measure(monitor, Activity.RESULT_CANCELED, null);
		assertEquals(0, db().getVitalmonitorDao().count());
		assertNull(storedAthlete().getVital_monitor_email());
		assertNotNull(monitor.findViewById(R.id.tvConnectEmail));
	}
}
