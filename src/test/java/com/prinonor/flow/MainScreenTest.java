package com.prinonor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.fragments.CalendarFragment;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.Video;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.flow.utils.SettingsManager;
import com.prinonor.flow.utils.VitalmonitorBridge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The main screen: its sections, a notification's section and the settings section. */
public class MainScreenTest extends AppTestCase {

	@Test
	public void sectionButtonsShowTheirSections() {
		MainActivity main = (MainActivity) logIn();
		assertSection(main, R.id.btnSectionChats, ConversationOverviewFragment.class);
		assertSection(main, R.id.btnSectionVitals, VitalsListFragment.class);
		assertSection(main, R.id.btnSectionSettings, UserSettingsFragment.class);
		assertSection(main, R.id.btnSectionCalendar, CalendarFragment.class);
	}

	@Test
	public void chatNotificationOpensTheChatsSection() throws Exception {
		logIn();
		Context app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("pushy.me");
		push.putExtra("message", "See you at training");
		push.putExtra("sf_sync_conversation", "40");
		app.sendBroadcast(push);
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHost.idleUntil(() -> shadowOf(notifications).size() > 0);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);

		notification.contentIntent.send();
		MainActivity main = (MainActivity) AppHost.follow(null);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof ConversationOverviewFragment);
	}

	@Test
	public void settingsAreStoredWhereTheTrainingScreensReadThem() {
		MainActivity main = openSettings();
		main.findViewById(R.id.cbExpertMode).performClick();
		main.findViewById(R.id.cbAutoPlayVideos).performClick();
		main.findViewById(R.id.cbAutoLoopVideos).performClick();
		main.findViewById(R.id.cbProgressAudio).performClick();
		main.findViewById(R.id.cbHeartRateAudio).performClick();
		chooseListItem(main, R.id.llDisableNext, 2);
		chooseListItem(main, R.id.llInterval, 0);
		chooseListItem(main, R.id.llLanguage, 2);

		SettingsManager settings = new SettingsManager(main);
		assertFalse(settings.shouldAutoPlayVideos());
		assertFalse(settings.shouldAutoLoopVideos());
		assertFalse(settings.shouldPlayProgressNotifications());
		assertFalse(settings.shouldPlayHeartRateWarnings());
		assertEquals(SettingsManager.Language.GERMAN, settings.getTextToSpeechLanguage());
		SharedPreferences preferences = AndroidFlowApplication.getPreferences();
		assertTrue(preferences.getBoolean("expertMode", false));
		// GuidedTrainingActivity locks Next for disableNext seconds; EnduranceActivity looks the
		// interval position up in the interval array.
		assertEquals("2 seconds", text(main, R.id.tvDisableNext));
		assertEquals(2, preferences.getInt("disableNext", 3));
		assertEquals(15, main.getResources().getIntArray(R.array.heartRateAudioInterval)[preferences.getInt("interval", 2)]);
	}

	@Test
	public void cachedVideosAreDeletedOnConfirmation() throws Exception {
		openSettings();
		AppHost.runRequestedSyncs();
		DaoSession dao = AndroidFlowApplication.getDaoMaster().newSession();
		TrainingsPlanSession session = dao.getTrainingsPlanSessionDao().loadAll().get(0);
		session.setVideos_available_offline(true);
		dao.getTrainingsPlanSessionDao().update(session);
		dao.getVideoDao().insert(new Video("701"));
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "701");
		assertTrue(file.createNewFile());

		MainActivity main = (MainActivity) AppHost.launch();
		main.findViewById(R.id.btnSectionSettings).performClick();
		AppHost.idleFor(100);
		main.findViewById(R.id.llDeleteCachedVideos).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.alert_delete_videos), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(file.exists());
		assertTrue(dao.getVideoDao().loadAll().isEmpty());
		dao.clear();
		assertFalse(dao.getTrainingsPlanSessionDao().load(session.getId()).getVideos_available_offline());
		assertFalse(main.findViewById(R.id.llDeleteCachedVideos).isEnabled());
	}

	@Test
	public void settingsShowTheVersionAndDisconnectTheVitalMonitor() {
		logIn();
		new VitalmonitorBridge(RuntimeEnvironment.getApplication()).setUsername("monitor@example.com");
		MainActivity main = openSettings();
		assertEquals("3.8.1", text(main, R.id.tvVersion));
		assertFalse(text(main, R.id.tvEnvironment).isEmpty());
		View row = main.findViewById(R.id.llDisconnectVitalmonitor);
		assertEquals(View.VISIBLE, row.getVisibility());

		main.findViewById(R.id.tvDisconnectVitalmonitor).performClick();
		assertEquals(View.GONE, row.getVisibility());
		SessionUtils.invalidateSession();
		assertNull(SessionUtils.getAthlete().getVital_monitor_email());
	}

	private MainActivity openSettings() {
		MainActivity main = (MainActivity) (SessionUtils.getAthlete() == null ? logIn() : AppHost.launch());
		main.findViewById(R.id.btnSectionSettings).performClick();
		AppHost.idleFor(100);
		return main;
	}

	private static void assertSection(MainActivity main, int button, Class<? extends Fragment> fragment) {
		main.findViewById(button).performClick();
		AppHost.idleFor(100);
		assertTrue(fragment.isInstance(main.getFragmentManager().findFragmentById(R.id.container)));
	}

	private static void chooseListItem(MainActivity main, int row, int position) {
		main.findViewById(row).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
