package com.prinonor.flow.guided;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinonor.androidflow.R;
import com.prinonor.flow.SessionOverviewActivity;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** Runs the seeded athlete's sessions from the calendar's session overview. */
public abstract class SessionRunTestCase extends AppTestCase {

	/** Logs in, lets the app-start sync run and opens the session's overview from the calendar. */
	protected SessionOverviewActivity openOverview(String title) throws Exception {
		final Activity main = logIn();
		AppHost.runRequestedSyncs();
		AppHost.idleUntil(() -> find(main, title) != null);
		View cell = find(main, title);
		while (cell.getId() != R.id.llEventCell) {
			cell = (View) cell.getParent();
		}
		cell.performClick();
		final SessionOverviewActivity overview = (SessionOverviewActivity) AppHost.follow(main);
		AppHost.idleUntil(() -> find(overview, overview.getString(R.string.start)) != null);
		return overview;
	}

	/** Taps the overview's start button and returns the screen that opens. */
	protected static Activity start(SessionOverviewActivity overview) {
		overview.findViewById(R.id.btnFooterGreen).performClick();
		return AppHost.follow(overview);
	}

	/** The shown text view with exactly this text, or null. */
	protected static TextView find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	protected static TextView find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the view and runs what the tap posts, as a dialog's buttons do. */
	protected static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	/** Lets time pass on the app's clock and runs what falls due. */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static String message(AlertDialog dialog) {
		return text(dialog.getWindow().getDecorView(), android.R.id.message);
	}

	/** The session as the coaching server now holds it. */
	protected JsonObject serverSession(long id) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl()
				+ "/athletes/1/finished_training_plan_sessions/" + id).openConnection();
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
				(AppHost.EMAIL + ":" + AppHost.PASSWORD).getBytes(StandardCharsets.UTF_8)));
		try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, JsonObject.class);
		}
	}
}
