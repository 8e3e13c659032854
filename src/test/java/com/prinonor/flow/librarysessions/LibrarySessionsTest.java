/*
 * Drives the library-session list that the calendar opens, through the helpers of CalendarTestCase
 * and the AppHost. The first test loads the list while offline, where only the stored sessions can
 * show, then brings the network back and refreshes twice, checking that the server's sessions
 * replace the stored one and that an unchanged server keeps them. The second test assigns a
 * session from the list, waits for its event to be stored for today, and hands the calendar intent
 * the app starts back to the already open main screen. Each step that loads off the main thread is
 * followed by AppHost.idleUntil on a condition, and then settle.
 */
package com.prinonor.flow.librarysessions;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.calendar.CalendarTestCase;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.librarysessions.activity.LibrarySessionListActivity;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.model.greenObjects.LibrarySession;
import com.prinonor.flow.model.greenObjects.LibrarySessionDao;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

public class LibrarySessionsTest extends CalendarTestCase {

	@Test
	public void theListShowsTheStoredSessionsThenTheServersWithoutTheOnesItNoLongerHas() throws Exception {
		openCalendar();
		LibrarySessionDao sessions = AndroidFlowApplication.getDaoMaster().newSession().getLibrarySessionDao();
		// A session with server id 999; the assertion after the first online refresh expects it
		// deleted, so it stands for a session the server's answer does not contain.
		sessions.insert(new LibrarySession(999L, "Old session", 20L));
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the same network can be restored before the online refresh.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, the list's opening load can only show what is stored.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		final LibrarySessionListActivity list = openList();
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.srlLibrarySessionList);
		// Loading ends off the main thread, so the test idles the looper until the refresh
		// indicator stops, not for a fixed time.
		AppHost.idleUntil(() -> !refresh.isRefreshing());
		assertEquals(asList("Old session"), texts(list.findViewById(R.id.rvLibrarySessionList), R.id.tvTitle));
		assertEquals(asList("20 min"), texts(list.findViewById(R.id.rvLibrarySessionList), R.id.tvDuration));

		// Restoring the network comes before the pull, so this refresh reaches the server.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		pull(refresh);
		AppHost.idleUntil(() -> !refresh.isRefreshing());
		// Lets the list's adapter lay out its new rows before their titles are read.
		settle();
		assertEquals(asList("Core in 15 minutes", "Squat session"), texts(list.findViewById(R.id.rvLibrarySessionList), R.id.tvTitle));
		// A new DAO session is used so the lookup reads the database, not an entity kept by an
		// older session; load returns null for the deleted row.
		assertNull(AndroidFlowApplication.getDaoMaster().newSession().getLibrarySessionDao().load(999L));

		// Nothing changed on the server since: its 304 keeps the list and the stored sessions.
		pull(refresh);
		AppHost.idleUntil(() -> !refresh.isRefreshing());
		settle();
		assertEquals(asList("Core in 15 minutes", "Squat session"), texts(list.findViewById(R.id.rvLibrarySessionList), R.id.tvTitle));
		// The count comes from the DAO made at the start; two rows mean the second refresh neither
		// deleted nor duplicated any session.
		assertEquals(2, sessions.count());
	}

	@Test
	public void assigningASessionAddsItsEventForTodayAndTheCalendarShowsIt() throws Exception {
		openCalendar();
		// Yesterday is selected first, so the later check that the calendar shows today proves the
		// app moved the calendar to the new event's day.
		weekStripCell(day(-1)).performClick();
		settle();
		LibrarySessionListActivity list = openList();
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.srlLibrarySessionList);
		AppHost.idleUntil(() -> !refresh.isRefreshing());
		settle();

		RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvLibrarySessionList);
		// The first row is the session that the list orders first, which the first test shows to
		// be "Core in 15 minutes".
		rows.getChildAt(0).findViewById(R.id.tvDownload).performClick();
		// The row's progress bar shows straight away, before the assignment has finished.
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.pbLoading).getVisibility());
		final EventDao events = AndroidFlowApplication.getDaoMaster().newSession().getEventDao();
		// Assignment stores its event off the main thread; the wait ends once exactly one event
		// with that title exists.
		AppHost.idleUntil(() -> events.queryBuilder().where(EventDao.Properties.Title.eq("Core in 15 minutes")).count() == 1);
		Event event = AndroidFlowApplication.getDaoMaster().newSession().getEventDao().queryBuilder().where(EventDao.Properties.Title.eq("Core in 15 minutes")).unique();
		assertTrue(event.getServer_id() >= 10000);
		// The event lands on today even though yesterday was selected.
		assertTrue(ExtendedDateUtils.areSameDay(new Date(), event.getStart()));

		// Robolectric only records the activity the app starts after assigning, so the test waits
		// for that record.
		AppHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent calendar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The recorded intent goes to the main screen that is already open, as a new intent, which
		// is how the calendar receives it here.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, calendar);
		settle();
		assertTrue(ExtendedDateUtils.areSameDay(new Date(), shownDay()));
		// Today's page lists the new event together with the event the day already had.
		assertEquals(asList("Core in 15 minutes", "Strength A"), texts(dayPage(day(0)), R.id.tvTitle));
	}

	/**
	 * Opens the list the way the app does and returns the activity that main's start led to, cast
	 * to the list screen.
	 */
	private LibrarySessionListActivity openList() {
		IntentUtils.showTrainingPlanListActivity(main);
		return (LibrarySessionListActivity) AppHost.follow(main);
	}
}
