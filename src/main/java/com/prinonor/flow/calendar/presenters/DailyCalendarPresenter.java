/*
 * Keeps the list of days behind a day pager. The list starts with the weeks around today and grows
 * by whole weeks whenever a move targets a date outside it. The last shown day is remembered in
 * shared preferences. Moves come either from code through moveToDate, moveToToday and
 * moveToLastSelectedDay, or from the pager. For pager moves, newDaySelected records the page and
 * scrollStateChanged commits it once scrolling stops. Each commit stores the day and may broadcast
 * it. Each added week asks the sync adapter for that week's events, and a push message resyncs the
 * whole range or just the stored day's week.
 */
package com.prinonor.flow.calendar.presenters;

import android.content.SharedPreferences;

import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class DailyCalendarPresenter implements DailyCalendarContract.Presenter
{
    private DailyCalendarContract.View mDailyCalendarView;

    /**
     * Days in ascending order, one entry per day set to midday. Pager positions are indexes into
     * this list.
     */
    private List<Date> mCalendarDateArray = new ArrayList<>();
    private SharedPreferences mSharedPreferences;
    /**
     * Position last committed by changePosition, or -1 until the first commit.
     */
    private int mCurrentPosition = -1;
    /**
     * Page reported by the pager but not yet committed. It is shifted whenever days are prepended,
     * so it keeps pointing at the same day.
     */
    private int mLastSelectedDayPosition = DEFAULT_POSITION;

    // Constants
    private static final int DEFAULT_POSITION = -1;
    public static final String PREF_CALENDAR_LAST_DATE = "prefCalendarLastDateandroid.support.v4";

    public DailyCalendarPresenter(DailyCalendarContract.View calendarView,
                                         SharedPreferences pref)
    {
        mDailyCalendarView = calendarView;
        mDailyCalendarView.setPresenter(this);

        this.mSharedPreferences = pref;
        // The list is built before being handed to the view, which has already registered this
        // presenter.
        initDateArray(new Date());
        mDailyCalendarView.setDateArray(mCalendarDateArray);
    }

    @Override
    public void start()
    {
        mDailyCalendarView.resetPager();
    }

    @Override
    public void moveToLastSelectedDay(boolean animate)
    {
        Date currentDate = getStoredLastDate();

        if (currentDate != null) {
            moveToDate(currentDate, true, animate);
        }
    }

    @Override
    public void moveToToday(boolean animate)
    {
        Date today = new Date();
        moveToDate(today, true, animate);
    }

    private void changePosition(int position, boolean broadcast)
    {
        // A position outside the list throws. The stored preference receives that day's midday
        // time.
        Date currentDate = getDateForPosition(position);
        setStoredLastDate(currentDate);
        mCurrentPosition = position;

        if (broadcast) {
            mDailyCalendarView.broadcastNewSelectedDate(currentDate);
        }
    }

    @Override
    public void moveToDate(Date date, boolean checkForLastPosition)
    {
        // Animation is used only when the target is a different calendar day from the stored one.
        boolean animate = !ExtendedDateUtils.areSameDay(date, getStoredLastDate());
        moveToDate(date, checkForLastPosition, animate);
    }

    private void moveToDate(Date date, boolean checkForLastPosition, boolean animate)
    {
        if(date != null){
            // Captured before any change. The broadcast below fires only when the caller asks for
            // the check and the target equals the position committed before this move.
            int lastPosition = mCurrentPosition;
            // A date outside the loaded range first loads the weeks up to it.
            while (ExtendedDateUtils.isAtLeastDayBefore(date, mCalendarDateArray.get(0))) {
                // Each step prepends one whole week, so a date three weeks before the first day
                // takes three steps and three sync requests.
                addWeekWithDate(ExtendedDateUtils.addDays(mCalendarDateArray.get(0), -7));
            }
            while (ExtendedDateUtils.isAtLeastDayAfter(date, mCalendarDateArray.get(mCalendarDateArray.size() - 1))) {
                addWeekWithDate(ExtendedDateUtils.addDays(mCalendarDateArray.get(mCalendarDateArray.size() - 1), 7));
            }
            int position = getPositionOfDate(date);

            // A day that is not found leaves the pager and the stored date untouched.
            if(position != DEFAULT_POSITION){
                // scroll to position
                mDailyCalendarView.setNewPosition(position, animate);
                changePosition(position, checkForLastPosition && lastPosition == position);
            }
        }
    }

    @Override
    public void newDaySelected(int position)
    {
        mLastSelectedDayPosition = position;
    }

    @Override
    public void scrollStateChanged(int state)
    {
        // ViewPager.SCROLL_STATE_IDLE == 0
        if (state == 0) {
            // On idle, the page recorded by newDaySelected is committed and always broadcast.
            changePosition(mLastSelectedDayPosition, true);
        }
    }

    @Override
    public void addWeekWithDate(Date date)
    {
        if(date != null){
            // There are three cases. A date before the first day prepends its week, and a date up
            // to the last day returns without change. Any later date appends its week. Example:
            // with days from the 1st to the 21st, the 10th returns and the 25th appends the week
            // containing it.
            boolean isDateBeforeStoredDates = ExtendedDateUtils.getStartOfDay(date).getTime() < ExtendedDateUtils.getStartOfDay(mCalendarDateArray.get(0)).getTime();
            boolean isDateBeforeLastStoredDate = ExtendedDateUtils.getEndOfDay(date).getTime() <= ExtendedDateUtils.getEndOfDay(mCalendarDateArray.get(mCalendarDateArray.size()-1)).getTime();
            boolean addAtBeginning = false;
            if (isDateBeforeStoredDates) {
                addAtBeginning = true;
            } else if (isDateBeforeLastStoredDate) {
                return;
            }
            Date startOfWeek = ExtendedDateUtils.getStartOfWeek(date);
            Date endOfWeek = ExtendedDateUtils.getEndOfWeek(date);

            // The sync for the new week is requested before the enlarged list reaches the view.
            SyncAdapter.requestSyncEventsOnly(startOfWeek, endOfWeek, true);

            addDatesToArray(startOfWeek, endOfWeek, addAtBeginning);
            mDailyCalendarView.setDateArray(mCalendarDateArray);
        }
    }

    @Override
    public void pushyBroadcastReceived()
    {
        Date fromDate = mCalendarDateArray.get(0);
        Date toDate = mCalendarDateArray.get(mCalendarDateArray.size()-1);
        // Below 30 loaded days the whole range is resynced. From 30 days on, only the week of the
        // stored day is resynced.
        final int MAX_NUMBER_OF_DAYS = 30;

        if (mCalendarDateArray.size() < MAX_NUMBER_OF_DAYS) {
            SyncAdapter.requestSyncEventsOnly(fromDate, toDate, true);
        } else {
            Date currentDate = getStoredLastDate();
            SyncAdapter.requestSyncEventsOnly(ExtendedDateUtils.getStartOfWeek(currentDate), ExtendedDateUtils.getEndOfWeek(currentDate), true);
        }
    }

    private void initDateArray(Date initialDate)
    {
        mCalendarDateArray = new ArrayList<>();

        // Covers whole weeks from one week before initialDate through one week after it.
        Date startOfWeek = ExtendedDateUtils.getStartOfWeek(ExtendedDateUtils.addDays(initialDate, -7));
        Date endOfWeek = ExtendedDateUtils.getEndOfWeek(ExtendedDateUtils.addDays(initialDate, 7));

        addDatesToArray(startOfWeek, endOfWeek);
    }

    private void addDatesToArray(Date fromDate, Date toDate)
    {
        addDatesToArray(fromDate, toDate, false);
    }

    private void addDatesToArray(Date fromDate, Date toDate, boolean addAtBeginning)
    {
        // Each day is stored at midday, and the loop steps one day at a time until it passes
        // toDate. Example: from a Monday to the end of that week, it adds seven entries, Monday
        // noon through Sunday noon.
        Date newDate = ExtendedDateUtils.getMiddleOfDay(fromDate);
        int position = 0;
        while(newDate.before(toDate) || newDate.equals(toDate)){
            if(addAtBeginning){
                // Inserting at increasing indexes keeps prepended days in order. The pending pager
                // position moves one step per insert.
                mCalendarDateArray.add(position, newDate);
                position++;
                mLastSelectedDayPosition++;
            }else{
                mCalendarDateArray.add(newDate);
            }
            newDate = ExtendedDateUtils.addDays(newDate, 1);
        }
    }

    private Date getDateForPosition(int position)
    {
        return mCalendarDateArray.get(position);
    }

    @Override
    public Date getStoredLastDate()
    {
        long storedTime = mSharedPreferences.getLong(PREF_CALENDAR_LAST_DATE, 0);
        // Zero means nothing has been stored yet, and today is returned in that case. This method
        // therefore never returns null.
        return storedTime == 0 ? new Date() : new Date(storedTime);
    }

    private void setStoredLastDate(Date date)
    {
        // apply writes asynchronously without waiting for the result.
        mSharedPreferences.edit().putLong(PREF_CALENDAR_LAST_DATE, date.getTime()).apply();
    }

    /**
     * Linear search by calendar day, ignoring time of day. It returns -1 when the day is not
     * loaded.
     */
    private int getPositionOfDate(Date date)
    {
        int position = 0;

        for(Date calendarDate : mCalendarDateArray){
            if(DateUtils.isSameDay(calendarDate, date)){
                return position;
            }
            position++;
        }

        return DEFAULT_POSITION;
    }
}
