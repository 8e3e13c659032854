/*
 * Drives the calendar's week strip and day pager through a hosted MainActivity and checks four
 * things: what each day cell shows, how a selection moves between the strip, the pager and the
 * header, that the chosen day survives a relaunch, and that reaching an edge week grows both
 * adapters and requests a sync for the new week. Each interaction is followed by settle() before
 * anything is asserted. The shared checks live in assertShown, assertDot and
 * assertWeekSyncRequested.
 */
package com.prinonor.flow.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.MainActivity;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.utils.ExtendedDateUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalendarWeekStripTest extends CalendarTestCase {

	@Test
	public void eachDayShowsItsLetterNumberAndADotForItsEvents() throws Exception {
		openCalendar();

		View today = weekStripCell(day(0));
		assertEquals(ExtendedDateUtils.firstLetterOfDayOfTheWeek(day(0)), text(today, R.id.tvDayOfWeekLetter));
		assertEquals(String.valueOf(ExtendedDateUtils.dayOfTheMonth(day(0))), text(today, R.id.tvDayOfMonthNumber));
		// Three dot states are checked: danger-coloured for today, grey two days back, and GONE
		// rather than merely invisible four days back.
		assertDot(today, R.color.danger);
		assertDot(weekStripCell(day(-2)), R.color.grey);
		assertEquals(View.GONE, weekStripCell(day(-4)).findViewById(R.id.tvDayOfMonthDot).getVisibility());
		// Today's number sits on a green circle, while a selected day that is not today gets a
		// black one, as the second test checks.
		assertEquals(R.drawable.background_circle_green,
				shadowOf(today.findViewById(R.id.tvDayOfMonthNumber).getBackground()).getCreatedFromResId());
		// The day five days after the start of the current week is expected to show its weekday
		// letter in grey.
		Date saturday = ExtendedDateUtils.addDays(ExtendedDateUtils.getStartOfWeek(new Date()), 5);
		assertEquals(main.getColor(R.color.grey),
				((TextView) weekStripCell(saturday).findViewById(R.id.tvDayOfWeekLetter)).getCurrentTextColor());
	}

	@Test
	public void tappingSwipingAndTodayMoveTheDayPagerTheStripAndTheHeader() throws Exception {
		openCalendar();
		View todayButton = main.findViewById(R.id.rlTodayButtonContainer);

		// Selecting any day but today makes the today button clickable, and going back to today
		// makes it unclickable again.
		weekStripCell(day(1)).performClick();
		settle();
		assertShown(day(1));
		assertTrue(todayButton.isClickable());

		dayPager().setCurrentItem(dayPager().getCurrentItem() + 1, true);
		settle();
		assertShown(day(2));
		assertEquals(R.drawable.background_circle_black,
				shadowOf(weekStripCell(day(2)).findViewById(R.id.tvDayOfMonthNumber).getBackground()).getCreatedFromResId());

		todayButton.performClick();
		settle();
		assertShown(day(0));
		assertFalse(todayButton.isClickable());
	}

	@Test
	public void theChosenDayIsShownAgainWhenTheAppStartsAgain() throws Exception {
		openCalendar();
		ViewPager strip = (ViewPager) main.findViewById(R.id.weeklyCalendarViewPager);
		// Page 3 exists only after page 2 has loaded a fourth week, as the last test shows, so the
		// strip is moved and settled one page at a time.
		strip.setCurrentItem(2, true);
		settle();
		strip.setCurrentItem(3, true);
		settle();
		weekStripCell(day(13)).performClick();
		settle();
		assertShown(day(13));

		main = (MainActivity) AppHost.launch();
		settle();
		assertShown(day(13));
	}

	@Test
	public void reachingTheLastOrFirstLoadedWeekLoadsAndSyncsOneMore() throws Exception {
		openCalendar();
		ViewPager strip = (ViewPager) main.findViewById(R.id.weeklyCalendarViewPager);

		// Reaching page 2 adds a week, giving 4 strip pages and 4 × 7 = 28 day pages. The day
		// pager moves a week ahead to today plus 7, and the sync asked for covers the week of
		// today plus 14, the week just loaded.
		strip.setCurrentItem(2, true);
		settle();
		assertEquals(4, strip.getAdapter().getCount());
		assertEquals(28, dayPager().getAdapter().getCount());
		assertShown(ExtendedDateUtils.addDays(day(0), 7));
		assertWeekSyncRequested(ExtendedDateUtils.addDays(new Date(), 14));
		AppHost.runRequestedSyncs();

		// Going back to page 0 prepends a week, giving 5 pages and 35 days; the pager shows today
		// minus 7 and the sync covers the week of today minus 14.
		strip.setCurrentItem(0, true);
		settle();
		assertEquals(5, strip.getAdapter().getCount());
		assertEquals(35, dayPager().getAdapter().getCount());
		assertShown(ExtendedDateUtils.addDays(day(0), -7));
		assertWeekSyncRequested(ExtendedDateUtils.addDays(new Date(), -14));
	}

	private void assertShown(Date day) {
		assertTrue("shows " + shownDay(), ExtendedDateUtils.areSameDay(day, shownDay()));
		// The header uses the default locale's full weekday and month names, a two-digit day and a
		// four-digit year, and the selected cell's number turns white.
		assertEquals(new SimpleDateFormat("EEEE, dd. MMMM yyyy").format(day), header());
		assertEquals(main.getColor(R.color.white),
				((TextView) weekStripCell(day).findViewById(R.id.tvDayOfMonthNumber)).getCurrentTextColor());
	}

	private void assertDot(View cell, int colour) {
		TextView dot = (TextView) cell.findViewById(R.id.tvDayOfMonthDot);
		assertEquals(View.VISIBLE, dot.getVisibility());
		assertEquals(main.getColor(colour), dot.getCurrentTextColor());
	}

	private static void assertWeekSyncRequested(Date inWeek) {
		List<Bundle> syncs = AppHost.requestedSyncs();
		// Only the latest request is checked: it must be an events-only, shallow sync running
		// exactly from the start to the end of the week that holds inWeek, in epoch milliseconds.
		Bundle sync = syncs.get(syncs.size() - 1);
		assertEquals(SyncAdapter.FLAG_SYNC_TYPE_EVENTS_ONLY, sync.getInt(SyncAdapter.SYNC_ADAPTER_FLAGS));
		assertEquals(ExtendedDateUtils.getStartOfWeek(inWeek).getTime(), sync.getLong(SyncAdapter.SYNC_ADAPTER_EVENTS_DATE_FROM));
		assertEquals(ExtendedDateUtils.getEndOfWeek(inWeek).getTime(), sync.getLong(SyncAdapter.SYNC_ADAPTER_EVENTS_DATE_TO));
		assertTrue(sync.getBoolean(SyncAdapter.SYNC_ADAPTER_EVENTS_SHALLOW));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
