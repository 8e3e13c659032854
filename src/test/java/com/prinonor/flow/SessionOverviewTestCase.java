package com.prinonor.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinonor.androidflow.R;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.model.greenObjects.DaoSession;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Tests of the session overview and of what it opens: the seeded athlete logs in, the app-start
 * sync runs, and a session is tapped in the calendar.
 */
public abstract class SessionOverviewTestCase extends AppTestCase {

	/** Logs in and runs the app-start sync; returns the calendar's screen. */
	protected Activity logInAndSync() throws Exception {
		Activity main = logIn();
		AppHost.runRequestedSyncs();
		return main;
	}

	protected SessionOverviewActivity openSession(String name) throws Exception {
		return openSession(logInAndSync(), name);
	}

	/** Taps the session with this name in the calendar and waits for its overview. */
	protected static SessionOverviewActivity openSession(Activity main, String name) {
		final View calendar = main.getWindow().getDecorView();
		AppHost.idleUntil(() -> findText(calendar, name) != null);
		row(findText(calendar, name)).performClick();
		final SessionOverviewActivity overview = (SessionOverviewActivity) AppHost.follow(main);
		AppHost.idleUntil(() -> overview.findViewById(R.id.rlLoading).getVisibility() == View.GONE
				&& ((ViewPager) overview.findViewById(R.id.viewPager)).getChildCount() > 0);
		return overview;
	}

	/** Selects a tab of the overview and returns its page. */
	protected static View showTab(Activity overview, int position) {
		((ViewPager) overview.findViewById(R.id.viewPager)).setCurrentItem(position);
		AppHost.idleFor(100);
		return overview.getFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
	}

	/** Skips the session on its overview, with this comment. */
	protected static void skip(Activity overview, String comment) {
		overview.findViewById(R.id.btnSkipSession).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etComment)).setText(comment);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleFor(100);
	}

	/** The titles of all rows of a list. */
	protected static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		}
		return titles;
	}

	/** The list row that holds this view. */
	protected static View row(View view) {
		while (!(view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The shown text view with exactly this text, or null. */
	protected static View findText(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static DaoSession db() {
		return AndroidFlowApplication.getDaoMaster().newSession();
	}

	/** The session as the coaching-server stand-in holds it now, read through its API. */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> serverSession(long id) throws Exception {
		URL url = new URL(server.getBaseUrl() + "/athletes/1/finished_training_plan_sessions/" + id);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
				(AppHost.EMAIL + ":" + AppHost.PASSWORD).getBytes(StandardCharsets.UTF_8)));
		try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, Map.class);
		}
	}
}
