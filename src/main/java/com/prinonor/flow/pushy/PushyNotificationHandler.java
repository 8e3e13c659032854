/*
 * Turns incoming push messages into local notifications while an athlete is logged in. onReceive
 * reads the "message" extra and passes the bundle on. If the bundle carries a numeric
 * "sf_sync_conversation" id, conversations are refreshed from the server and a chat notification
 * follows on success. Otherwise an assignment notification is shown and ACTION_NEW_ASSIGNMENT is
 * broadcast. Both notification kinds keep their texts in static lists, so each new notification
 * repeats all earlier lines under a count title. removeAllNotifications empties those lists and
 * cancels the app's notifications.
 */
package com.prinonor.flow.pushy;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.MainActivity;
import com.prinonor.flow.interfaces.ErrorSuccessCallback;
import com.prinonor.flow.utils.ConversationUtils;
import com.prinonor.flow.utils.ExtendedStringUtils;
import com.prinonor.flow.utils.SessionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PushyNotificationHandler extends BroadcastReceiver {

    /**
     * Fixed ids: posting again with the same id replaces the shown notification, so assignments
     * and chat messages each occupy a single notification.
     */
    public static final int     NOTIFICATION_ID = 1;
    public static final int     MESSAGE_ID = 2;
    public static final String  FORCE_DEVICE_CRASH_MESSAGE = "force_device_crash";

    public static final String ACTION_NEW_ASSIGNMENT ="broadcastMessage.actionNewAssignement";

    private static final String TAG = PushyNotificationHandler.class.getSimpleName();

    private Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * Static so texts collect across receiver instances until removeAllNotifications replaces the
     * lists.
     */
    private static List<String> mNotifications = new ArrayList<>();
    private static List<String> mMessages = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept for the notification and broadcast helpers, one of which runs later from the
        // conversation refresh callback.
        mContext = context;

        Bundle data = intent.getExtras();
        // Stays empty when the intent has no extras; getString may still yield null, which the
        // crash check below guards against.
        String message = "";
        if ( data != null ) {
            message = data.getString("message");
        }
        Log.d(TAG,"Message: " + message);

        // Only in staging builds, a message equal to force_device_crash divides by zero, so the
        // receiver throws ArithmeticException and the app crashes.
        if (AndroidFlowApplication.isStagingBuild() && (message != null && message.equals(FORCE_DEVICE_CRASH_MESSAGE))) {
            int b = 1 / 0;
        }

        // Messages arriving while no athlete is logged in are logged but produce no notification.
        if ( SessionUtils.getAthlete() != null ) {
            handleReceivedData(data);
        }
    }

    private void handleReceivedData (final Bundle data ) {
        String msg = "";
        if ( data != null ) {
            msg = data.getString("message");
        }

        Object conversation_id = null;
        if ( data != null ) {
            conversation_id = data.get("sf_sync_conversation");
        }

        // Example: an extra of 42 or "42" yields cid 42; a missing value, or one isNumeric
        // rejects, falls into the assignment branch.
        if ( conversation_id != null && ExtendedStringUtils.isNumeric(String.valueOf(conversation_id)) ) {
            final Long cid = Long.parseLong(String.valueOf(conversation_id));
            final String s = msg;

            // The chat notification is posted only after the refresh succeeds; on error only a log
            // entry is written.
            ConversationUtils.refreshConversationsFromServer( cid, new ErrorSuccessCallback() {
                @Override
                public void onError() {
                    Log.e(TAG, "Conversation ID does not match");
                }

                @Override
                public void onSuccess( Object result ) {
                    sendConversationNotification(s, cid );
                }
            } );
        } else {
            sendAssignmentNotification(msg);
            // Sent after the notification is posted, as a plain broadcast with no extras.
            broadcastUpdate(ACTION_NEW_ASSIGNMENT);
        }
    }

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        mContext.sendBroadcast(intent);
    }

    private void sendConversationNotification( String msg, long conversation_id )  {
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String title;
        // The message is added before counting, so the first one gives size 1 and the singular
        // title; a third gives "3 " followed by the new_messages text.
        mMessages.add(msg);

        if ( mMessages.size() <= 1 ) {
            title = mContext.getString(R.string.one_new_message);
        } else {
            title = mMessages.size() + " " + mContext.getString(R.string.new_messages);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentText(msg);

        // The expanded view lists every collected message, oldest first.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle( title );
        inboxStyle.setSummaryText("Open " + AndroidFlowApplication.getAppName() + ".");
        for (String message : mMessages) {
            inboxStyle.addLine(message);
        }
        mBuilder.setStyle(inboxStyle);

        // Tapping opens MainActivity on the chats section; the assignment notification opens it
        // without a section.
        Intent intent = new MainActivity.IntentBuilder(mContext).showSection(MainActivity.Section.CHATS).build();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager.notify(MESSAGE_ID, mBuilder.build());
    }

    /**
     * Must be called on a thread with a Looper, because the Handler binds to the current thread.
     * After 1500 ms the lists are swapped for new empty Vectors and all of this app's
     * notifications are cancelled, so both counts restart at one.
     */
    public static void removeAllNotifications() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mMessages = new Vector<>();
                mNotifications = new Vector<>();
                NotificationManager notificationManager = (NotificationManager) AndroidFlowApplication.
                        getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        }, 1500); // call after 1.5s
    }

    private void sendAssignmentNotification(String msg) {
        mNotificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        String title;
        // Counts the same way as chat messages: the first assignment gets the singular title, and
        // later ones get the count followed by new_assignments.
        mNotifications.add(msg);

        if(mNotifications.size() <= 1) {
            title = mContext.getString(R.string.one_new_assignment);
        } else {
            title = mNotifications.size() + " " + mContext.getString(R.string.new_assignments);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText("Open " + AndroidFlowApplication.getAppName() + ".");

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle( title );
        inboxStyle.setSummaryText("Open " + AndroidFlowApplication.getAppName() + " to update.");
        for (String message : mNotifications) {
            inboxStyle.addLine(message);
        }

        mBuilder.setStyle(inboxStyle);

        Intent intent = new MainActivity.IntentBuilder(mContext).build();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
