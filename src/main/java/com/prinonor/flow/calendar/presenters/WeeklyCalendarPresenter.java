/*
 * Keeps the seven-day week pages behind a swipeable weekly calendar and maps between dates and
 * pager positions. createWeeksAroundDate or setWeekData fills the list and pushes it to the view.
 * moveToPageWithDate first grows the list a week at a time until the date is covered, then pages
 * to it. The view reports page selections and scroll state back, and once scrolling settles the
 * presenter broadcasts the date in the remembered day slot of the current week.
 */
package com.prinonor.flow.calendar.presenters;

import android.support.v4.view.ViewPager;

import com.prinonor.flow.calendar.data.WeeklyCalendarDay;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeeklyCalendarPresenter implements WeeklyCalendarContract.Presenter {

    /**
     * Pages in chronological order, each a seven-day week; the same list instance is passed to the
     * view on every setPageData call.
     */
    private List<ArrayList<WeeklyCalendarDay>> mWeekList = new ArrayList<>();
    /**
     * Stays -1 until newWeekSelected is first called; scrollStateChanged broadcasts nothing while
     * it is -1.
     */
    private int mLastSelectedWeekPosition = -1;
    /**
     * Day slot 0 to 6 within a week, reused after a swipe; starts at 0.
     */
    private int mLastSelectedDayPosition;
    private Date mLastSelectedDate;

    private WeeklyCalendarContract.View mWeeklyCalendarView;

    public WeeklyCalendarPresenter(WeeklyCalendarContract.View weeklyCalendarView) {
        mWeeklyCalendarView = weeklyCalendarView;
        mWeeklyCalendarView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void moveToPageWithDate(Date newDate) {
        // Requires at least one loaded week, because the first and last weeks are read directly.
        // weekPage counts pages during the scan, so a match's index is its pager position.
        int weekPage = 0;

        // A date outside the loaded weeks first loads the weeks up to it.
        while (ExtendedDateUtils.isAtLeastDayBefore(newDate, mWeekList.get(0).get(0).getDate())) {
            // Passing the first loaded day makes addWeekAdjacentToDate prepend the previous week.
            // For example, a date ten days before that day takes two passes (fourteen days) before
            // the loop stops.
            addWeekAdjacentToDate(mWeekList.get(0).get(0).getDate());
        }
        while (ExtendedDateUtils.isAtLeastDayAfter(newDate, mWeekList.get(mWeekList.size() - 1).get(6).getDate())) {
            addWeekAdjacentToDate(mWeekList.get(mWeekList.size() - 1).get(6).getDate());
        }
        // If no day matches, nothing is broadcast and the stored selection stays as it was.
        for (ArrayList<WeeklyCalendarDay> week : mWeekList) {
            int dayPosition = 0;
            for (WeeklyCalendarDay day : week) {
                Date dayDate = day.getDate();

                if (ExtendedDateUtils.areSameDay(dayDate, newDate)) {

                    // Pages only when the week differs from the last one reported, so a date in
                    // the current week changes just the day.
                    if (weekPage != mLastSelectedWeekPosition) {
                        mWeeklyCalendarView.selectPage(weekPage, true);
                    }

                    mWeeklyCalendarView.broadcastPageChangedForDate(newDate);

                    mLastSelectedDayPosition = dayPosition;
                    mLastSelectedDate = newDate;
                    return;
                }
                dayPosition++;
            }
            weekPage++;
        }
    }

    @Override
    public void newWeekSelected(int position) {
        mLastSelectedWeekPosition = position;
    }

    @Override
    public void scrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (mLastSelectedWeekPosition != (-1)) {
                // Keeps the weekday slot across swipes: with slot 2 remembered, settling on
                // another week broadcasts that week's third day.
                Date newDate = mWeekList.get(mLastSelectedWeekPosition).get(mLastSelectedDayPosition).getDate();
                mWeeklyCalendarView.broadcastNewSelectedWeek(newDate);
            }
        }
    }

    @Override
    public void createWeeksAroundDate(Date initialDate) {
        mWeekList.clear();

        // Previous, containing and next week, so the initial date's week sits at page 1 with a
        // neighbour on each side.
        mWeekList.add(createWeek(ExtendedDateUtils.addDays(initialDate, -7)));
        mWeekList.add(createWeek(initialDate));
        mWeekList.add(createWeek(ExtendedDateUtils.addDays(initialDate, 7)));

        mWeeklyCalendarView.setPageData(mWeekList);
    }

    @Override
    public void addWeekAdjacentToDate(Date date) {

        if (isDateInFirstWeek(date)) {
            ArrayList<WeeklyCalendarDay> newWeek = createWeek(ExtendedDateUtils.addDays(date, -7));
            mWeekList.add(0, newWeek);
            mWeeklyCalendarView.setPageData(mWeekList);

            // Prepending shifts every page by one, so the stored page index moves with its week,
            // and the pager jumps to page 1, which now holds the old first week.
            mLastSelectedWeekPosition++;
            mWeeklyCalendarView.selectPage(1, false);
        } else if (isDateInLastWeek(date)) {
            ArrayList<WeeklyCalendarDay> newWeek = createWeek(ExtendedDateUtils.addDays(date, 7));
            mWeekList.add(newWeek);
            mWeeklyCalendarView.setPageData(mWeekList);
        }
    }

    @Override
    public Date getAdjacentWeekDate(Date date) {

        if (isDateInFirstWeek(date)) {
            return ExtendedDateUtils.addDays(date, -7);
        } else if (isDateInLastWeek(date)) {
            return ExtendedDateUtils.addDays(date, 7);
        }

        // Null when the date lies in neither edge week or no weeks are loaded.
        return null;
    }

    @Override
    public void updateEventData() {
        // Recomputes every day's dot and re-sends the pages, then re-broadcasts the last selected
        // date; before moveToPageWithDate has run there is nothing to re-broadcast.
        for (ArrayList<WeeklyCalendarDay> week : mWeekList) {
            for (WeeklyCalendarDay day : week) {
                day.setDotTypeFromDB();
            }
        }
        mWeeklyCalendarView.setPageData(mWeekList);

        if (mLastSelectedDate != null) {
            mWeeklyCalendarView.broadcastPageChangedForDate(mLastSelectedDate);
        }
    }

    @Override
    public void setWeekData(List<ArrayList<WeeklyCalendarDay>> weekData) {
        // Copies the caller's weeks into the held list, so later adds or removes on the caller's
        // list don't change the pages.
        mWeekList.clear();
        mWeekList.addAll(weekData);
        mWeeklyCalendarView.setPageData(mWeekList);
    }

    /*
                              P R I V A T E    M E T H O D S
     */

    private ArrayList<WeeklyCalendarDay> createWeek(Date dayInWeek) {
        ArrayList<WeeklyCalendarDay> dayList = new ArrayList<>();

        // Starting from the first day of the containing week means any day of a week yields the
        // same seven days, which the index 6 lookups rely on.
        Date currentDay = ExtendedDateUtils.getStartOfWeek(dayInWeek);

        for (int i = 0; i < 7; i++) {
            String dayOfWeekLetter = ExtendedDateUtils.firstLetterOfDayOfTheWeek(currentDay);
            int dayOfMonthNumber = ExtendedDateUtils.dayOfTheMonth(currentDay);
            WeeklyCalendarDay day = new WeeklyCalendarDay(dayOfWeekLetter,
                    dayOfMonthNumber, currentDay.getTime(), WeeklyCalendarDay.DotType.DOT_TYPE_NO_SESSIONS);
            day.setDotTypeFromDB();
            dayList.add(day);
            currentDay = ExtendedDateUtils.addDays(currentDay, 1);
        }

        return dayList;
    }

    private boolean isDateInFirstWeek(Date date) {
        boolean inWeek = false;
        if (mWeekList.size() != 0) {
            ArrayList<WeeklyCalendarDay> firstWeek = mWeekList.get(0);
            inWeek = isDateInWeek(date, firstWeek);
        }

        return inWeek;
    }

    private boolean isDateInLastWeek(Date date) {
        boolean inWeek;
        if (mWeekList.size() == 0) {
            inWeek = false;
        } else {
            ArrayList<WeeklyCalendarDay> lastWeek = mWeekList.get(mWeekList.size() - 1);
            inWeek = isDateInWeek(date, lastWeek);
        }
        return inWeek;
    }

    private boolean isDateInWeek(Date date, ArrayList<WeeklyCalendarDay> week) {
        // Spans from the start of the first day to the end of the last, so times of day on the
        // edge days count, not just their stored timestamps.
        return ExtendedDateUtils.isWithinRange(date, ExtendedDateUtils.getStartOfDay(week.get(0).getDate()),
                ExtendedDateUtils.getEndOfDay(week.get(week.size() - 1).getDate()));
    }
}
