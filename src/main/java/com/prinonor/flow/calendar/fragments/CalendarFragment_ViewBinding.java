/*
 * Looks up six required child views of a calendar fragment's layout and writes them into that
 * fragment's fields, then clears those fields on unbind. The constructor does every lookup at
 * once, and unbind may run only once, after which the binder holds nothing.
 */
package com.prinonor.flow.calendar.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.views.DailyCalendarViewPager;
import com.prinonor.flow.calendar.views.WeeklyCalendarViewPager;

import io.github.yavski.fabspeeddial.FabSpeedDial;

public class CalendarFragment_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null means the bindings were already cleared.
     */
    private CalendarFragment target;

    @UiThread
    public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws if the id is absent or the view has another type,
        // and the quoted field name goes into that error message.
        target.mCalendarViewPager = Utils.findRequiredViewAsType(source, R.id.calendarViewPager, "field 'mCalendarViewPager'", DailyCalendarViewPager.class);
        target.mWeeklyCalendarViewPager = Utils.findRequiredViewAsType(source, R.id.weeklyCalendarViewPager, "field 'mWeeklyCalendarViewPager'", WeeklyCalendarViewPager.class);
        target.mTodayButtonContainer = Utils.findRequiredViewAsType(source, R.id.rlTodayButtonContainer, "field 'mTodayButtonContainer'", RelativeLayout.class);
        target.mCurrentDayTextView = Utils.findRequiredViewAsType(source, R.id.tvCurrentDay, "field 'mCurrentDayTextView'", TextView.class);
        target.mTodayButtonTextView = Utils.findRequiredViewAsType(source, R.id.tvTodayButton, "field 'mTodayButtonTextView'", TextView.class);
        target.mFabSpeedDial = Utils.findRequiredViewAsType(source, R.id.fabCalendarSpeedDial, "field 'mFabSpeedDial'", FabSpeedDial.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CalendarFragment target = this.target;
        // A second unbind fails here instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view references lets the old view hierarchy go while the fragment object
        // itself lives on.
        target.mCalendarViewPager = null;
        target.mWeeklyCalendarViewPager = null;
        target.mTodayButtonContainer = null;
        target.mCurrentDayTextView = null;
        target.mTodayButtonTextView = null;
        target.mFabSpeedDial = null;
    }
}
