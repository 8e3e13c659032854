/*
 * Declares how a day's event list and its presenter split the work. The presenter loads events
 * from a start date, reports their count, fills one row by position and handles a tap by position.
 * The view side is a single row's setters for colours, texts and visibility, plus lookups for the
 * end, all-day and state strings, and three screens to open for an event.
 */
package com.prinonor.flow.calendar.presenters;

import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;

import java.util.Date;

public interface DailyCalendarEventsContract {

    interface Presenter extends BasePresenter {

        void loadEvents(Date startDate);

        int getEventsCount();

        void drawEvent(int position);

        /**
         * The row is passed as this contract's View, so the presenter fills it only through the
         * setters below.
         */
        void onBindEventViewAtPosition(View holder, int position);

        void onEventClick(int position);
    }

    interface View extends BaseView<DailyCalendarEventsPresenter> {

        void setCellBottomMargin(int margin);

        void setBackgroundDrawable(int color);

        void setTypeBarColor(int color);

        void setTitleTextColor(int color);

        void setStateTextColor(int color);

        void setDurationTextColor(int color);

        void setTitleText(String title);

        void setStartsAtText(String text);

        void showStartsAtText();

        void setEndsAtText(String text);

        String getEndString();

        void showEndsAtText();

        void hideEndsAtText();

        String getAlldayString();

        void setDurationText(String text);

        void showDurationText();

        void hideDurationText();

        void setStateText(String text);

        void showStateText();

        void hideStateText();

        String getEventStateName(int state);

        void showAppointmentDetailsActivity(long eventId);

        void showSessionOverviewActivity(String appointmentId);

        void showFinishedSessionsStatisticsActivity(String appointmentId);
    }
}
