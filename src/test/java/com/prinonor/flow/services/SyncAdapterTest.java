/*
 * Tests the two-way sync that AppHost.runRequestedSyncs and runPeriodicSyncs hand to the app's
 * SyncService. A listener registered with SyncAdapter records each start and outcome in heard, and
 * sinceFirstStart returns them from the first start on. takeRequests drains the server's request
 * record, so each test sees only the calls of the sync under test. Each test logs in first; its
 * app-start sync is requested at login and is often run once to load the server's data, before the
 * test changes local or server data, requests the sync kind under test, runs it, and checks the
 * requests, the stored rows and what the listener heard.
 */
package com.prinonor.flow.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.gson.internal.LinkedTreeMap;
import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.LoginActivity;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.interfaces.SyncListener;
import com.prinonor.flow.model.greenObjects.Athlete;
import com.prinonor.flow.model.greenObjects.Conversation;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.VitalSetDao;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.model.transferObjects.VitalSetDto;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.SessionUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two-way sync as the sync framework runs it through the app's SyncService, against the
 * coaching-server stand-in, whose "requests" list shows what the app called.
 */
public class SyncAdapterTest extends AppTestCase {

	/**
	 * Sync callbacks can come from threads other than the test's, so the list is synchronized, and
	 * copies are taken under its lock.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * The activity returned to the sync as its notification activity; it is set on login.
	 */
	private Activity screen;

	private final SyncListener listener = new SyncListener() {
		@Override
		public void notifySyncStarted() {
			heard.add("started");
		}

		@Override
		public void notifySyncUpdated() {
		}

		@Override
		public void notifySyncFinishedWithSuccess(String info) {
			heard.add("success");
		}

		@Override
		public void notifySyncFinishedWithErrors(String message) {
			heard.add("error: " + message);
		}

		@Override
		public void notifySyncFinishedWithErrorAuthenticationFailure() {
			heard.add("authentication failure");
		}

		@Override
		public Activity getNotificationActivity() {
			return screen;
		}
	};

	/**
	 * Listeners are registered statically on SyncAdapter, so one left behind would hear the next
	 * test's syncs.
	 */
	@After
	public void removeListener() {
		SyncAdapter.removeListener(listener);
	}

	/** Logs in and listens to the syncs; the app-start sync is then requested, not yet run. */
	private void logInAndListen() {
		screen = logIn();
		SyncAdapter.addListener(listener);
	}

	/**
	 * What the listeners heard once the first sync started: a sync still waiting for the host
	 * after two seconds is reported as an error before it starts.
	 */
	private List<String> sinceFirstStart() {
		synchronized (heard) {
			// Entries before the first start, such as an error reported while a sync still waited
			// for the host, are left out.
			return new ArrayList<>(heard.subList(heard.indexOf("started"), heard.size()));
		}
	}

	private static DaoSession db() {
		return AndroidFlowApplication.getDaoMaster().newSession();
	}

	private List<Object> takeRequests() {
		synchronized (server) {
			// Copying and clearing under the server's lock keeps a request recorded in between
			// from being lost.
			List<Object> requests = new ArrayList<>(server.list("requests"));
			server.list("requests").clear();
			return requests;
		}
	}

	@Test
	public void appStartSyncLogsInAgainPullsAllDataAndReportsSuccess() throws Exception {
		logInAndListen();
		// The login's sync is requested with both the app-start and the automatic flag set.
		assertEquals(SyncAdapter.FLAG_SYNC_TYPE_APP_START | SyncAdapter.FLAG_SYNC_TYPE_AUTOMATIC,
				AppHost.requestedSyncs().get(0).getInt(SyncAdapter.SYNC_ADAPTER_FLAGS));
		// Drops the login's requests, so only the sync's own are checked.
		takeRequests();

		AppHost.runRequestedSyncs();
		AppHost.idleUntil(() -> heard.contains("success"));

		assertEquals(Arrays.asList("started", "success"), sinceFirstStart());
		// The app-start sync logs in again before pulling.
		assertTrue(takeRequests().contains("POST athletes login"));
		DaoSession db = db();
		// These counts match the server's data, so every kind of data was pulled.
		assertEquals(5, db.getEventDao().count());
		assertEquals(1, db.getTrainingPlanDao().count());
		assertEquals(3, db.getVitalParameterDao().count());
		assertEquals(2, db.getVitalSetDao().count());
		assertEquals(2, db.getEnduranceExerciseDao().count());
		assertEquals(2, db.getEnduranceZonesSetDao().count());
		assertEquals(1, db.getConversationDao().count());
		assertEquals(1, db.getRecipientDao().count());
		// A successful sync stores its time on the athlete.
		assertNotNull(db.getAthleteDao().loadAll().get(0).getSynced_at());
	}

	@Test
	public void laterSyncIsNotAFirstSyncAndItsReadsAnsweredNotModifiedSucceed() throws Exception {
		logInAndListen();
		// HTTP dates count whole seconds: a second later, the server's data is older than the reads.
		AppHost.idleFor(1000);
		AppHost.runRequestedSyncs();
		// Drops the first sync's requests, so only the second sync's are left.
		takeRequests();

		// true means the sync was requested.
		assertTrue(SyncAdapter.requestSync());
		AppHost.runRequestedSyncs();
		AppHost.idleUntil(() -> Collections.frequency(heard, "success") == 2);

		assertEquals(Arrays.asList("started", "success", "started", "success"), sinceFirstStart());
		// Each read once (none repeated after a failure), and no first-sync reads.
		List<Object> requests = takeRequests();
		// Sorting makes the check independent of the order in which the sync's threads sent the
		// reads.
		Collections.sort((List) requests);
		assertEquals(Arrays.asList("GET athletes # training_plans", "GET athletes # training_plans",
				"GET athletes # vital_parameters", "GET athletes # vital_sets"), requests);
		// Not-modified answers leave the stored rows as they were.
		assertEquals(3, db().getVitalParameterDao().count());
		assertEquals(1, db().getTrainingPlanDao().count());
	}

	@Test
	public void finishedSessionsArePushedToTheEndpointOfTheirFinishMode() throws Exception {
		logInAndListen();
		AppHost.runRequestedSyncs();
		// The calendar's refresh of a range, not shallow, stores the sessions of its events.
		SyncAdapter.requestSyncEventsOnly(ExtendedDateUtils.addDays(new Date(), -3),
				ExtendedDateUtils.addDays(new Date(), 3), false);
		AppHost.runRequestedSyncs();
		Date startedAt = ExtendedDateUtils.addDays(new Date(), -1);
		Date finishedAt = new Date(startedAt.getTime() + 3600000);

		// Sessions are found by server id, which needs the refresh above to have stored them.
		TrainingsPlanSession guided = TPSessionDto.getLocalTPSessionWithServerId(101L);
		guided.setStarted_at(startedAt);
		guided.setFinished_at(finishedAt);
		TPSessionDto.setFinishedGuided(guided);
		TrainingsPlanSession expert = TPSessionDto.getLocalTPSessionWithServerId(102L);
		expert.setStarted_at(startedAt);
		expert.setFinished_at(finishedAt);
		TPSessionDto.setFinishedExpert(expert);
		TPSessionDto.setQuickFinished(TPSessionDto.getLocalTPSessionWithServerId(103L), startedAt, finishedAt);
		TrainingsPlanSession endurance = new TrainingsPlanSession();
		endurance.setType("EnduranceTrainingSession");
		endurance.setName("Running");
		endurance.setStarted_at(startedAt);
		endurance.setFinished_at(finishedAt);
		// This session exists only locally, so the sync must create it on the server.
		db().getTrainingsPlanSessionDao().insert(endurance);
		TPSessionDto.setFinishedEndurance(endurance);

		List<Bundle> requested = AppHost.requestedSyncs();
		assertEquals(1, requested.size());
		// The four finishes leave one request, a push-only sync.
		assertEquals(SyncAdapter.FLAG_SYNC_TYPE_PUSH_ONLY, requested.get(0).getInt(SyncAdapter.SYNC_ADAPTER_FLAGS));
		takeRequests();
		AppHost.runRequestedSyncs();

		List<Object> requests = takeRequests();
		Collections.sort((List) requests);
		assertEquals(Arrays.asList("POST athletes # training_plans create_endurance_session",
				"PUT athletes # training_plans # expert_finish_session",
				"PUT athletes # training_plans # quick_finish_session",
				"PUT athletes # training_plans # update_session"), requests);
		// After the push, no session is left unsynced.
		assertTrue(TPSessionDto.getUnsynced().isEmpty());
	}

	@Test
	public void pushOnlySyncSendsNewVitalSetsAndDeletedConversations() throws Exception {
		logInAndListen();
		AppHost.runRequestedSyncs();
		// As the vitals screen saves a set, and the chats list deletes a chat it could not delete online.
		VitalSetDto vitalSet = new VitalSetDto();
		vitalSet.setCreated_at(new Date());
		LinkedTreeMap<String, Object> vitals = new LinkedTreeMap<>();
		vitals.put("weight", 71.5);
		vitalSet.setVitals(vitals);
		vitalSet.setUpdated_at(new Date());
		// The new set is stored without a server id, as the check after the sync shows.
		vitalSet.insertOrReplace(true);
		Conversation conversation = db().getConversationDao().loadAll().get(0);
		conversation.setDeleted(true);
		db().getConversationDao().update(conversation);
		// Only local changes are sent, so no reads are expected below.
		SyncAdapter.requestSyncPushOnly();
		takeRequests();

		AppHost.runRequestedSyncs();

		List<Object> requests = takeRequests();
		Collections.sort((List) requests);
		assertEquals(Arrays.asList("DELETE athletes # conversations #", "POST athletes # vital_sets"), requests);
		List<Object> stored = server.list("vital_sets");
		// The weight reaches the server unchanged.
		assertEquals(71.5, ((Map) ((Map) stored.get(stored.size() - 1)).get("vitals")).get("weight"));
		// Every local vital set now has the server id the post returned.
		assertEquals(0, db().getVitalSetDao().queryBuilder().where(VitalSetDao.Properties.Server_id.isNull()).count());
		assertTrue(server.list("conversations").isEmpty());
		// The chat is gone both on the server and locally.
		assertEquals(0, db().getConversationDao().count());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eventsOnlySyncStoresTheRangesEventsAndRemovesOnlyItsOrphans() throws Exception {
		logInAndListen();
		AppHost.runRequestedSyncs();
		EventDao events = db().getEventDao();
		// Starting with no local events, only the two inserted here and the ones the sync fetches
		// remain.
		events.deleteAll();
		// The two days after today in UTC, the days of the server's data.
		Date from = Date.from(LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant());
		// The last millisecond of the day after tomorrow, so the range covers exactly two UTC
		// days.
		Date to = new Date(from.getTime() + 2 * 24 * 3600000L - 1);
		// Noon of the range's first day: an orphan inside the range, so the sync must remove it.
		events.insert(event(990L, new Date(from.getTime() + 12 * 3600000L)));
		// Three days after the range, so the sync must keep it although the server does not have
		// it.
		events.insert(event(991L, ExtendedDateUtils.addDays(to, 3)));
		// An event in a state the app does not ask for is not fetched.
		Map<String, Object> canceled = new HashMap<>((Map<String, Object>) server.list("events").get(4));
		canceled.put("id", 151L);
		canceled.put("state", "canceled");
		server.list("events").add(canceled);

		assertTrue(SyncAdapter.requestSyncEventsOnly(from, to, true));
		AppHost.runRequestedSyncs();

		// 102 and 150 come from the server for the range; 991 is kept outside it; 990 is removed
		// and 151 never fetched.
		assertEquals(Arrays.asList(102L, 150L, 991L), serverIdsOf(events.queryBuilder().orderAsc(EventDao.Properties.Server_id).list()));
	}

	private static List<Long> serverIdsOf(List<Event> events) {
		List<Long> ids = new ArrayList<>();
		for (Event event : events) {
			ids.add(event.getServer_id());
		}
		return ids;
	}

	/** A local event the server no longer has. */
	private static Event event(long serverId, Date start) {
		Event event = new Event();
		event.setServer_id(serverId);
		event.setTitle("Removed on the server");
		event.setStart(start);
		event.setEnd(new Date(start.getTime() + 3600000));
		event.setAll_day(false);
		event.setEvent_type(Event.Type.TRAINING_PLAN_SESSION.toString());
		event.setState(Event.State.OPEN.toString());
		return event;
	}

	@Test
	public void periodicSyncIsADailyTwoWaySync() throws Exception {
		logInAndListen();
		AppHost.runRequestedSyncs();
		VitalSetDto vitalSet = new VitalSetDto();
		LinkedTreeMap<String, Object> vitals = new LinkedTreeMap<>();
		vitals.put("resting_heart_rate", 54.0);
		vitalSet.setVitals(vitals);
		vitalSet.setCreated_at(new Date());
		vitalSet.insertOrReplace(true);
		takeRequests();

		// Runs the periodic sync the app registered; the wait covers the first sync's success and
		// this one's.
		AppHost.runPeriodicSyncs();
		AppHost.idleUntil(() -> Collections.frequency(heard, "success") == 2);

		// The period is 86400 seconds, one day.
		assertEquals(86400L, android.content.ContentResolver.getPeriodicSyncs(
				SyncAdapter.createSyncAccount(RuntimeEnvironment.getApplication()), SyncAdapter.AUTHORITY).get(0).period);
		assertEquals(Arrays.asList("started", "success", "started", "success"), sinceFirstStart());
		List<Object> requests = takeRequests();
		// The new set is pushed and the data is pulled, both in one sync.
		assertTrue(requests.contains("POST athletes # vital_sets"));
		assertTrue(requests.contains("GET athletes # vital_parameters"));
		// Unlike the app-start sync, it does not log in again.
		assertFalse(requests.contains("POST athletes login"));
	}

	@Test
	public void listenersHearTheNoNetworkErrorAndAPasswordChangedOnTheServer() throws Exception {
		logInAndListen();
		ConnectivityManager connectivity = (ConnectivityManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// No active network: the sync fails before reaching the server.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SyncAdapter.requestSync();
		String noNetwork = "error: " + screen.getString(R.string.syncErrorNoNetwork);
		// The listener hears the app's no-network message as an error.
		AppHost.idleUntil(() -> heard.contains(noNetwork));
		// Only the app-start sync is waiting.
		assertEquals(1, AppHost.requestedSyncs().size());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		((Map) server.list("athletes").get(0)).put("password", "changed on the web");
		// The app-start sync requested at login is the one still waiting, and now runs with the
		// network back.
		AppHost.runRequestedSyncs();
		AppHost.idleUntil(() -> heard.contains("authentication failure"));

		assertNull(SessionUtils.getAthlete());
		Athlete stored = db().getAthleteDao().loadAll().get(0);
		assertNull(stored.getPassword());
		// The password and the sync time are cleared from the stored athlete, and the session's
		// athlete is gone.
		assertNull(stored.getSynced_at());
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with the passwordChanged extra set.
		assertTrue(login.getBooleanExtra("passwordChanged", false));
	}
}
