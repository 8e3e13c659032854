/*
 * A ViewPager of daily calendar pages that acts as the view for a DailyCalendarPresenter. It
 * builds its fragment adapter at construction and forwards page selections and scroll-state
 * changes to the presenter. It applies the date lists and positions the presenter sends, and
 * announces a chosen date to the rest of the app with a system broadcast.
 */
package com.prinonor.flow.calendar.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;

import com.prinonor.flow.calendar.adapters.DailyCalendarPagerAdapter;
import com.prinonor.flow.calendar.presenters.DailyCalendarContract;
import com.prinonor.flow.calendar.presenters.DailyCalendarPresenter;

import java.util.Date;
import java.util.List;

public class DailyCalendarViewPager extends ViewPager implements DailyCalendarContract.View {

    private Context mContext;
    private DailyCalendarPresenter mPresenter;
    private DailyCalendarPagerAdapter mPagerAdapter;

    public DailyCalendarViewPager(Context context) {
        super(context);
        mContext = context;
        initViewPager();
    }

    public DailyCalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViewPager();
    }

    private void initViewPager() {
        // The context must be an AppCompatActivity or this cast throws, so the pager can only be
        // created inside one.
        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        mPagerAdapter = new DailyCalendarPagerAdapter(fragmentManager);
        setAdapter(mPagerAdapter);

        // Field initializers run before the constructor body, so pageChangeListener is already set
        // when this line runs.
        addOnPageChangeListener(pageChangeListener);
    }

    private SimpleOnPageChangeListener pageChangeListener = new SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Both callbacks assume setPresenter has already run.
            mPresenter.newDaySelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The pager is marked disabled while dragging or settling and enabled again once it is
            // idle.
            setEnabled(state == ViewPager.SCROLL_STATE_IDLE);

            mPresenter.scrollStateChanged(state);
        }
    };

    @Override
    public void setPresenter(DailyCalendarPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void resetPager() {
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDateArray(List<Date> calendarDateArray) {
        mPagerAdapter.setNewDateArray(calendarDateArray);
        // The adapter rebuilds its pages from the new dates.
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setNewPosition(int position, boolean animate) {
        setCurrentItem(position, animate);
    }

    @Override
    public void broadcastNewSelectedDate(Date date) {
        Intent intent = new Intent();
        intent.setAction("actionDailyCalendarDateSelected");
        intent.putExtra("dailyCalendarSelectedDateTime",
                                                                                    date.getTime());
        mContext.sendBroadcast(intent);
    }
}
