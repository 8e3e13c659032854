/*
 * Declares how one day cell of the weekly strip and its presenter work together. The presenter
 * fills the weekday letter, the day number, the event dot and the background through the view's
 * setup methods, and it selects or unselects the day. The view receives colour and drawable
 * resource ids and a visibility value, ready to apply.
 */
package com.prinonor.flow.calendar.presenters;

import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;

public interface WeeklyCalendarDayContract
{
    interface View extends BaseView<WeeklyCalendarDayPresenter>
    {
        void onDaySelected();

        void onDayUnselected();

        void setupDayOfWeekTextView(String dayOfWeekLetter, int color);

        void setupDayOfMonthTextView(String dayOfMonthNumber, int color);

        void setupDayOfMonthDotView(int color, int visibility);

        void setupDayBackground(int dayOfWeekColor, int circleDrawable);
    }

    interface Presenter extends BasePresenter
    {
        void setupDayTextViews();

        void unselectDay();

        void selectDay();
    }
}
