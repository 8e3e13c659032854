package com.prinonor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.fragments.CalendarFragment;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.utils.SessionUtils;

import org.junit.Test;

public class StartAndLoginTest extends AppTestCase {

	@Test
	public void startsAtTheLoginScreenWhenNobodyIsLoggedIn() {
		assertTrue(AppHost.launch() instanceof LoginActivity);
	}

	@Test
	public void loginWithTheSeededAthleteOpensTheCalendar() {
		Activity main = logIn();
		assertTrue(main instanceof MainActivity);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof CalendarFragment);
		assertEquals(AppHost.EMAIL, SessionUtils.getAthlete().getEmail());
	}

	@Test
	public void wrongPasswordShowsTheCredentialsMessage() {
		final LoginActivity login = (LoginActivity) AppHost.launch();
		enterCredentials(login, AppHost.EMAIL, "wrong");
		final TextView message = (TextView) login.findViewById(R.id.tvMessage);
		AppHost.idleUntil(() -> message.getText().length() > 0);

		assertEquals(login.getString(R.string.login_error_authentication), message.getText().toString());
		assertTrue(login.findViewById(R.id.btnFooterGreen).isEnabled());
	}
}
