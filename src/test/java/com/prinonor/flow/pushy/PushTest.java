/*
 * Tests push registration through the Pushy SDK after login and how the app handles pushes, which
 * the tests deliver as broadcasts with the action "pushy.me". The server's lists record the push
 * registrations, the devices posted and every request, and deviceRequests filters that record to
 * the device posts. finishBackgroundTasks waits until the app's AsyncTasks have run and their
 * results reached the main thread. push sends a broadcast, and broadcast checks Robolectric's
 * record of sent broadcasts, so the tests can check both notifications and broadcasts.
 */
package com.prinonor.flow.pushy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.prinonor.androidflow.R;
import com.prinonor.flow.ConversationOverviewFragment;
import com.prinonor.flow.LoginActivity;
import com.prinonor.flow.MainActivity;
import com.prinonor.flow.calendar.fragments.CalendarFragment;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.utils.ConversationUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.pushy.sdk.Pushy;

/**
 * Registering the device for push after login, and the pushes Pushy hands the app as broadcasts.
 */
public class PushTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Waits for the app's background tasks, which run one after the other, and their results. */
	private static void finishBackgroundTasks() {
		// A countdown queued on the serial executor runs only after every task queued before it,
		// so its latch opening means those tasks have finished.
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// Short waits keep the main looper turning between checks, so tasks that post to it are
		// not blocked.
		AppHost.idleUntil(() -> done.await(10, TimeUnit.MILLISECONDS));
		// Gives results posted back to the main thread time to be handled.
		AppHost.idleFor(100);
	}

	private List<Object> deviceRequests() {
		List<Object> requests;
		synchronized (server) {
			// Requests are copied under the server's lock, since the server can record new ones
			// while the list is being read.
			requests = new ArrayList<>(server.list("requests"));
		}
		// Every recorded request that is not a device post is removed; repeated device posts all
		// stay, so the size counts them.
		requests.retainAll(Collections.singleton("POST athletes # devices"));
		return requests;
	}

	@Test
	public void registrationWithNoPushyServiceReachableFailsAndPostsNoDevice() {
		// Nothing listens on port 1 of this machine.
		Pushy.setEnterpriseConfig("http://127.0.0.1:1", "tcp://127.0.0.1:1", app);
		logIn();
		finishBackgroundTasks();

		assertNull(PushyUtils.getToken());
		assertTrue(deviceRequests().isEmpty());
	}

	@Test
	public void loginRegistersWithPushyAndPostsTheDeviceWithTheIssuedTokenAgainAfterALogout() {
		Activity main = logIn();
		// The device post comes after registration, so waiting for it also waits for the token.
		AppHost.idleUntil(() -> !deviceRequests().isEmpty());

		// The token the server issued at the first push registration.
		String issued = (String) ((Map) server.list("push registrations").get(0)).get("token");
		assertEquals(issued, PushyUtils.getToken());
		List<Object> devices = server.list("devices");
		// The latest device the server stored must carry that token.
		assertEquals(issued, ((Map) devices.get(devices.size() - 1)).get("token"));

		main.findViewById(R.id.btnSectionSettings).performClick();
		AppHost.idleFor(100);
		main.findViewById(R.id.btnLogout).performClick();
		// Confirms the logout dialog.
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// The logout screen, or the login screen where the logout has already been answered.
		final Activity logout = AppHost.follow(main);
		// AppHost.follow can return either screen, so the wait ends on whichever case applies.
		AppHost.idleUntil(() -> logout instanceof LoginActivity || logout.isFinishing());
		final LoginActivity login = (LoginActivity) AppHost.follow(logout);
		enterCredentials(login, AppHost.EMAIL, AppHost.PASSWORD);
		AppHost.idleUntil(login::isFinishing);
		AppHost.follow(login);
		// A second device post means the new login posted the device again.
		AppHost.idleUntil(() -> deviceRequests().size() > 1);

		// The SDK kept its credentials outside the preferences and the stand-in confirmed them.
		assertEquals(issued, PushyUtils.getToken());
		devices = server.list("devices");
		assertEquals(PushyUtils.getToken(), ((Map) devices.get(devices.size() - 1)).get("token"));
	}

	private void push(String message, String conversationId) {
		Intent push = new Intent("pushy.me").putExtra("message", message);
		if (conversationId != null) {
			// A conversation id marks the push as a chat message; without it the push counts as an
			// assignment.
			push.putExtra("sf_sync_conversation", conversationId);
		}
		app.sendBroadcast(push);
	}

	private boolean broadcast(String action) {
		// Robolectric keeps every broadcast the app sent, so this finds broadcasts sent while
		// handling a push.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void chatPushPostsAMessageNotificationThatOpensTheChats() throws Exception {
		Activity main = logIn();
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		push("Chris: see you in the call", "40");
		// The push is handled asynchronously, so the test waits for the message notification to be
		// posted.
		AppHost.idleUntil(() -> shadowOf(notifications).getNotification(PushyNotificationHandler.MESSAGE_ID) != null);

		Notification notification = shadowOf(notifications).getNotification(PushyNotificationHandler.MESSAGE_ID);
		assertEquals("Chris: see you in the call", notification.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(broadcast(ConversationUtils.ACTION_NEW_MESSAGE));
		// Sending the content intent starts what the notification opens; AppHost.follow then
		// returns the opened activity.
		notification.contentIntent.send();
		Activity opened = AppHost.follow(main);
		assertTrue(opened.getFragmentManager().findFragmentById(R.id.container) instanceof ConversationOverviewFragment);
	}

	@Test
	public void otherPushPostsTheAssignmentNotificationOnlyWhileLoggedIn() throws Exception {
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Launched without logging in, so the first push arrives while logged out.
		AppHost.launch();
		push("A new session is waiting", null);
		// Nothing should appear, so there is no condition to wait for; a fixed idle gives the push
		// time to be handled.
		AppHost.idleFor(200);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertFalse(broadcast(PushyNotificationHandler.ACTION_NEW_ASSIGNMENT));

		Activity main = logIn();
		push("A new session is waiting", null);
		// The assignment notification uses NOTIFICATION_ID, not MESSAGE_ID.
		AppHost.idleUntil(() -> shadowOf(notifications).getNotification(PushyNotificationHandler.NOTIFICATION_ID) != null);

		Notification notification = shadowOf(notifications).getNotification(PushyNotificationHandler.NOTIFICATION_ID);
		// The lines of the pushes so far, which the app keeps until the chats screen clears them.
		assertTrue(Arrays.toString(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).contains("A new session is waiting"));
		assertTrue(broadcast(PushyNotificationHandler.ACTION_NEW_ASSIGNMENT));
		notification.contentIntent.send();
		Activity opened = AppHost.follow(main);
		assertTrue(opened instanceof MainActivity);
		// The assignment notification opens the main screen on the calendar.
		assertTrue(opened.getFragmentManager().findFragmentById(R.id.container) instanceof CalendarFragment);
	}
}
