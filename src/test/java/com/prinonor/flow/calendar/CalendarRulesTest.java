/*
 * Checks three calendar rules against events inserted straight into the event table, timed in
 * hours from the start of today. The rules are the day query's choice and order, the dot of a
 * week-strip day, and how the day presenter extends its list of days and requests syncs. The
 * presenter is driven with a recording view that keeps only the dates and the position it is
 * handed.
 */
package com.prinonor.flow.calendar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.calendar.data.WeeklyCalendarDay;
import com.prinonor.flow.calendar.data.WeeklyCalendarDay.DotType;
import com.prinonor.flow.calendar.presenters.DailyCalendarContract;
import com.prinonor.flow.calendar.presenters.DailyCalendarPresenter;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.model.transferObjects.EventDto;
import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.utils.ExtendedDateUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The rules the calendar's pages rest on, on the app's own tables. */
public class CalendarRulesTest extends AppTestCase {

	private static final long HOUR = 3600000L;
	/**
	 * Local midnight at the start of today, taken once per test instance. Every hour offset counts
	 * from it.
	 */
	private final Date day = ExtendedDateUtils.getStartOfDay(new Date());

	@Test
	public void aDayListsWhatStartsEndsOrRunsThroughItAllDayEventsFirst() {
		// Each event ends one millisecond before its end hour. "All day" therefore ends at
		// 23:59:59.999 today, and "Tomorrow" starts at 00:00 tomorrow, outside today. "Ends today"
		// begins at 22:00 yesterday.
		add("Ends today", -2, 2, false, "TrainingPlanSessionEvent", "open");
		add("Starts today", 9, 10, false, "TrainingPlanSessionEvent", "open");
		add("All day", 0, 24, true, "TrainingPlanSessionEvent", "open");
		add("Spans today", -16, 32, false, "Appointment", "open");
		add("Yesterday", -14, -13, false, "Appointment", "open");
		add("Tomorrow", 24, 25, false, "Appointment", "open");

		List<String> titles = new ArrayList<>();
		for (Event event : EventDto.getEventListForDay(new Date(day.getTime() + 12 * HOUR), true)) {
			titles.add(event.getTitle());
		}
		// Events covering the whole day come first, flagged or not, by start: "Spans today" (08:00
		// yesterday) before "All day" (00:00). Then the rest follow by start: 22:00 yesterday
		// before 09:00.
		assertEquals(asList("Spans today", "All day", "Ends today", "Starts today"), titles);
	}

	@Test
	public void aDaysDotIsOpenWithAnyOpenEventFinishedWithOnlyDoneOnesAndNoneWithoutEvents() {
		add("Done", 8, 9, false, "TrainingPlanSessionEvent", "done");
		add("Open", 18, 19, false, "TrainingPlanSessionEvent", "open");
		add("Done yesterday", -10, -9, false, "TrainingPlanSessionEvent", "done");

		// Today has a done and an open event, which counts as open. Yesterday has only a done one,
		// and tomorrow has none.
		assertEquals(DotType.DOT_TYPE_OPEN_SESSIONS, dot(0));
		assertEquals(DotType.DOT_TYPE_FINISHED_SESSIONS, dot(-1));
		assertEquals(DotType.DOT_TYPE_NO_SESSIONS, dot(1));
	}

	@Test
	public void theDayPagerLoadsWholeWeeksAtItsEdgesAndSyncsThem() {
		Days view = new Days();
		DailyCalendarPresenter presenter = new DailyCalendarPresenter(view,
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
		// The constructor hands the view three whole weeks, starting with the week of seven days
		// ago.
		assertDays(view.dates, ExtendedDateUtils.addDays(day, -7), 21);

		// A date inside the loaded weeks adds no days and requests no sync.
		presenter.addWeekWithDate(ExtendedDateUtils.addDays(day, 7));
		assertDays(view.dates, ExtendedDateUtils.addDays(day, -7), 21);
		assertTrue(AppHost.requestedSyncs().isEmpty());

		// A date before the first day adds its week at the front: 21 + 7 = 28 days. A sync is
		// requested from that week's start in milliseconds.
		presenter.addWeekWithDate(ExtendedDateUtils.addDays(day, -14));
		assertDays(view.dates, ExtendedDateUtils.addDays(day, -14), 28);
		Bundle sync = AppHost.requestedSyncs().get(0);
		assertEquals(ExtendedDateUtils.getStartOfWeek(ExtendedDateUtils.addDays(day, -14)).getTime(),
				sync.getLong(SyncAdapter.SYNC_ADAPTER_EVENTS_DATE_FROM));

		// A jump past the end extends the list to the end of that date's week and keeps its start.
		// The position points at the date itself.
		presenter.moveToDate(ExtendedDateUtils.addDays(day, 30), false);
		assertDays(view.dates, ExtendedDateUtils.addDays(day, -14), view.dates.size());
		assertTrue(ExtendedDateUtils.areSameDay(ExtendedDateUtils.getEndOfWeek(ExtendedDateUtils.addDays(day, 30)),
				view.dates.get(view.dates.size() - 1)));
		assertTrue(ExtendedDateUtils.areSameDay(ExtendedDateUtils.addDays(day, 30), view.dates.get(view.position)));
	}

	/** Consecutive days from the start of the week of the first one on. */
	private static void assertDays(List<Date> dates, Date inFirstWeek, int count) {
		assertEquals(count, dates.size());
		for (int i = 0; i < count; i++) {
			// Day i must match the start of the first week plus i days.
			assertTrue(ExtendedDateUtils.areSameDay(ExtendedDateUtils.addDays(ExtendedDateUtils.getStartOfWeek(inFirstWeek), i), dates.get(i)));
		}
	}

	private DotType dot(int daysFromToday) {
		Date date = ExtendedDateUtils.addDays(day, daysFromToday);
		// The dot starts as "no sessions", so the result comes only from setDotTypeFromDB reading
		// the table.
		WeeklyCalendarDay weekDay = new WeeklyCalendarDay("", 1, date.getTime(), DotType.DOT_TYPE_NO_SESSIONS);
		weekDay.setDotTypeFromDB();
		return weekDay.getDotType();
	}

	private void add(String title, int fromHour, int toHour, boolean allDay, String type, String state) {
		EventDao events = AndroidFlowApplication.getDaoMaster().newSession().getEventDao();
		// The end lies one millisecond before toHour, so an event does not reach into the hour
		// where the next range begins.
		events.insert(new Event(null, null, title, null, new Date(day.getTime() + fromHour * HOUR),
				new Date(day.getTime() + toHour * HOUR - 1), 1L, allDay, type, 0, null, null, state));
	}

	/** The day pager's side: keeps the days and the page it was given. */
	private static class Days implements DailyCalendarContract.View {
		List<Date> dates;
		/**
		 * -1 until the presenter sets a position.
		 */
		int position = -1;

		@Override
		public void setPresenter(DailyCalendarPresenter presenter) {
		}

		@Override
		public void setDateArray(List<Date> dateList) {
			// Copies the list, so later changes to the presenter's list do not alter what the test
			// recorded.
			dates = new ArrayList<>(dateList);
		}

		@Override
		public void setNewPosition(int position, boolean smoothScroll) {
			this.position = position;
		}

		@Override
		public void broadcastNewSelectedDate(Date selectedDate) {
		}

		@Override
		public void resetPager() {
		}
	}
}
