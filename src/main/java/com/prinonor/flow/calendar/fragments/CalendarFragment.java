/*
 * Hosts the calendar screen: a daily pager of day pages, a weekly pager of week strips, a Today
 * button, a current-day label and a speed-dial menu. Three presenters drive these parts. They keep
 * each other in step through broadcasts that carry a date as epoch milliseconds, so picking a day
 * in one calendar moves the other. The receivers live from onCreate to onDestroy, while the sync
 * listener and the visible daily pager live from onResume to onPause. A date passed in the
 * activity's intent is used once and animated to after the daily pager's first layout.
 */
package com.prinonor.flow.calendar.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bugfender.sdk.Bugfender;
import com.prinonor.androidflow.R;
import com.prinonor.flow.BaseFragment;
import com.prinonor.flow.calendar.presenters.CalendarContract;
import com.prinonor.flow.calendar.presenters.CalendarPresenter;
import com.prinonor.flow.calendar.presenters.DailyCalendarPresenter;
import com.prinonor.flow.calendar.presenters.WeeklyCalendarPresenter;
import com.prinonor.flow.calendar.views.DailyCalendarViewPager;
import com.prinonor.flow.calendar.views.WeeklyCalendarViewPager;
import com.prinonor.flow.interfaces.SyncListener;
import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.utils.IntentUtils;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.util.Date;

public class CalendarFragment extends BaseFragment implements CalendarContract.View{

    public static final String TAG = CalendarFragment.class.getSimpleName();

    /**
     * Intent extra holding a date, in epoch milliseconds, to jump to when the screen opens; only
     * values above zero are used.
     */
    public static final String ARG_MOVE_TO_DATE_TIME = "argMoveToDateTime";

    /**
     * Broadcast actions exchanged between the two calendars and this fragment; the date they carry
     * goes in the extras below.
     */
    public static final String ACTION_DAILY_CALENDAR_DATE_SELECTED = "actionDailyCalendarDateSelected";
    public static final String ACTION_WEEKLY_CALENDAR_DATE_SELECTED = "actionWeeklyCalendarDateSelected";
    public static final String ACTION_WEEKLY_CALENDAR_PAGE_CHANGED_FOR_DATE = "actionWeeklyCalendarDateChangedForDate";
    public static final String ACTION_WEEKLY_CALENDAR_WEEK_SELECTED = "actionWeeklyCalendarWeekSelected";

    public static final String DAILY_CALENDAR_SELECTED_DATETIME = "dailyCalendarSelectedDateTime";
    public static final String WEEKLY_CALENDAR_SELECTED_DATETIME = "weeklyCalendarSelectedDateTime";

    @BindView(R.id.calendarViewPager) DailyCalendarViewPager mCalendarViewPager;
    @BindView(R.id.rlTodayButtonContainer) RelativeLayout mTodayButtonContainer;
    @BindView(R.id.tvTodayButton) TextView mTodayButtonTextView;
    @BindView(R.id.tvCurrentDay) TextView mCurrentDayTextView;
    @BindView(R.id.weeklyCalendarViewPager) WeeklyCalendarViewPager mWeeklyCalendarViewPager;
    @BindView(R.id.fabCalendarSpeedDial) FabSpeedDial mFabSpeedDial;

    /**
     * Posts the delayed animated move; clearing it before each post keeps only the latest pending
     * move.
     */
    private Handler mAnimatedDateMoveHandler;

    private Context mContext;
    private View mCalendarRootView;

    private CalendarPresenter mCalendarPresenter;
    private DailyCalendarPresenter mDailyCalendarPresenter;
    private WeeklyCalendarPresenter mWeeklyCalendarPresenter;

    /**
     * Date read from the launching intent, or null; cleared once the move to it has been
     * scheduled.
     */
    private Date mMoveToDateOnStartup;

    /**
     * Refreshes the daily calendar when a new-message or new-assignment broadcast arrives; the
     * actions are listed in registerPushyReceiver.
     */
    private BroadcastReceiver mPushyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mDailyCalendarPresenter.pushyBroadcastReceived();
        }
    };

    /**
     * A day chosen in the daily pager updates this fragment's label and Today button through
     * CalendarPresenter, and turns the weekly pager to the week holding that day.
     */
    private BroadcastReceiver dailyCalendarDateChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which becomes a Date at the epoch start.
            long dateInMillis = intent.getLongExtra(DAILY_CALENDAR_SELECTED_DATETIME, 0);
            Date newDate = new Date( dateInMillis );
            mCalendarPresenter.updateOnDateChange(newDate);
            mWeeklyCalendarPresenter.moveToPageWithDate(newDate);
        }
    };

    /**
     * A day tapped in the weekly strip moves the daily pager to it without animation.
     */
    private BroadcastReceiver weeklyCalendarDateChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long dateInMillis = intent.getLongExtra(WEEKLY_CALENDAR_SELECTED_DATETIME, 0);
            mDailyCalendarPresenter.moveToDate(new Date(dateInMillis), false);
        }
    };

    /**
     * A whole week picked in the weekly calendar: the weekly pager gains the week next to it, the
     * daily pager gains the days of both weeks, and only after both are added does it animate to
     * the selected date.
     */
    private BroadcastReceiver weeklyCalendarWeekChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long dateInMillis = intent.getLongExtra(WEEKLY_CALENDAR_SELECTED_DATETIME, 0);
            Date selectedDate = new Date(dateInMillis);
            // Taken before addWeekAdjacentToDate runs; the daily pager then receives this same
            // adjacent week.
            Date adjacentDate = mWeeklyCalendarPresenter.getAdjacentWeekDate(selectedDate);
            mWeeklyCalendarPresenter.addWeekAdjacentToDate(selectedDate);

            mDailyCalendarPresenter.addWeekWithDate(selectedDate);
            mDailyCalendarPresenter.addWeekWithDate(adjacentDate);

            mDailyCalendarPresenter.moveToDate(selectedDate, true);
        }
    };

    /**
     * Registered only between onResume and onPause. A successful sync asks the weekly presenter to
     * update its event data, and an authentication failure opens the login screen; the other
     * callbacks do nothing.
     */
    private SyncListener syncListener = new SyncListener() {

        @Override
        public void notifySyncStarted() {

        }

        @Override
        public void notifySyncUpdated() {

        }

        @Override
        public void notifySyncFinishedWithSuccess(String syncMsg) {
            mWeeklyCalendarPresenter.updateEventData();
        }

        @Override
        public void notifySyncFinishedWithErrors(String errorMsg) {

        }

        @Override
        public void notifySyncFinishedWithErrorAuthenticationFailure() {
            IntentUtils.showLoginActivity(mContext, true);
        }

        @Override
        public Activity getNotificationActivity() {
            return getActivity();
        }
    };


    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    /**
     * Runs after onAttach, so mContext is already set for the registrations here; the startup date
     * is read once per fragment instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimatedDateMoveHandler = new Handler();
        registerPushyReceiver();
        registerCalendarBroadcastReceivers();
        mMoveToDateOnStartup = getMoveToDateOnStartup();
    }

    /**
     * Listens for new-message and new-assignment broadcasts by their action strings; unregistered
     * in onDestroy.
     */
    private void registerPushyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prinonor.flow.conversations.ACTION_NEW_MESSAGE");
        filter.addAction("broadcastMessage.actionNewAssignement");
        mContext.registerReceiver(mPushyReceiver, filter);
    }

    /**
     * Each calendar broadcast action goes to its own receiver; all three are unregistered in
     * onDestroy.
     */
    private void registerCalendarBroadcastReceivers() {
        mContext.registerReceiver(weeklyCalendarDateChange, new IntentFilter(ACTION_WEEKLY_CALENDAR_DATE_SELECTED));
        mContext.registerReceiver(weeklyCalendarWeekChange, new IntentFilter(ACTION_WEEKLY_CALENDAR_WEEK_SELECTED));
        mContext.registerReceiver(dailyCalendarDateChange, new IntentFilter(ACTION_DAILY_CALENDAR_DATE_SELECTED));
    }

    /**
     * The presenters are created after binding because each one takes the bound views, and
     * CalendarPresenter takes this fragment as its view. The weekly pager is filled with weeks
     * around today before onResume applies any stored date.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mCalendarRootView = inflater.inflate(R.layout.fragment_calendar, container, false);

        ButterKnife.bind(this, mCalendarRootView);

        mCalendarPresenter = new CalendarPresenter(this);
        mDailyCalendarPresenter = new DailyCalendarPresenter(mCalendarViewPager, PreferenceManager.getDefaultSharedPreferences(mContext));
        mWeeklyCalendarPresenter = new WeeklyCalendarPresenter(mWeeklyCalendarViewPager);
        mWeeklyCalendarPresenter.createWeeksAroundDate(new Date());
        setupCalendarButtons();
        initCalendarSpeedDial();
        return mCalendarRootView;
    }


    /**
     * Each resume puts the daily pager back on the stored last day without animation. Once the
     * weekly pager is laid out, it updates the label and turns that pager to the same date. A
     * startup date, if any, then animates over this. The daily pager is shown again because
     * onPause hid and reset it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mDailyCalendarPresenter.start();
        mDailyCalendarPresenter.moveToLastSelectedDay(false);
        safelyMoveToPageOnWeeklyCalendar(mDailyCalendarPresenter.getStoredLastDate());

        if (mMoveToDateOnStartup != null){
            moveToDateOnStartup();
        }
        mCalendarViewPager.setVisibility(View.VISIBLE);
        SyncAdapter.addListener(syncListener);
    }

    /**
     * Hides and resets the daily pager and stops listening to sync, undoing what onResume set up.
     */
    @Override
    public void onPause() {
        super.onPause();
        mCalendarViewPager.setVisibility(View.GONE);
        mCalendarViewPager.resetPager();
        SyncAdapter.removeListener(syncListener);
    }

    /**
     * Unregisters the four receivers from onCreate; mContext is cleared afterwards, so nothing
     * that needs it may run after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mPushyReceiver);
        mContext.unregisterReceiver(weeklyCalendarDateChange);
        mContext.unregisterReceiver(weeklyCalendarWeekChange);
        mContext.unregisterReceiver(dailyCalendarDateChange);
        mContext = null;
    }

    @Override
    public void setPresenter(CalendarPresenter presenter) {
        mCalendarPresenter = presenter;
    }

    @Override
    public void activateTodayButton() {
        mTodayButtonContainer.setClickable(true);
        mTodayButtonTextView.setTextColor(ContextCompat.getColor(mContext, R.color.accent));
    }

    @Override
    public void deactivateTodayButton() {
        mTodayButtonContainer.setClickable(false);
        mTodayButtonTextView.setTextColor(ContextCompat.getColor(mContext, R.color.grey_very_light));
    }

    @Override
    public void setCurrentDayText(String currentDayFormattedString) {
        mCurrentDayTextView.setText(currentDayFormattedString);
    }

    /**
     * Returns the intent's date when the extra is above zero, else null, and removes the extra so
     * the same intent does not trigger the jump again. Example: no extra gives the default -1, so
     * null; a value of 0 also gives null.
     */
    private Date getMoveToDateOnStartup() {
        Date date = null;
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null){
            long moveToDateTime = bundle.getLong(ARG_MOVE_TO_DATE_TIME, -1);
            if (moveToDateTime > 0){
                date = new Date(moveToDateTime);
            } else {
                date = null;
            }
            getActivity().getIntent().removeExtra(ARG_MOVE_TO_DATE_TIME);
        }
        return date;
    }


    private void setupCalendarButtons() {
        mTodayButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDailyCalendarPresenter.moveToToday(true);
            }
        });
    }

    /**
     * Defers the label update and the weekly page change to the weekly pager's next global layout;
     * the listener removes itself first, so it runs just once per call.
     */
    private void safelyMoveToPageOnWeeklyCalendar(final Date selectedDate) {
        mWeeklyCalendarViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Above JELLY_BEAN the non-deprecated remover is used; older versions take
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    mWeeklyCalendarViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {

                    mWeeklyCalendarViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                mCalendarPresenter.updateOnDateChange(selectedDate);
                mWeeklyCalendarPresenter.moveToPageWithDate(selectedDate);
            }
        });
    }


    /**
     * Speed-dial items open the training plan list or the endurance preparation screen; an unknown
     * id is only logged.
     */
    private void initCalendarSpeedDial() {
        mFabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter() {


            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                switch(menuItem.getItemId()) {
                    case R.id.action_public_training:
                        IntentUtils.showTrainingPlanListActivity(mContext);
                        break;
                    case R.id.action_endurance_training:
                        IntentUtils.showEndurancePreparationActivity(mContext);
                        break;
                    default:
                        Bugfender.d(TAG, "Unknown menu option selected: " + menuItem.getItemId());
                        break;
                }
                return false;
            }
        });

    }


    /**
     * Waits for the daily pager's next layout, then schedules a 300 ms animated move to the
     * startup date. It clears that date so later resumes do not repeat the jump.
     */
    private void moveToDateOnStartup() {
        mCalendarViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    mCalendarViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mCalendarViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                animateMoveToDateWithDelay(mMoveToDateOnStartup, 300);
                mMoveToDateOnStartup = null;
            }
        });
    }

    /**
     * Cancels any pending move before posting, so rapid calls leave only the last date. After
     * delay milliseconds the daily pager animates to the date, and the weekly pager follows after
     * its next layout.
     */
    private void animateMoveToDateWithDelay(final Date date, int delay) {
        mAnimatedDateMoveHandler.removeCallbacksAndMessages(null);
        mAnimatedDateMoveHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDailyCalendarPresenter.moveToDate(date, true);
                safelyMoveToPageOnWeeklyCalendar(date);
            }
        }, delay);
    }

    /**
     * Stores the context that the receivers, colours and navigation use; the Activity overload
     * below sets the same field.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
}
