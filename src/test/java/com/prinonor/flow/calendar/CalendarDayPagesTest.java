/*
 * Checks the calendar's day pages after login and the first sync. Each page is found among the day
 * pager's fragments by the date in its arguments and lists that day's events from the tables. The
 * tests page the pager with smooth scrolls and let settle() run frames so scrolls and layouts
 * finish. They also pull a page to refresh, hand the main activity a new intent, and switch the
 * default time zone. serverAssigns() posts to the server directly, so a later sync finds an event
 * the app did not create.
 */
package com.prinonor.flow.calendar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

public class CalendarDayPagesTest extends CalendarTestCase {

	@Test
	public void eachDayPageShowsThatDaysEventsFromTheSyncedTables() throws Exception {
		openCalendar();

		// After opening, the pager shows today's page.
		assertTrue(ExtendedDateUtils.areSameDay(new Date(), shownDay()));
		assertEquals(asList("Strength A"), texts(dayPage(day(0)), R.id.tvTitle));
		View tomorrow = dayPage(day(1));
		assertEquals(asList("Call with your coach"), texts(tomorrow, R.id.tvTitle));
		// The appointment's start and end appear as local times of day.
		assertEquals(asList("17:00", "17:30"), asList(text(tomorrow, R.id.tvStartsAt), text(tomorrow, R.id.tvEndsAt)));
		// The bar on the left of the row takes the colour of the event's type, here an
		// appointment.
		assertEquals(main.getColor(R.color.event_appointment),
				((ColorDrawable) tomorrow.findViewById(R.id.vTypeBar).getBackground()).getColor());

		// The smooth scroll only finishes while settle() runs frames. Until then, the page for two
		// days ago may not be built.
		dayPager().setCurrentItem(dayPager().getCurrentItem() - 2, true);
		settle();
		View twoDaysAgo = dayPage(day(-2));
		assertEquals(asList("Warm-up run"), texts(twoDaysAgo, R.id.tvTitle));
		assertEquals(asList(main.getString(R.string.event_state_done)), texts(twoDaysAgo, R.id.tvState));
		// A done event's title is drawn in grey, and its state label reads the "done" string.
		assertEquals(main.getColor(R.color.grey_dark), ((TextView) twoDaysAgo.findViewById(R.id.tvTitle)).getCurrentTextColor());
		assertEquals(View.VISIBLE, dayPage(day(-3)).findViewById(R.id.rlCalendarEmptyPlaceholder).getVisibility());
	}

	@Test
	public void anEventWithoutAnAllDayFlagIsStillDrawnOnItsDay() throws Exception {
		openCalendar();
		EventDao events = AndroidFlowApplication.getDaoMaster().newSession().getEventDao();
		Event strength = events.queryBuilder().where(EventDao.Properties.Title.eq("Strength A")).unique();
		// The all-day flag is cleared in the table only. The page already built is not affected
		// until it is rebuilt.
		strength.setAll_day(null);
		events.update(strength);

		// Paging two days away and back builds today's page anew from the table.
		dayPager().setCurrentItem(dayPager().getCurrentItem() - 2, true);
		settle();
		dayPager().setCurrentItem(dayPager().getCurrentItem() + 2, true);
		settle();
		assertEquals(asList("Strength A"), texts(dayPage(day(0)), R.id.tvTitle));
	}

	@Test
	public void pullingADayDownSyncsThatDayAndShowsItsNewEvents() throws Exception {
		openCalendar();
		// The event is assigned at midday today so it falls on today's page. It exists only on the
		// server until a sync runs.
		serverAssigns(901, ExtendedDateUtils.getMiddleOfDay(new Date()));
		View today = dayPage(day(0));
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) today.findViewById(R.id.swipeRefreshLayout);

		// The pull requests exactly one sync. Running it and settling brings the new event onto
		// today's page after the existing one.
		pull(refresh);
		assertEquals(1, AppHost.requestedSyncs().size());
		AppHost.runRequestedSyncs();
		settle();

		assertEquals(asList("Strength A", "Core in 15 minutes"), texts(dayPage(day(0)), R.id.tvTitle));
		// The refresh indicator is turned off once the sync has finished.
		assertTrue(!refresh.isRefreshing());
	}

	@Test
	public void theCalendarOpensAtTheDateTheFinishScreenSends() throws Exception {
		openCalendar();
		IntentUtils.showCalendarInMainActivity(main, day(5));
		// The helper starts an activity. The test catches that intent and delivers it to the
		// running main activity as a new intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
		settle();

		assertTrue(ExtendedDateUtils.areSameDay(day(5), shownDay()));
		// The header reads the full weekday, day, month name and year in the default locale.
		assertEquals(new SimpleDateFormat("EEEE, dd. MMMM yyyy").format(day(5)), header());
	}

	@Test
	public void theDayPagesShowTheServersTimesInTheDevicesZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Vienna is one or two hours ahead of UTC, so a time shown without converting would not
		// match. The old zone is restored in finally so later tests keep it.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Vienna"));
		try {
			openCalendar();
			// Today at 10:00 UTC. The first event on that day's page is expected to start then,
			// which reads 11:00 or 12:00 in Vienna.
			Date start = Date.from(LocalDate.now(ZoneOffset.UTC).atTime(10, 0).toInstant(ZoneOffset.UTC));
			assertEquals(new SimpleDateFormat("HH:mm").format(start), texts(dayPage(start), R.id.tvStartsAt).get(0));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The coach assigns a library session to the athlete on the server, as another client would. */
	private void serverAssigns(long librarySessionId, Date startsAt) throws Exception {
		// Assigns the library session as a timed event at the given instant, sent as an ISO-8601
		// UTC string.
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/athletes/1/library_sessions/"
				+ librarySessionId + "/assign?all_day=false&starts_at=" + ExtendedDateUtils.convertToISO8601UTCString(startsAt)).openConnection();
		connection.setRequestMethod("POST");
		// HTTP Basic credentials of the test user: Base64 of "email:password" in UTF-8.
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
				(AppHost.EMAIL + ":" + AppHost.PASSWORD).getBytes(StandardCharsets.UTF_8)));
		// An empty body is written so the POST goes out with a zero length.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(new byte[0]);
		}
		// Reading the response code completes the request. The assignment must succeed before the
		// test continues.
		assertEquals(200, connection.getResponseCode());
	}
}
