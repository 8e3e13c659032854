/*
 * Shows one day's calendar events in a list with pull-to-refresh, and reloads that list when a
 * background sync reports its outcome. The day comes from a millisecond argument read in onCreate.
 * onCreateView binds the views, fills the adapter for that day and toggles an empty-state
 * placeholder. A swipe requests an events-only sync for the day's range. The sync listener,
 * registered in onCreate and removed in onDestroy, drives the spinner, reloads entries on success
 * and opens login on authentication failure.
 */
package com.prinonor.flow.calendar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.adapters.DailyCalendarEventsAdapter;
import com.prinonor.flow.interfaces.SyncListener;
import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.ScheduleNotificationUtils;

import java.util.Date;

public class DailyCalendarEventsFragment extends Fragment {

    public static final String TAG = DailyCalendarEventsFragment.class.getSimpleName();
    public static final String ARG_CALENDAR_DATE = "argCalendarDate";

    @BindView(R.id.rlCalendarEmptyPlaceholder) RelativeLayout mCalendarEmptyPlaceholder;
    @BindView(R.id.rvCalendar) RecyclerView mCalendarRecyclerView;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;

    private DailyCalendarEventsAdapter mCalendarEventsAdapter;
    /**
     * The day this page shows; set once in onCreate and reused by every reload and by the refresh
     * range.
     */
    private Date mCalendarDate;
    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle; a missing or zero value leaves
        // mCalendarDate at the current time, so the page shows today.
        long timeInMillis = getArguments().getLong(ARG_CALENDAR_DATE, 0);
        mCalendarDate = new Date();
        if (timeInMillis != 0) {
            mCalendarDate.setTime(timeInMillis);
        }

        // Registered for the whole fragment lifetime rather than the view's, so sync callbacks can
        // arrive while no view is bound.
        SyncAdapter.addListener(syncListener);
    }

    @Override
    public void onDestroy() {
        SyncAdapter.removeListener(syncListener);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_calendar_events, container, false);
        ButterKnife.bind(this, mRootView);
        // A fresh adapter is built on each view creation, and initEntries loads the day's events
        // before the recycler view attaches it.
        mCalendarEventsAdapter = new DailyCalendarEventsAdapter(getActivity());
        mCalendarEventsAdapter.initEntries(mCalendarDate);

        mCalendarRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCalendarRecyclerView.setAdapter(mCalendarEventsAdapter);
        // Must run after the adapter is filled, because it reads the item count.
        showPlaceholderIfNoEvents();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.accent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "On Daily Calendar swipe refresh ACTIVATED!");
                // The sync is bounded from the start to the end of the displayed day, not a wider
                // range.
                SyncAdapter.requestSyncEventsOnly(ExtendedDateUtils.getStartOfDay(mCalendarDate), ExtendedDateUtils.getEndOfDay(mCalendarDate), false);
            }
        });

        return mRootView;
    }

    private SyncListener syncListener = new SyncListener() {

        @Override
        public void notifySyncStarted() {
            showSyncingIndicator(true);
        }

        @Override
        public void notifySyncUpdated() {
            // NOP
        }

        @Override
        public void notifySyncFinishedWithSuccess(String msg) {
            showSyncingIndicator(false);

            // Reloads from the same date, redraws the whole list, then re-checks the placeholder
            // against the new count.
            mCalendarEventsAdapter.initEntries(mCalendarDate);
            mCalendarEventsAdapter.notifyDataSetChanged();
            showPlaceholderIfNoEvents();

            // getActivity is null once the fragment is detached, so scheduling notifications is
            // skipped then.
            if (isAdded()) {
                ScheduleNotificationUtils.scheduleAllOpenFutureEventsNotifications(getActivity());
            }
        }

        @Override
        public void notifySyncFinishedWithErrors(String msg) {
            showSyncingIndicator(false);
        }

        @Override
        public void notifySyncFinishedWithErrorAuthenticationFailure() {
            showSyncingIndicator(false);
            // An authentication failure sends the user to the login screen instead of only
            // stopping the spinner.
            IntentUtils.showLoginActivity(getActivity(), true);
        }

        @Override
        public Activity getNotificationActivity() {
            return getActivity();
        }
    };

    private void showSyncingIndicator(boolean show) {
        // The layout is null until onCreateView binds it, so a callback that arrives before then
        // changes nothing.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }

    private void showPlaceholderIfNoEvents() {
        // An empty day shows the placeholder; any events hide it with GONE so it takes no space.
        if (mCalendarEventsAdapter.getItemCount() == 0) {
            mCalendarEmptyPlaceholder.setVisibility(View.VISIBLE);
        } else {
            mCalendarEmptyPlaceholder.setVisibility(View.GONE);
        }
    }
}
