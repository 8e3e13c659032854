/*
 * Schedules a one-shot alarm that later posts a notification which opens a chosen activity. The
 * constructor packs the ID, title, text and activity class name into a broadcast intent aimed back
 * at this receiver, and wraps it in a PendingIntent. setAlarm hands that PendingIntent to
 * AlarmManager, so it must follow that constructor on the same instance. When the alarm fires, the
 * system delivers the intent to a fresh receiver, and onReceive unpacks the extras and builds the
 * notification.
 */
package com.prinonor.flow.schedulers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.prinonor.androidflow.R;

import java.util.Calendar;

public class FlowAlarm extends BroadcastReceiver {

    public static final String TAG = FlowAlarm.class.getSimpleName();

    public static final String NOTIFICATION_ID = "com.prinonor.flow.NOTIFICATION_ID";
    public static final String NOTIFICATION_TITLE = "com.prinonor.flow.NOTIFICATION_TITLE";
    public static final String NOTIFICATION_TEXT = "com.prinonor.flow.NOTIFICATION_TEXT";
    public static final String NOTIFICATION_CLASS = "com.prinonor.flow.NOTIFICATION_CLASS";

    private PendingIntent mPendingIntent;
    private Context mContext;

    /**
     * Lets the system create the receiver when the broadcast arrives; mContext and mPendingIntent
     * stay null here, so setAlarm cannot be used on such an instance.
     */
    public FlowAlarm() {
    }

    public FlowAlarm(Context context, int ID, String title, String text, Class activityToStart) {
        mContext = context;

        //Create a new Intent to initialize this BroadCastReceiver instance.
        Intent notificationIntent = new Intent(context, FlowAlarm.class);
        notificationIntent.putExtra(NOTIFICATION_ID, ID);
        notificationIntent.putExtra(NOTIFICATION_TITLE, title);
        notificationIntent.putExtra(NOTIFICATION_TEXT, text);
        // Only the class name travels in the extras; onReceive turns it back into a class with
        // Class.forName.
        notificationIntent.putExtra(NOTIFICATION_CLASS, activityToStart.getName());

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        // ID is the request code, so a later alarm with the same ID reuses this PendingIntent with
        // updated extras and replaces the earlier alarm; different IDs give separate alarms.
        mPendingIntent = PendingIntent.getBroadcast(context, ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void setAlarm(long seconds) {
        Calendar cal = Calendar.getInstance();
        // Adds the delay to the current wall-clock time, e.g. 90 gives now plus 1 minute 30
        // seconds.
        cal.add(Calendar.SECOND, (int) seconds);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time; on newer platforms set may deliver
        // inexactly.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), mPendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Class activityToStart;
        try {
            // An unknown class name ends here with no notification posted.
            activityToStart = Class.forName(intent.getStringExtra(NOTIFICATION_CLASS));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        int ID = intent.getIntExtra(NOTIFICATION_ID, 0);
        String title = intent.getStringExtra(NOTIFICATION_TITLE);
        String text = intent.getStringExtra(NOTIFICATION_TEXT);

        Intent intentToActivity = new Intent(context, activityToStart);
        // Tapping the notification opens activityToStart with no extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentToActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(title);
        builder.setContentText(text);
        // Both branches use the same icon; setColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setColor(context.getResources().getColor(R.color.white));
        } else {
            builder.setSmallIcon(R.drawable.ic_notification);
        }

        builder.setContentIntent(pendingIntent);
        builder.setPriority(Notification.PRIORITY_MAX);

        Notification notification = builder.build();
        // Defaults and flags are set on the built Notification object, after build.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        // Tag plus ID identify the notification, so a second one with the same ID replaces the
        // first.
        notificationManager.notify(NOTIFICATION_ID, ID, notification);
        Log.v(TAG, "Fired notification " + ID);
    }
}
