/*
 * Decides how one day in the weekly strip looks. The constructor fixes once whether the day is a
 * weekend and whether it is today. setupDayTextViews then pushes the weekday letter, the day
 * number and the event dot to the view, and it applies the selected background if the day is
 * marked selected. selectDay and unselectDay can be called later to switch the background and the
 * number colour.
 */
package com.prinonor.flow.calendar.presenters;

import android.view.View;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.data.WeeklyCalendarDay;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.Date;

public class WeeklyCalendarDayPresenter implements WeeklyCalendarDayContract.Presenter
{
    private WeeklyCalendarDayContract.View mDayView;
    private boolean mIsWeekend;
    private boolean mIsToday;
    private static int NORMAL_NUMBER_COLOR = R.color.black;
    private static int NORMAL_WEEKEND_NUMBER_COLOR = R.color.grey;
    private static int SELECTED_NUMBER_COLOR = R.color.white;
    private static int TODAY_NUMBER_COLOR = R.color.accent;
    private static int NORMAL_SELECTED_CIRCLE_DRAWABLE = R.drawable.background_circle_black;
    private static int TODAY_SELECTED_CIRCLE_DRAWABLE = R.drawable.background_circle_green;
    private WeeklyCalendarDay mCurrentDay;

    public WeeklyCalendarDayPresenter(WeeklyCalendarDayContract.View dayView, WeeklyCalendarDay day, int positionInWeek)
    {
        mDayView = dayView;
        this.mCurrentDay = day;

        mDayView.setPresenter(this);
        // Positions 5 and 6 of the week count as weekend, with positions counted from zero. Both
        // flags are computed only here and are not refreshed later.
        mIsWeekend = positionInWeek >= 5;
        mIsToday = isCurrentDayToday();
    }

    @Override
    public void start() {}

    @Override
    public void setupDayTextViews()
    {
        setupDayOfWeek();
        setupDayOfMonth();
        setupDayOfMonthDot();

        // Only a selected day gets a background here. An unselected day keeps the colours set by
        // setupDayOfMonth.
        if (mCurrentDay.isSelected()) {
            selectDay();
        }
    }

    @Override
    public void selectDay()
    {
        // A selected number is white, on a green circle for today and on a black circle for any
        // other day.
        if (mIsToday) {
            mDayView.setupDayBackground(SELECTED_NUMBER_COLOR, TODAY_SELECTED_CIRCLE_DRAWABLE);
        } else {
            mDayView.setupDayBackground(SELECTED_NUMBER_COLOR, NORMAL_SELECTED_CIRCLE_DRAWABLE);
        }
    }

    @Override
    public void unselectDay()
    {
        if (mIsToday) {
            // Unselected days pass 0 as the drawable, together with the number colour: accent for
            // today, grey for weekends, black otherwise.
            mDayView.setupDayBackground(TODAY_NUMBER_COLOR, 0);
        } else if (mIsWeekend) {
            mDayView.setupDayBackground(NORMAL_WEEKEND_NUMBER_COLOR, 0);
        } else {
            mDayView.setupDayBackground(NORMAL_NUMBER_COLOR, 0);
        }
    }

    // Private functions
    private void setupDayOfWeek()
    {
        int dayOfWeekColor = mIsWeekend ? R.color.grey : R.color.black;

        // Week day letter
        String dayOfWeekLetter = mCurrentDay.getDayOfWeekLetter();
        mDayView.setupDayOfWeekTextView(dayOfWeekLetter, dayOfWeekColor);
    }

    private void setupDayOfMonth()
    {
        int defaultColor = mIsWeekend ? R.color.grey : R.color.black;
        // Today's accent colour overrides the weekend grey.
        int color = mIsToday ? TODAY_NUMBER_COLOR : defaultColor;

        String dayOfMonth = String.valueOf(mCurrentDay.getDayOfMonthNumber());
        mDayView.setupDayOfMonthTextView(dayOfMonth, color);
    }

    private void setupDayOfMonthDot()
    {
        int color = R.color.black;
        int visibility = View.GONE;

        // Open sessions get a danger-coloured dot, finished sessions and other events get a grey
        // dot, and days with no sessions hide it.
        switch (mCurrentDay.getDotType())
        {
            case DOT_TYPE_NO_SESSIONS:
                visibility = View.GONE;
                break;
            case DOT_TYPE_FINISHED_SESSIONS:
                color = R.color.grey;
                visibility = View.VISIBLE;
                break;
            case DOT_TYPE_OPEN_SESSIONS:
                color = R.color.danger;
                visibility = View.VISIBLE;
                break;
            case DOT_TYPE_OTHER_EVENTS:
                color = R.color.grey;
                visibility = View.VISIBLE;
                break;
        }

        mDayView.setupDayOfMonthDotView(color, visibility);
    }

    private boolean isCurrentDayToday()
    {
        // Compared with the current time at construction, by calendar day.
        return ExtendedDateUtils.areSameDay(mCurrentDay.getDate(), new Date());
    }
}
