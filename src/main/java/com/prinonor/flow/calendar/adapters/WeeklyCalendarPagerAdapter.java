/*
 * Supplies one WeeklyCalendarWeekFragment page per week. Each week is a list of WeeklyCalendarDay
 * values, handed to its fragment as a parcelable list under argDayList.
 */
package com.prinonor.flow.calendar.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prinonor.flow.calendar.data.WeeklyCalendarDay;
import com.prinonor.flow.calendar.fragments.WeeklyCalendarWeekFragment;

import java.util.ArrayList;
import java.util.List;

public class WeeklyCalendarPagerAdapter extends FragmentStatePagerAdapter {

    private List<ArrayList<WeeklyCalendarDay>> mWeekList;

    public WeeklyCalendarPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        mWeekList = new ArrayList<>();
    }

    @Override
    public WeeklyCalendarWeekFragment getItem(int position) {
        WeeklyCalendarWeekFragment calendarWeekFragment = new WeeklyCalendarWeekFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("argDayList", mWeekList.get(position));
        calendarWeekFragment.setArguments(args);
        return calendarWeekFragment;
    }

    /**
     * POSITION_NONE marks every existing page as stale, so after setWeekList all week fragments
     * are recreated from the new list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mWeekList.size();
    }

    /**
     * Copies the weeks into the adapter's own list and then notifies the pager, so the caller may
     * reuse weekList afterwards.
     */
    public void setWeekList(List<ArrayList<WeeklyCalendarDay>> weekList) {
        mWeekList.clear();
        mWeekList.addAll(weekList);

        notifyDataSetChanged();
    }
}
