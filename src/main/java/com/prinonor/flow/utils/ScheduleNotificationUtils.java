/*
 * Schedules local reminders that fire a fixed 30 minutes before open training events start, using
 * each event's id as the alarm and notification id. scheduleAllOpenFutureEventsNotifications loads
 * open events that have a start time from the database and schedules one reminder for each event
 * that starts more than 30 minutes from now.
 */
package com.prinonor.flow.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.MainActivity;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.schedulers.FlowAlarm;

import java.util.Date;
import java.util.List;

public class ScheduleNotificationUtils {

    /**
     * Lead time in seconds, 1800.
     */
    private static final int TRAINING_SESSION_NOTIFICATION_OFFSET_S = 30 * 60;
    private static final int backgroundNotificationId = 100;
    public static final String TAG = ScheduleNotificationUtils.class.getSimpleName();

    /**
     * delay is in seconds, which is why the log divides by 60 to report minutes.
     */
    public static void scheduleNotification(int id, String title, String text, long delay, Class targetClass, Context context) {
        FlowAlarm flowAlarm = new FlowAlarm(context, id, title, text, targetClass);
        flowAlarm.setAlarm(delay);
        Log.v(TAG, "Planned notification " + id + " (" + title + ") in " + (delay / 60) + " minutes");
    }

    public static void cancelNotification(int id, Context context) {
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only a notification that is already posted with this id.
        mManager.cancel(id);
    }

    public static void scheduleEventNotification(Event event, Context context) {
        String title = String.format(context.getString(R.string.training_notification), event.getTitle());
        String subtitle = String.format(context.getString(R.string.training_notification_sub), (TRAINING_SESSION_NOTIFICATION_OFFSET_S / 60));
        // An event starting in 7200 s gets a delay of 7200 - 1800 = 5400 s, logged as 90 minutes.
        long diff_sec = getEventSecondsInTheFuture(event);
        // The event id, cast to int, doubles as the notification id.
        scheduleNotification(event.getId().intValue(), title, subtitle, diff_sec - TRAINING_SESSION_NOTIFICATION_OFFSET_S, MainActivity.class, context);
    }

    public static void scheduleAllOpenFutureEventsNotifications(Context context) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        EventDao eventDao = daoSession.getEventDao();
        List<Event> events = eventDao.queryBuilder()
                                     .where(EventDao.Properties.Start.isNotNull(), EventDao.Properties.State.eq(Event.State.OPEN.toString()))
                                     .list();

        // Besides the query filter, each event must start more than 30 minutes ahead, so every
        // computed delay is positive.
        for (Event event : events) {
            if (event != null && event.getStart() != null) {
                if (event.getState().equals(Event.State.OPEN.toString())) {
                    if (ScheduleNotificationUtils.isEventInTheFuture(event)) {
                        // Schedule the notification
                        ScheduleNotificationUtils.scheduleEventNotification(event, context);
                    }
                }
            }
        }
    }

    private static boolean isEventInTheFuture(Event event) {
        return getEventSecondsInTheFuture(event) > TRAINING_SESSION_NOTIFICATION_OFFSET_S;
    }

    private static long getEventSecondsInTheFuture(Event event) {
        Date startsAt = event.getStart();
        // Whole seconds from now until the start, negative for past events; integer division
        // truncates toward zero.
        return (startsAt.getTime() - new Date().getTime()) / 1000;
    }

    public static void cancelBackgroundNotification(Context context) {
        cancelNotification(backgroundNotificationId, context);
    }
}
