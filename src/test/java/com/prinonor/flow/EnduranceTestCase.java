package com.prinonor.flow;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinonor.androidflow.R;
import com.prinonor.flow.finishsession.activities.FinishSessionActivity;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.host.HeartRateBelt;
import com.prinonor.flow.services.bluetooth.BluetoothLeService;
import com.prinonor.flow.services.training.GuidedTrainingService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The endurance jobs' part of the host: the location permission granted, Bluetooth LE on, GPS
 * fixes through the platform's location manager and the device's speech engine; and the steps
 * the jobs share.
 */
public abstract class EnduranceTestCase extends AppTestCase {

	private long mFixTime = SystemClock.elapsedRealtimeNanos();

	/** Logs in and runs the app-start sync; the calendar shows. */
	protected Activity openCalendar() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Activity main = logIn();
		AppHost.runRequestedSyncs();
		return main;
	}

	/** Picks the calendar speed dial's endurance item. */
	protected EndurancePreparationActivity openPreparation() throws Exception {
		return openPreparation(openCalendar());
	}

	protected static EndurancePreparationActivity openPreparation(Activity main) {
		ViewGroup dial = (ViewGroup) main.findViewById(R.id.fabCalendarSpeedDial);
		dial.getChildAt(1).performClick();
		click(dial, "Endurance training");
		EndurancePreparationActivity preparation = (EndurancePreparationActivity) AppHost.follow(main);
		// The screen stores the sports and zones anew from the server: until then it offers none.
		AppHost.idleUntilRequestsDone();
		return preparation;
	}

	/**
	 * Hands the result of the finished activity back to the one that started it for a result,
	 * which then resumes.
	 */
	protected static void returnResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		ReflectionHelpers.callInstanceMethod(Activity.class, caller, "onPostResume");
		idle();
	}

	/** Picks the zones of the given rows (1 is the first zone) on the zones screen. */
	protected static void chooseZones(EndurancePreparationActivity preparation, int... rows) {
		preparation.findViewById(R.id.llEnduranceZones).performClick();
		SelectEnduranceZonesActivity zones = (SelectEnduranceZonesActivity) AppHost.follow(preparation);
		ListView list = (ListView) zones.findViewById(R.id.list_view);
		for (int row : rows) {
			list.performItemClick(null, row, 0);
		}
		zones.onBackPressed();
		returnResult(preparation, zones);
	}

	/** Starts the session from the preparation; the device's speech engine passes its check. */
	protected static EnduranceActivity start(EndurancePreparationActivity preparation) {
		preparation.findViewById(R.id.btnFooterGreen).performClick();
		return passSpeechCheck((EnduranceActivity) AppHost.follow(preparation));
	}

	/** The device's speech engine: its data check passes and the engine starts. */
	protected static EnduranceActivity passSpeechCheck(EnduranceActivity session) {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		idle();
		ShadowActivity.IntentForResult check = shadowOf(session).getNextStartedActivityForResult();
		shadowOf(session).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		return session;
	}

	/** Holds the footer button for a second, which pauses the session, and lets go. */
	protected static void holdToPause(Activity session) {
		View button = session.findViewById(R.id.btnFooterGreen);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	/** Picks an option of the pause dialog: 0 stop and discard, 1 finish, 2 resume. */
	protected static void pauseOption(int option) {
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvOptions);
		options.performItemClick(null, option, option);
		idle();
	}

	/** The texts spoken so far. */
	protected static List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	/**
	 * A free session from the speed dial with the belt: three fixes 500 m apart at 3 m/s and heart
	 * rates 120 to 124, then finished from the pause dialog; returns the finish screen that opens.
	 */
	protected FinishSessionActivity runFreeSession() throws Exception {
		HeartRateBelt belt = HeartRateBelt.putOn();
		EndurancePreparationActivity preparation = openPreparation();
		EnduranceActivity session = start(preparation);
		for (int i = 0; i < 3; i++) {
			fix(48.2000 + 0.0045 * i, 16.3700, 5f, 3f);
			belt.beat(120 + 2 * i);
		}
		holdToPause(session);
		pauseOption(1);
		return (FinishSessionActivity) AppHost.follow(session);
	}

	/** What the coaching server stand-in answers to a GET of the athlete's path. */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> serverGet(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/athletes/1/" + path).openConnection();
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
				.encodeToString((AppHost.EMAIL + ":" + AppHost.PASSWORD).getBytes(StandardCharsets.UTF_8)));
		try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, Map.class);
		}
	}

	/** Clicks the view below root that shows the text, or the nearest of its parents that reacts. */
	protected static void click(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A GPS fix from the platform's location manager, three seconds after the last one. */
	protected void fix(double latitude, double longitude, float accuracy, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setSpeed(speed);
		location.setAltitude(200);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(mFixTime += 3000000000L);
		shadowOf(locationManager()).simulateLocation(location);
		idle();
	}

	/** The app's belt service scans, finds the belt in range and connects it. */
	protected static void connectBelt() {
		final BluetoothLeService[] service = new BluetoothLeService[1];
		RuntimeEnvironment.getApplication().bindService(new Intent(RuntimeEnvironment.getApplication(), BluetoothLeService.class),
				new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName name, IBinder binder) {
						service[0] = ((BluetoothLeService.BleBinder) binder).getService();
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
					}
				}, Context.BIND_AUTO_CREATE);
		idle();
		service[0].startScan();
		idle();
	}

	/** A guided run of the session, started in the app's guided training service. */
	protected static void startGuidedRun(long sessionId) {
		GuidedTrainingService.Callback callback = new GuidedTrainingService.Callback() {
			@Override
			public void onServiceConnected(GuidedTrainingService service) {
				service.startSession();
			}

			@Override
			public void onServiceDisconnected() {
			}

			@Override
			public void onHeartRateChanged(int heartRate) {
			}
		};
		GuidedTrainingService.bind(RuntimeEnvironment.getApplication(),
				new GuidedTrainingService.IntentBuilder(RuntimeEnvironment.getApplication(), sessionId, true, 100).build(),
				new GuidedTrainingService.DefaultBroadcastReceiver(callback), callback);
		idle();
	}
}
