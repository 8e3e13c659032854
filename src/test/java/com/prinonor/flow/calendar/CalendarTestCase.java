package com.prinonor.flow.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.MainActivity;
import com.prinonor.flow.calendar.data.WeeklyCalendarDay;
import com.prinonor.flow.calendar.fragments.DailyCalendarEventsFragment;
import com.prinonor.flow.calendar.fragments.WeeklyCalendarWeekFragment;
import com.prinonor.flow.calendar.views.DailyCalendarViewPager;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The calendar as the athlete sees it after logging in: the app-start sync has filled the tables
 * from the server stand-in, whose seeded events lie on days relative to today.
 */
public abstract class CalendarTestCase extends AppTestCase {

	protected MainActivity main;

	protected MainActivity openCalendar() throws Exception {
		main = (MainActivity) logIn();
		AppHost.runRequestedSyncs();
		settle();
		return main;
	}

	/**
	 * Runs the main looper with its clock moving on, frame by frame, so scrolls, delayed moves and
	 * layouts finish. Robolectric draws nothing, so each frame has the views compute their scroll
	 * as drawing would.
	 */
	protected void settle() {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			computeScroll(main.getWindow().getDecorView());
		}
	}

	private static void computeScroll(View view) {
		view.computeScroll();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				computeScroll(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	protected static Date day(int daysFromToday) {
		return ExtendedDateUtils.getMiddleOfDay(ExtendedDateUtils.addDays(new Date(), daysFromToday));
	}

	protected DailyCalendarViewPager dayPager() {
		return (DailyCalendarViewPager) main.findViewById(R.id.calendarViewPager);
	}

	/** The day of the page the day pager shows. */
	protected Date shownDay() {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DailyCalendarEventsFragment && fragment.getView() != null
					&& fragment.getView().getParent() == dayPager()
					&& fragment.getView().getLeft() == dayPager().getScrollX()) {
				return new Date(fragment.getArguments().getLong(DailyCalendarEventsFragment.ARG_CALENDAR_DATE));
			}
		}
		return null;
	}

	/** The page of the given day, while the pager holds it. */
	protected View dayPage(Date date) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DailyCalendarEventsFragment && fragment.getView() != null
					&& fragment.getView().getParent() == dayPager()
					&& ExtendedDateUtils.areSameDay(date, new Date(fragment.getArguments().getLong(DailyCalendarEventsFragment.ARG_CALENDAR_DATE)))) {
				return fragment.getView();
			}
		}
		return null;
	}

	/** The cell of the given day in the week strip, while the strip holds its week. */
	protected View weekStripCell(Date date) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof WeeklyCalendarWeekFragment && fragment.getView() != null
					&& fragment.getView().getParent() == main.findViewById(R.id.weeklyCalendarViewPager)) {
				List<?> days = fragment.getArguments().getParcelableArrayList(WeeklyCalendarWeekFragment.ARG_DAY_LIST);
				for (int i = 0; i < days.size(); i++) {
					if (ExtendedDateUtils.areSameDay(date, ((WeeklyCalendarDay) days.get(i)).getDate())) {
						return ((ViewGroup) fragment.getView()).getChildAt(i);
					}
				}
			}
		}
		return null;
	}

	protected String header() {
		return ((TextView) main.findViewById(R.id.tvCurrentDay)).getText().toString();
	}

	/** The texts of the shown views with the given id below root, in layout order. */
	protected static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<>();
		collect(root, id, texts);
		return texts;
	}

	private static void collect(View view, int id, List<String> texts) {
		if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, texts);
			}
		}
	}

	/** The athlete's pull on the list: the swipe layout hands it to the listener the page set. */
	protected static void pull(SwipeRefreshLayout refresh) throws Exception {
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
	}
}
