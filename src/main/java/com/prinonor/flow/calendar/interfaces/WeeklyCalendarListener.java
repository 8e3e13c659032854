package com.prinonor.flow.calendar.interfaces;

/**
 * Receives clicks from the week grid adapter.
 */
public interface WeeklyCalendarListener {

    /**
     * Tells the underlying adapter that the listener has received a click, on the item at
     * position @param position
     */
    void onWeekPositionSelected(int position);
}
