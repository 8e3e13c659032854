/*
 * Pairs the calendar screen's presenter, which reacts to a changed current date, with its view,
 * which shows the day text and turns the today button on or off.
 */
package com.prinonor.flow.calendar.presenters;

import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;

import java.util.Date;

public interface CalendarContract {

    interface Presenter extends BasePresenter {

        void updateOnDateChange(Date currentDate);
    }

    interface View extends BaseView<CalendarPresenter> {

        void activateTodayButton();

        void deactivateTodayButton();

        void setCurrentDayText(String text);
    }
}
