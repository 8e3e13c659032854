/*
 * Declares the contract between the weekly strip of week pages and its presenter. The view shows
 * page data, selects a page, and broadcasts the selected week and page changes. The presenter
 * builds weeks around a date, adds neighbouring weeks, tracks selection through scroll state, and
 * refreshes event data. The view is typed to the concrete WeeklyCalendarPresenter rather than to
 * this Presenter interface.
 */
package com.prinonor.flow.calendar.presenters;

import com.prinonor.flow.calendar.data.WeeklyCalendarDay;
import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface WeeklyCalendarContract
{
    interface View extends BaseView<WeeklyCalendarPresenter>
    {
        void broadcastNewSelectedWeek(Date date);

        void broadcastPageChangedForDate(Date date);

        void selectPage(int position, boolean animate);

        void setPageData(List<ArrayList<WeeklyCalendarDay>> array);
    }

    interface Presenter extends BasePresenter
    {
        void createWeeksAroundDate(Date date);

        void newWeekSelected(int position);

        void scrollStateChanged(int state);

        void addWeekAdjacentToDate(Date date);

        void moveToPageWithDate(Date date);

        void setWeekData(List<ArrayList<WeeklyCalendarDay>> weeks);

        Date getAdjacentWeekDate(Date date);

        void updateEventData();
    }
}
