/*
 * Declares the calls between the daily calendar pager and its presenter. The presenter holds the
 * date list, handles selection, scroll state and jumps to a date or to today. The view receives
 * the dates, the position to show, the selected date to broadcast and a pager reset.
 */
package com.prinonor.flow.calendar.presenters;

import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;

import java.util.Date;
import java.util.List;

public interface DailyCalendarContract {

    interface Presenter extends BasePresenter {

        Date getStoredLastDate();

        void addWeekWithDate(Date date);

        void newDaySelected(int position);

        void scrollStateChanged(int newState);

        void moveToLastSelectedDay(boolean smoothScroll);

        void pushyBroadcastReceived();

        void moveToDate(Date date, boolean aboutToOverFlow);

        void moveToToday(boolean smoothScroll);
    }

    interface View extends BaseView<DailyCalendarPresenter> {

        void setDateArray(List<Date> dateList);

        void setNewPosition(int position, boolean smoothScroll);

        void broadcastNewSelectedDate(Date selectedDate);

        void resetPager();
    }
}
