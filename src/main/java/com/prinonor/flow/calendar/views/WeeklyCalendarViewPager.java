/*
 * Shows weeks of calendar days as swipeable pages through a fragment-backed adapter, and serves as
 * the view half of the weekly calendar presenter contract. Swipe events go to the presenter, which
 * in turn pushes page data and page selection back and asks for date broadcasts. The context must
 * be an AppCompatActivity, because its support fragment manager backs the adapter. setPresenter
 * has to be called before the first page or scroll event, since the listener calls the presenter
 * directly.
 */
package com.prinonor.flow.calendar.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;

import com.prinonor.flow.calendar.adapters.WeeklyCalendarPagerAdapter;
import com.prinonor.flow.calendar.data.WeeklyCalendarDay;
import com.prinonor.flow.calendar.presenters.WeeklyCalendarContract;
import com.prinonor.flow.calendar.presenters.WeeklyCalendarPresenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeeklyCalendarViewPager extends ViewPager implements WeeklyCalendarContract.View {

    private Context mContext;
    private WeeklyCalendarPagerAdapter mPagerAdapter;
    private WeeklyCalendarPresenter mPresenter;

    public WeeklyCalendarViewPager(Context context) {
        super(context);
        this.mContext = context;
        initViewPager();
    }

    public WeeklyCalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViewPager();
    }

    private void initViewPager() {
        // The cast fails for any context that is not an AppCompatActivity, such as an application
        // context or a plain Activity.
        FragmentManager fragmentManager = ((AppCompatActivity)mContext).getSupportFragmentManager();
        mPagerAdapter = new WeeklyCalendarPagerAdapter(fragmentManager);
        this.setAdapter(mPagerAdapter);
        // pageChangeListener is a field initializer, so it is already set when the constructor
        // body runs this method.
        this.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
        @Override
        public void onPageSelected(int position) {
            mPresenter.newWeekSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The view is marked disabled while a swipe is dragging or settling and enabled again
            // only at SCROLL_STATE_IDLE. The raw state is then passed on to the presenter.
            WeeklyCalendarViewPager.this.setEnabled(state == SCROLL_STATE_IDLE);
            mPresenter.scrollStateChanged(state);
        }
    };

    @Override
    public void setPresenter(WeeklyCalendarPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void selectPage(int pageNumber, boolean smoothScroll) {
        this.setCurrentItem(pageNumber, smoothScroll);
    }

    @Override
    public void setPageData(List<ArrayList<WeeklyCalendarDay>> pageData) {
        this.mPagerAdapter.setWeekList(pageData);
    }

    @Override
    public void broadcastNewSelectedWeek (Date selectedDay) {
        Intent intent = new Intent();
        intent.setAction("actionWeeklyCalendarWeekSelected");
        // Both broadcasts carry the date as epoch milliseconds under the same extra key and differ
        // only in action.
        intent.putExtra("weeklyCalendarSelectedDateTime", selectedDay.getTime());
        mContext.sendBroadcast(intent);
    }

    @Override
    public void broadcastPageChangedForDate(Date selectedDay){
        Intent intent = new Intent();
        intent.setAction("actionWeeklyCalendarDateChangedForDate");
        intent.putExtra("weeklyCalendarSelectedDateTime", selectedDay.getTime());
        mContext.sendBroadcast(intent);
    }
}
