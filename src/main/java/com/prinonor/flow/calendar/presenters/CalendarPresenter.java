/*
 * Turns a newly shown date into a formatted day heading and a today-button state on the bound
 * view. The constructor hands itself to the view through setPresenter, and start does nothing.
 */
package com.prinonor.flow.calendar.presenters;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class CalendarPresenter implements CalendarContract.Presenter {

    private CalendarContract.View mCalendarView;

    public CalendarPresenter(CalendarContract.View calendarView) {
        mCalendarView = calendarView;
        mCalendarView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void updateOnDateChange(Date newCurrentDate) {
        setCurrentDayText(newCurrentDate);
        setTodayButtonVisibility(newCurrentDate);
    }

    private void setCurrentDayText(Date currentDate) {
        // Full weekday name, two-digit day followed by a dot, full month name and four-digit year,
        // in the default locale.
        String currentDateString = new SimpleDateFormat("EEEE, dd. MMMM yyyy").format(currentDate);
        mCalendarView.setCurrentDayText(currentDateString);
    }

    private void setTodayButtonVisibility(Date currentDate) {
        // Any time on today's calendar day counts as today, so the button is off then and on for
        // every other day.
        if (DateUtils.isSameDay(currentDate, new Date())) {
            mCalendarView.deactivateTodayButton();
        } else {
            mCalendarView.activateTodayButton();
        }
    }
}
