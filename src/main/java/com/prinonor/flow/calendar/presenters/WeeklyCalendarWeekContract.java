/*
 * Pairs one week's day grid with its presenter: the presenter tracks which day index is selected
 * and tells the view which positions to highlight or clear.
 */
package com.prinonor.flow.calendar.presenters;

import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;

import java.util.Date;

public interface WeeklyCalendarWeekContract {

    interface View extends BaseView<WeeklyCalendarWeekPresenter> {

        void selectDayAtPosition(int position);

        void unselectDayAtPosition(int position);
    }

    interface Presenter extends BasePresenter {

        void positionSelected(int position);

        void selectDate(Date newDate);
    }
}
