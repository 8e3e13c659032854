/*
 * Supplies one DailyCalendarEventsFragment page per date in a list, and passes each date to its
 * fragment as epoch milliseconds under argCalendarDate. Because getItemPosition returns
 * POSITION_NONE, the pager rebuilds every page whenever the data set is reported changed.
 */
package com.prinonor.flow.calendar.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prinonor.flow.calendar.fragments.DailyCalendarEventsFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyCalendarPagerAdapter extends FragmentStatePagerAdapter {

    private List<Date> dateArray;

    public DailyCalendarPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        dateArray = new ArrayList<>();
    }

    @Override
    public DailyCalendarEventsFragment getItem(int position) {
        DailyCalendarEventsFragment calendarEventsFragment = new DailyCalendarEventsFragment();
        Bundle args = new Bundle();
        args.putLong("argCalendarDate", dateArray.get(position).getTime());
        calendarEventsFragment.setArguments(args);
        return calendarEventsFragment;
    }

    @Override
    public int getCount() {
        return dateArray.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list change what the
     * pages read.
     */
    public void setNewDateArray(List<Date> datesToFill) {
        this.dateArray = datesToFill;
    }
}
