/*
 * One page of a weekly calendar: a grid of the days passed in as a parcelable list, where both a
 * tap and an outside date change move the selection. A tap goes through the listener to the
 * presenter and is rebroadcast under "actionWeeklyCalendarDateSelected" with the day's time in
 * milliseconds. A broadcast on "actionWeeklyCalendarDateChangedForDate" carries a time back, and
 * the presenter selects that date. The receiver is registered on the activity in onCreate and
 * unregistered in onDestroy, so it lasts the fragment's life rather than its view's.
 */
package com.prinonor.flow.calendar.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.adapters.WeeklyCalendarWeekAdapter;
import com.prinonor.flow.calendar.data.WeeklyCalendarDay;
import com.prinonor.flow.calendar.interfaces.WeeklyCalendarListener;
import com.prinonor.flow.calendar.presenters.WeeklyCalendarWeekPresenter;
import com.prinonor.flow.calendar.views.WeeklyCalendarGridView;

import java.util.ArrayList;
import java.util.Date;

public class WeeklyCalendarWeekFragment extends Fragment {

    public static final String ARG_DAY_LIST = "argDayList";

    /**
     * Shared by adapter and presenter; the grid positions index into this list.
     */
    private ArrayList<WeeklyCalendarDay> mDayList;
    private WeeklyCalendarGridView mGridView;
    /**
     * Created in onCreateView, so a new presenter replaces the old one each time the view is
     * rebuilt.
     */
    private WeeklyCalendarWeekPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDayList = getArguments().getParcelableArrayList(ARG_DAY_LIST);
        registerCalendarBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(weeklyCalendarPageChangedForDate);
    }

    @Override
    public WeeklyCalendarGridView onCreateView(LayoutInflater inflater, ViewGroup container,
                                               Bundle savedInstanceState) {
        // The layout's root must be a WeeklyCalendarGridView for this cast to succeed.
        mGridView = (WeeklyCalendarGridView) inflater.inflate(R.layout.fragment_weekly_calendar_week, container, false);
        WeeklyCalendarWeekAdapter adapter = new WeeklyCalendarWeekAdapter(getActivity(), mDayList, weeklyCalendarListener);
        mGridView.setAdapter(adapter);
        // Adapter and presenter receive the same list, so a position reported by the adapter names
        // the same day in the presenter.
        mPresenter = new WeeklyCalendarWeekPresenter(mGridView, mDayList);
        return mGridView;
    }

    private void registerCalendarBroadcastReceiver() {
        getActivity().registerReceiver(weeklyCalendarPageChangedForDate,
                new IntentFilter("actionWeeklyCalendarDateChangedForDate"));
    }

    private WeeklyCalendarListener weeklyCalendarListener = new WeeklyCalendarListener() {
        @Override
        public void onWeekPositionSelected(int position) {
            // The presenter updates the grid's selection first, then the chosen day's time is
            // broadcast so other calendar views can follow.
            mPresenter.positionSelected(position);

            Intent intent = new Intent();
            intent.setAction("actionWeeklyCalendarDateSelected");
            intent.putExtra("weeklyCalendarSelectedDateTime", mDayList.get(position).getDateTime());
            getActivity().sendBroadcast(intent);
        }
    };

    private BroadcastReceiver weeklyCalendarPageChangedForDate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which becomes the epoch start date below.
            long dateTime = intent.getLongExtra("weeklyCalendarSelectedDateTime", 0);
            mPresenter.selectDate(new Date(dateTime)); // Date() and Calendar.getTimeInMillis() are compatible
        }
    };
}
