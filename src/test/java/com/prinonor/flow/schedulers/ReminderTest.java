/*
 * Tests training reminders through Robolectric's AlarmManager and NotificationManager shadows.
 * After a login and a sync, each open event gets an alarm whose saved intent carries the event's
 * local id under FlowAlarm.NOTIFICATION_ID, and firing one posts a notification tagged with that
 * key and numbered with that id. After a boot broadcast, the test starts BootupService itself from
 * the start Robolectric recorded, and expects alarms to be set again only for open events that
 * start more than half an hour ahead.
 */
package com.prinonor.flow.schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.MainActivity;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.services.BootupService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Date;
import java.util.List;

/**
 * Training reminders: an alarm half an hour before each open event that starts later than that,
 * set after a sync and again after boot, and the notification the alarm posts.
 */
public class ReminderTest extends AppTestCase {

	/**
	 * Half an hour in milliseconds: 30 × 60 × 1000 = 1,800,000.
	 */
	private static final long HALF_AN_HOUR = 30 * 60 * 1000L;

	private final Application app = RuntimeEnvironment.getApplication();

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static Intent reminder(ScheduledAlarm alarm) {
		// The intent saved in the alarm's PendingIntent, whose extra identifies the event.
		return shadowOf(alarm.operation).getSavedIntent();
	}

	@Test
	public void syncSetsRemindersAndTheAlarmPostsOneThatOpensTheApp() throws Exception {
		logIn();
		// The login leaves a sync requested; running it stores the server's events, and reminders
		// are set after the sync.
		AppHost.runRequestedSyncs();
		AppHost.idleFor(200);

		EventDao events = AndroidFlowApplication.getDaoMaster().newSession().getEventDao();
		Event strengthB = events.queryBuilder().where(EventDao.Properties.Server_id.eq(102L)).unique();
		Event done = events.queryBuilder().where(EventDao.Properties.Server_id.eq(103L)).unique();
		ScheduledAlarm alarm = null;
		for (ScheduledAlarm each : alarms()) {
			// The extra holds the event's local id; 0 is returned when it is missing.
			int id = reminder(each).getIntExtra(FlowAlarm.NOTIFICATION_ID, 0);
			// No alarm may belong to the event with server id 103.
			assertTrue(id != done.getId().intValue());
			if (id == strengthB.getId().intValue()) {
				alarm = each;
			}
		}
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The 2000 ms tolerance covers the time between setting the alarm and computing the
		// expected start minus half an hour.
		assertEquals(strengthB.getStart().getTime() - HALF_AN_HOUR, alarm.triggerAtTime, 2000);

		// Fires the alarm's PendingIntent as AlarmManager would when it triggers.
		alarm.operation.send();
		AppHost.idleFor(100);
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(FlowAlarm.NOTIFICATION_ID, strengthB.getId().intValue());
		assertEquals("Strength B starts soon", notification.extras.getString(Notification.EXTRA_TITLE));
		// The text is the string resource formatted with 30 minutes.
		assertEquals(app.getString(R.string.training_notification_sub, 30), notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void afterBootOnlyOpenEventsMoreThanHalfAnHourAheadGetTheirReminderAgain() throws Exception {
		EventDao events = AndroidFlowApplication.getDaoMaster().newSession().getEventDao();
		long now = System.currentTimeMillis();
		// The row id insert returns is the local id, which is also the reminder's notification
		// number.
		long inTwoHours = events.insert(event(now + 4 * HALF_AN_HOUR, Event.State.OPEN));
		// Open but only 20 minutes away: its reminder time is already past, so it gets no alarm.
		events.insert(event(now + 20 * 60 * 1000L, Event.State.OPEN));
		// More than half an hour ahead but DONE, so it gets no alarm.
		events.insert(event(now + 4 * HALF_AN_HOUR, Event.State.DONE));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot receiver only asks for a service; Robolectric records the start without running
		// it.
		AppHost.idleFor(100);
		// Android starts the service the receiver asked for.
		Intent started;
		// Other services may have been started first, so recorded starts are skipped until
		// BootupService's.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!BootupService.class.getName().equals(started.getComponent().getClassName()));
		// The service is built and run with the recorded intent, so it does what Android's start
		// would, including stopping itself.
		BootupService service = Robolectric.buildService(BootupService.class, started).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());

		// Only the open event two hours ahead is left.
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals((int) inTwoHours, reminder(alarm).getIntExtra(FlowAlarm.NOTIFICATION_ID, 0));
		// Two hours ahead minus half an hour: 4 × 1,800,000 − 1,800,000 = 3 × 1,800,000 ms, i.e.
		// 90 minutes from now.
		assertEquals(now + 3 * HALF_AN_HOUR, alarm.triggerAtTime, 2000);
	}

	private static Event event(long start, Event.State state) {
		Event event = new Event();
		event.setTitle("Intervals");
		event.setStart(new Date(start));
		// Each event lasts half an hour and is a training session.
		event.setEnd(new Date(start + HALF_AN_HOUR));
		event.setAll_day(false);
		event.setEvent_type(Event.Type.TRAINING_PLAN_SESSION.toString());
		event.setState(state.toString());
		return event;
	}
}
