/*
 * Taps events on the calendar's day pages and checks which screen opens and what it loads. tap()
 * first clicks the day's cell in the week strip and settles, so the pager shows that day's page
 * and its list has laid out rows. It then clicks the row whose title matches and follows main to
 * the started activity. Only rows attached to the list are searched, so a row scrolled out of view
 * is not found. chooseInSpeedDial() opens the speed dial and clicks one item by its label.
 */
package com.prinonor.flow.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.EndurancePreparationActivity;
import com.prinonor.flow.FinishedSessionsStatisticsActivity;
import com.prinonor.flow.FinishedSessionsStatisticsFragment;
import com.prinonor.flow.SessionOverviewActivity;
import com.prinonor.flow.appointment.views.AppointmentDetailsActivity;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.librarysessions.activity.LibrarySessionListActivity;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.utils.ExtendedDateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

public class CalendarEventTapTest extends CalendarTestCase {

	@Test
	public void tappingASessionLoadsItFromTheServerAndOpensItsOverview() throws Exception {
		openCalendar();
		// Session 102 is not stored yet. Finding its name after the tap shows that opening it
		// loaded it from the server.
		assertEquals(null, TPSessionDto.getLocalTPSessionWithServerId(102L));

		final Activity overview = tap(day(2), "Strength B");

		assertTrue(overview instanceof SessionOverviewActivity);
		// The overview loads asynchronously. Its pager gets an adapter once the session is ready.
		AppHost.idleUntil(() -> ((ViewPager) overview.findViewById(R.id.viewPager)).getAdapter() != null);
		assertEquals("Strength B", TPSessionDto.getLocalTPSessionWithServerId(102L).getName());
		assertEquals(View.GONE, overview.findViewById(R.id.rlLoadErrorPlaceholder).getVisibility());
	}

	@Test
	public void offlineATappedSessionOpensFromTheLocalRows() throws Exception {
		openCalendar();
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device counts as offline. Today's session was already stored
		// by the sync.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		final Activity overview = tap(day(0), "Strength A");

		assertTrue(overview instanceof SessionOverviewActivity);
		AppHost.idleUntil(() -> ((ViewPager) overview.findViewById(R.id.viewPager)).getAdapter() != null);
		assertEquals(View.GONE, overview.findViewById(R.id.rlLoadErrorPlaceholder).getVisibility());
	}

	@Test
	public void aFinishedEnduranceSessionOpensItsStatistics() throws Exception {
		openCalendar();

		// Yesterday's finished endurance session opens its statistics instead of an overview.
		final Activity statistics = tap(day(-1), "Evening run");

		assertTrue(statistics instanceof FinishedSessionsStatisticsActivity);
		// Waits until the statistics fragment has been added under its tag.
		AppHost.idleUntil(() -> statistics.getFragmentManager().findFragmentByTag(FinishedSessionsStatisticsFragment.TAG) != null);
		assertEquals("Evening run", TPSessionDto.getLocalTPSessionWithServerId(104L).getName());
	}

	@Test
	public void tappingAnAppointmentShowsItsDetails() throws Exception {
		openCalendar();

		Activity details = tap(day(1), "Call with your coach");

		assertTrue(details instanceof AppointmentDetailsActivity);
		Date start = ExtendedDateUtils.addDays(ExtendedDateUtils.getStartOfDay(new Date()), 1);
		assertEquals("Call with your coach", text(details, R.id.tvAppointmentTitle));
		// Start of tomorrow plus 17 × 3,600,000 ms is 17:00. The end below adds 1,800,000 ms, 30
		// minutes, for 17:30.
		assertEquals(ExtendedDateUtils.getDateAsString(new Date(start.getTime() + 17 * 3600000L)), text(details, R.id.tvAppointmentStart));
		assertEquals(ExtendedDateUtils.getDateAsString(new Date(start.getTime() + 17 * 3600000L + 1800000L)), text(details, R.id.tvAppointmentEnd));
		assertEquals("Talk about the next block", text(details, R.id.tvAppointmentDescription));

		// Turning the device rebuilds the screen from its saved state.
		ActivityController<AppointmentDetailsActivity> turned =
				Robolectric.buildActivity(AppointmentDetailsActivity.class, details.getIntent()).setup().recreate();
		// The title survives the rebuild.
		assertEquals("Call with your coach", text(turned.get(), R.id.tvAppointmentTitle));
	}

	@Test
	public void theSpeedDialOpensTheLibraryAndTheEndurancePreparation() throws Exception {
		openCalendar();

		// Each call opens the speed dial again before picking its item.
		assertTrue(chooseInSpeedDial("Library session") instanceof LibrarySessionListActivity);
		assertTrue(chooseInSpeedDial("Endurance training") instanceof EndurancePreparationActivity);
	}

	/** Taps the row of the event with the given title on its day's page; returns the screen that opens. */
	private Activity tap(Date day, String title) {
		// Selecting the day in the strip moves the day pager to it. The page must be held by the
		// pager before its list is searched.
		weekStripCell(day).performClick();
		settle();
		RecyclerView list = (RecyclerView) dayPage(day).findViewById(R.id.rvCalendar);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(text(row, R.id.tvTitle))) {
				row.performClick();
				return AppHost.follow(main);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private Activity chooseInSpeedDial(String item) {
		ViewGroup speedDial = (ViewGroup) main.findViewById(R.id.fabCalendarSpeedDial);
		// Child 1 of the speed dial opens it, and child 0 holds its items. Each item is compared
		// by its label text.
		speedDial.getChildAt(1).performClick();
		ViewGroup items = (ViewGroup) speedDial.getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
				return AppHost.follow(main);
			}
		}
		throw new AssertionError("no item " + item);
	}

	/**
	 * Reads a TextView by id below either an activity or a view.
	 */
	private static String text(Object root, int id) {
		View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
