/*
 * Builds the day cells of one week from a list of WeeklyCalendarDay values. For each position,
 * getView reuses or inflates a cell_weekly_calendar view. It gives that view, with its day and
 * position, to a new WeeklyCalendarDayPresenter that fills in the text. It also attaches a click
 * listener that reports the position to the WeeklyCalendarListener.
 */
package com.prinonor.flow.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.data.WeeklyCalendarDay;
import com.prinonor.flow.calendar.interfaces.WeeklyCalendarListener;
import com.prinonor.flow.calendar.presenters.WeeklyCalendarDayPresenter;
import com.prinonor.flow.calendar.views.WeeklyCalendarDayView;

import java.util.ArrayList;

public class WeeklyCalendarWeekAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<WeeklyCalendarDay> mDayList;
    private WeeklyCalendarListener mWeeklyCalendarListener;

    public WeeklyCalendarWeekAdapter(Context context, ArrayList<WeeklyCalendarDay> dayList, WeeklyCalendarListener weeklyCalendarListener) {
        mContext = context;
        mDayList = dayList;
        mWeeklyCalendarListener = weeklyCalendarListener;
    }

    @Override
    public WeeklyCalendarDayView getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled view; a reused cell is rebound below, so
        // everything it shows must be set again for the new position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_weekly_calendar, parent, false);
        }

        ButterKnife.bind(this, convertView);
        WeeklyCalendarDayView dayView = (WeeklyCalendarDayView) convertView;
        dayView.bindButterKnife();

        WeeklyCalendarDay currentDay = mDayList.get(position);

        // A fresh presenter for each bind; it is not kept, so it only writes this day's values
        // into the cell once.
        WeeklyCalendarDayPresenter dayPresenter = new WeeklyCalendarDayPresenter(dayView, currentDay, position);
        dayPresenter.setupDayTextViews();

        // Replaces any listener left from the cell's previous position, so a click reports the
        // position captured in this call.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeeklyCalendarListener.onWeekPositionSelected(position);
            }
        });

        return dayView;
    }

    @Override
    public int getCount() {
        return mDayList.size();
    }

    @Override
    public WeeklyCalendarDay getItem(int position) {
        return mDayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
