/*
 * Tests login and logout against the server the base test case provides. It covers the launch
 * routing for a stored athlete, validation and network errors on the login screen, the web-page
 * links, online and offline logout, replacing the cached athlete, and a sync rejected with 401.
 * Screens are driven by clicks and dialogs are answered through their buttons. Activities a screen
 * starts are read from the application's shadow and then built or followed. Recursive helpers
 * search the view tree for a text to click or to find.
 */
package com.prinonor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.fragments.CalendarFragment;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.model.greenObjects.Sport;
import com.prinonor.flow.model.transferObjects.AthleteDto;
import com.prinonor.flow.utils.SessionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Logging in and out: the start's logged-in check, login errors, web pages, logout, re-login. */
public class AccountTest extends AppTestCase {

	@Test
	public void startWithAStoredAthleteOpensTheCalendar() {
		logIn();
		Activity start = AppHost.launch();
		assertTrue(start instanceof MainActivity);
		assertTrue(start.getFragmentManager().findFragmentById(R.id.container) instanceof CalendarFragment);
	}

	@Test
	public void emptyFieldsAreReportedInOrderAndLeaveTheButtonUsable() {
		LoginActivity login = (LoginActivity) AppHost.launch();
		// With both fields empty the missing email must be reported first; the password message
		// appears only once an email is filled in.
		enterCredentials(login, "", "");
		assertMessage(login, R.string.login_error_no_email);
		enterCredentials(login, AppHost.EMAIL, "");
		assertMessage(login, R.string.login_error_no_password);
		assertTrue(login.findViewById(R.id.btnFooterGreen).isEnabled());
	}

	@Test
	public void offlineLoginShowsNoNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what NetworkUtils.isOnline reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity login = (LoginActivity) AppHost.launch();
		enterCredentials(login, AppHost.EMAIL, AppHost.PASSWORD);
		assertMessage(login, R.string.no_network);
		assertTrue(login.findViewById(R.id.btnFooterGreen).isEnabled());
	}

	@Test
	public void unreachableServerShowsTheConnectionMessage() {
		// With the server stopped, the login request cannot connect. The message appears only
		// later, so the test idles until the message view has text.
		server.stop();
		final LoginActivity login = (LoginActivity) AppHost.launch();
		enterCredentials(login, AppHost.EMAIL, AppHost.PASSWORD);
		final TextView message = (TextView) login.findViewById(R.id.tvMessage);
		AppHost.idleUntil(() -> message.getText().length() > 0);
		assertMessage(login, R.string.login_error_connection);
		assertTrue(login.findViewById(R.id.btnFooterGreen).isEnabled());
		assertNull(SessionUtils.getAthlete());
	}

	@Test
	public void forgotPasswordAndSignUpOpenTheirWebPages() {
		LoginActivity login = (LoginActivity) AppHost.launch();
		clickText(login, "Forgot password?");
		assertViewed("https://api.fitness-portal.example/password/new");
		clickText(login, "Sign up");
		assertViewed("https://api.fitness-portal.example/signup");
	}

	@Test
	public void logoutCallsTheServerResetsLocalDataAndShowsLogin() {
		MainActivity main = (MainActivity) logIn();
		// A preference is set before logout so that the final emptiness check proves logout
		// cleared it.
		AndroidFlowApplication.getPreferences().edit().putBoolean("expertMode", true).commit();
		main.findViewById(R.id.btnSectionSettings).performClick();
		// Gives the settings section time to appear before its logout button is looked up.
		AppHost.idleFor(100);
		main.findViewById(R.id.btnLogout).performClick();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// Robolectric only records the LogoutActivity intent the confirmation starts, so the test
		// builds that activity itself and waits for it to finish.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final Activity logout = Robolectric.buildActivity(LogoutActivity.class, next).setup().get();
		AppHost.idleUntil(() -> logout.isFinishing());

		assertTrue(AppHost.follow(logout) instanceof LoginActivity);
		// Exactly one logout call must reach the server.
		assertEquals(1, server.list("logouts").size());
		assertNull(SessionUtils.getAthlete());
		assertTrue(AndroidFlowApplication.getPreferences().getAll().isEmpty());
	}

	@Test
	public void offlineLogoutShowsTheErrorAndKeepsTheAthlete() {
		MainActivity main = (MainActivity) logIn();
		main.findViewById(R.id.btnSectionSettings).performClick();
		AppHost.idleFor(100);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connectivity is cut only after the settings screen is up, so the logout is the only step
		// that runs offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.btnLogout).performClick();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		AppHost.idleFor(100);

		assertTrue(findText(main.getWindow().getDecorView(), main.getString(R.string.logout_error)));
		assertSame(main, AppHost.follow(main));
		assertEquals(AppHost.EMAIL, SessionUtils.getAthlete().getEmail());
	}

	@Test
	public void storingAnotherAthleteWhileOneIsCachedReplacesIt() {
		logIn();
		assertEquals(AppHost.EMAIL, SessionUtils.getAthlete().getEmail());
		AthleteDto other = new AthleteDto();
		other.setId(2L);
		other.setEmail("other@example.com");
		other.setSport(new Sport(1L, "Running"));
		// setAthlete is called while another athlete is already stored, so the getters must return
		// the new values and not the cached ones.
		SessionUtils.setAthlete(other);

		assertEquals(2L, (long) SessionUtils.getAthlete().getId());
		assertEquals("other@example.com", SessionUtils.getAthlete().getEmail());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void syncAnsweredWith401SendsToLoginOnceWithThePasswordChangedDialog() throws Exception {
		logIn();
		((Map<String, Object>) server.list("athletes").get(0)).put("password", "changed");
		AppHost.runRequestedSyncs();
		AppHost.idleFor(100);

		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A second started activity would mean the 401 led to login more than once.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The login screen is built from that intent so that the password-changed dialog it shows
		// can be checked.
		Robolectric.buildActivity(LoginActivity.class, login).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_password_changed_title),
				shadowOf(dialog).getTitle().toString());
		assertNull(SessionUtils.getAthlete());
	}

	private static void assertMessage(Activity login, int message) {
		assertEquals(login.getString(message), ((TextView) login.findViewById(R.id.tvMessage)).getText().toString());
	}

	private static void assertViewed(String url) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static void clickText(Activity activity, String text) {
		clickText(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given one. It returns what
	 * performClick returns, so a matching view without a click listener lets the search continue.
	 */
	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Like clickText but matches contained text, so a message inside a longer text still counts.
	 */
	private static boolean findText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (findText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
