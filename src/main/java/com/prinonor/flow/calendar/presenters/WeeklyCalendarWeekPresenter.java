/*
 * Holds one week's day list and tracks a single selected index, mirroring each selection change
 * onto both the day objects and the grid view.
 */
package com.prinonor.flow.calendar.presenters;

import com.prinonor.flow.calendar.data.WeeklyCalendarDay;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.ArrayList;
import java.util.Date;

public class WeeklyCalendarWeekPresenter implements WeeklyCalendarWeekContract.Presenter {

    private WeeklyCalendarWeekContract.View mWeekView;
    private ArrayList<WeeklyCalendarDay> mDayList;
    /**
     * -1 means nothing selected yet; unselectPosition ignores negative indices, so the first
     * selection has nothing to clear.
     */
    private int mCurrentPosition = -1;

    public WeeklyCalendarWeekPresenter(WeeklyCalendarWeekContract.View weeklyCalendarWeekView,
                                       ArrayList<WeeklyCalendarDay> dayList) {
        mWeekView = weeklyCalendarWeekView;
        mWeekView.setPresenter(this);
        mDayList = dayList;
    }

    @Override
    public void start() {

    }

    @Override
    public void positionSelected(int newPosition) {
        // Clears the old selection before marking the new one; reselecting the same index clears
        // it and then sets it again.
        unselectPosition(mCurrentPosition);
        mDayList.get(newPosition).setSelected(true);
        mWeekView.selectDayAtPosition(newPosition);
        mCurrentPosition = newPosition;
    }

    @Override
    public void selectDate(Date newDate) {
        int position = 0;

        // Every non-matching day is cleared and the matching one selected, so a date outside this
        // week leaves no day highlighted.
        for (WeeklyCalendarDay day : mDayList) {
            Date dayDate = day.getDate();
            if (ExtendedDateUtils.areSameDay(dayDate, newDate)) {
                positionSelected(position);
            } else {
                unselectPosition(position);
            }
            position++;
        }
    }

    public void unselectPosition(int position) {
        if (position >= 0) {
            mDayList.get(position).setSelected(false);
            mWeekView.unselectDayAtPosition(position);
        }
    }
}
