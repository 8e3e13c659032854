/*
 * A grid that shows one week of day cells and carries out a WeeklyCalendarWeekPresenter's select
 * and unselect calls by forwarding them to the matching WeeklyCalendarDayView child.
 */
package com.prinonor.flow.calendar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.prinonor.flow.calendar.presenters.WeeklyCalendarWeekContract;
import com.prinonor.flow.calendar.presenters.WeeklyCalendarWeekPresenter;

public class WeeklyCalendarGridView extends GridView implements WeeklyCalendarWeekContract.View {

    public WeeklyCalendarGridView(Context context) {
        super(context);
    }

    public WeeklyCalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeeklyCalendarGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
                                    A P I    M E T H O D S
     */
    @Override
    public void setPresenter(WeeklyCalendarWeekPresenter presenter) {
    }

    @Override
    public void selectDayAtPosition(int position) {
        // getChildAt indexes the children currently laid out, so position must match a child slot;
        // the cast assumes every child is a WeeklyCalendarDayView.
        WeeklyCalendarDayView dayView = (WeeklyCalendarDayView) getChildAt(position);
        // Null when no child sits at that index yet, such as before layout, and the call is then
        // ignored.
        if (dayView != null) {
            dayView.onDaySelected();
        }
    }

    @Override
    public void unselectDayAtPosition(int position) {
        WeeklyCalendarDayView dayView = (WeeklyCalendarDayView) getChildAt(position);
        if (dayView != null) {
            dayView.onDayUnselected();
        }
    }
}
