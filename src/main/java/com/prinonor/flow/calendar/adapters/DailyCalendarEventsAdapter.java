/*
 * Fills a RecyclerView with one event cell per entry for a single day, and leaves all data work to
 * a DailyCalendarEventsPresenter it creates itself. initEntries loads the day's events into that
 * presenter. getItemCount and onBindViewHolder then read the count and the per-position content
 * from the same presenter, so initEntries should run before the list binds.
 */
package com.prinonor.flow.calendar.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.presenters.DailyCalendarEventsPresenter;
import com.prinonor.flow.calendar.views.DailyCalendarEventsViewHolder;

import java.util.Date;

public class DailyCalendarEventsAdapter extends RecyclerView.Adapter<DailyCalendarEventsViewHolder>{

    /**
     * Owns the loaded events; the item count and every bind read from it.
     */
    private DailyCalendarEventsPresenter mEventsPresenter;

    public DailyCalendarEventsAdapter(Context context) {
        mEventsPresenter = new DailyCalendarEventsPresenter();
    }

    public void initEntries(Date calendarDate) {
        mEventsPresenter.loadEvents(calendarDate);
    }

    @Override
    public DailyCalendarEventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DailyCalendarEventsViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_calendar_event, parent, false));
    }

    @Override
    public void onBindViewHolder(DailyCalendarEventsViewHolder eventViewHolder, int position) {
        mEventsPresenter.onBindEventViewAtPosition(eventViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return mEventsPresenter.getEventsCount();
    }
}
