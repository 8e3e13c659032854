/*
 * Runs the endurance screens end to end against the test server: preparation, a free session, an
 * interval exercise inside a guided run, upload, and the statistics screens. Tests feed location
 * fixes through fix and heart beats through a HeartRateBelt, move the main looper's clock so
 * timers fire, and then check screen texts, DAO rows (sessions, groups, exercises, recording
 * holders) and what the server received. The interval tests follow one order: openCalendar,
 * startGuidedRun on the local id of server session 101, connectBelt where a belt is used, then
 * IntentUtils.showIntervalEnduranceActivity for exercise 604 and passSpeechCheck on the screen it
 * opens.
 */
package com.prinonor.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Polyline;
import com.prinonor.androidflow.R;
import com.prinonor.flow.finishsession.activities.FinishSessionActivity;
import com.prinonor.flow.finishsession.utils.FinishSessionUtils;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.HeartRateBelt;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroup;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.transferObjects.AggregatedResultsDto;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.services.databank.operations.RecordingHolderRequestOperation;
import com.prinonor.flow.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The endurance jobs, each from the calendar's speed dial against the server stand-in. */
public class EnduranceJobsTest extends EnduranceTestCase {

	@Test
	public void preparePicksTheSportShowsTheFixConnectsTheBeltAndStarts() throws Exception {
		// The belt is put on before the screen opens, so the preparation can connect to it.
		HeartRateBelt belt = HeartRateBelt.putOn();
		EndurancePreparationActivity preparation = openPreparation();
		View sport = preparation.findViewById(R.id.llSport);
		// Running is the default sport; item 1 of the sport dialog is Cycling.
		assertEquals("Running", text(sport, R.id.tvRightContent));
		sport.performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("Cycling", text(sport, R.id.tvRightContent));

		// One fix is enough for the GPS row to read the strong accuracy text.
		fix(48.2, 16.37, 8f, 0f);
		assertEquals(preparation.getString(R.string.strong), text(preparation.getWindow().getDecorView(), R.id.tvGpsAccuracy));

		// A single beat connects the belt; the screen then shows the belt's name and the rate.
		belt.beat(72);
		assertEquals("Polar H7", text(preparation.getWindow().getDecorView(), R.id.tvBluetooth));
		assertEquals("72", text(preparation.getWindow().getDecorView(), R.id.tvHeartRate));

		preparation.findViewById(R.id.btnFooterGreen).performClick();
		// peek leaves the intent queued, unlike getNextStartedActivity.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(EnduranceActivity.class.getName(), start.getComponent().getClassName());
		// The extra carries the exercise id 661 that the preparation chose for Cycling.
		assertEquals(661L, start.getLongExtra(EnduranceActivity.ARG_EXERCISE_ID, 0));
		assertTrue(start.getBooleanExtra(EnduranceActivity.ARG_HEART_RATE_BELT, false));
		// The last belt value, 72, is handed to the session screen.
		assertEquals(72, start.getIntExtra(EnduranceActivity.ARG_HEART_RATE_BELT_VALUE, 0));
	}

	@Test
	public void chosenZonesComeBackToThePreparationAndGoOnToTheSession() throws Exception {
		EndurancePreparationActivity preparation = openPreparation();
		preparation.findViewById(R.id.llSport).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		// Cycling's zones: Endurance (sort order 2), Tempo (3), Threshold (4)
		chooseZones(preparation, 1, 3);
		assertEquals("Endurance, Threshold", text(preparation.findViewById(R.id.llEnduranceZones), R.id.tvRightContent));

		preparation.findViewById(R.id.btnFooterGreen).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// The extra holds the zones' sort orders (2 and 4), not the positions picked; it is sorted
		// because the test does not fix the array's order.
		int[] chosen = start.getIntArrayExtra(EnduranceActivity.ARG_ENDURANCE_ZONES);
		Arrays.sort(chosen);
		assertArrayEquals(new int[] {2, 4}, chosen);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachSportKeepsTheZonesOfItsOwnSet() throws Exception {
		// A set for running comes after cycling's; storing it must not drop cycling's link.
		Map<String, Object> running = new HashMap<>((Map<String, Object>) server.list("endurance_zones").get(1));
		// The copy of set 1 gets a new id and is linked to exercise 660; copying keeps the
		// original entry's id and exercises unchanged.
		running.put("id", 72L);
		running.put("exercises", Arrays.asList(Collections.singletonMap("id", 660L)));
		server.list("endurance_zones").add(running);
		EndurancePreparationActivity preparation = openPreparation();
		preparation.findViewById(R.id.llSport).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		// Cycling still shows Endurance at position 1, from its own set, after the later running
		// set is stored.
		chooseZones(preparation, 1);
		assertEquals("Endurance", text(preparation.findViewById(R.id.llEnduranceZones), R.id.tvRightContent));
	}

	@Test
	public void freeSessionShowsRecordsAndFinishes() throws Exception {
		HeartRateBelt belt = HeartRateBelt.putOn();
		EndurancePreparationActivity preparation = openPreparation();
		// Running's zones (the system's): Easy, 120 to 140
		chooseZones(preparation, 2);
		EnduranceActivity session = start(preparation);

		// 0.0009° of latitude is about 100 m (1° is about 111 km), shown as 0.1 km; the speed of 3
		// m/s shows as 3 × 3.6 = 10.8 km/h, and its pace as 1000 / 3 ≈ 333 s per km, that is 5:33.
		fix(48.2000, 16.3700, 5f, 3f);
		fix(48.2009, 16.3700, 5f, 3f);
		View screen = session.getWindow().getDecorView();
		assertEquals("0.1", text(session.findViewById(R.id.rlDistance), R.id.tvValue));
		assertEquals("10.8", text(session.findViewById(R.id.rlSpeed), R.id.tvValue));
		assertEquals("5:33", text(session.findViewById(R.id.rlPace), R.id.tvValue));
		session.findViewById(R.id.tvMapIcon).performClick();
		// The route is read from the private field; two fixes give two points.
		Polyline route = ReflectionHelpers.getField(session, "mRoutePolyLine");
		assertEquals(2, route.getPoints().size());

		// 100 is below the chosen Easy zone of 120 to 140, so a spoken warning follows.
		belt.beat(100);
		assertEquals("100", text(screen, R.id.tvHeartRateValue));
		AppHost.idleUntil(() -> spoken().contains(session.getString(R.string.endurance_speech_heart_rate_below_zones)));
		// One beat may not be enough to move the shown value to 120, so beats repeat until it
		// does.
		while (!"120".equals(text(screen, R.id.tvHeartRateValue))) {
			belt.beat(120);
		}
		assertEquals("Easy", text(screen, R.id.tvCurrentHeartRateZone));

		// Pause option 2 resumes and option 1 ends the session; the third fix comes after the
		// resume.
		holdToPause(session);
		pauseOption(2);
		fix(48.2018, 16.3700, 5f, 3f);
		holdToPause(session);
		pauseOption(1);

		TrainingsPlanSession finished = AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanSessionDao()
				.queryBuilder().where(TrainingsPlanSessionDao.Properties.Type.eq("EnduranceTrainingSession")).unique();
		// The fix after the pause adds no distance, so the total stays at 100 m, while GPS,
		// altitude and speed still store three records each.
		assertEquals(100, finished.getDistance(), 1);
		AggregatedResultsDto results = finished.getAggregated_results();
		assertEquals(100, results.distance, 1);
		assertEquals(120, results.max_heart_rate, 0);
		// Both 100 and 120 were recorded, so the average falls strictly between them.
		assertTrue(results.avg_heart_rate > 100 && results.avg_heart_rate < 120);
		assertEquals(3.0, results.avg_speed, 0.01);
		assertTrue(RecordingHolder.getHolderDto(finished.getId(), "Session").getRecording(Recording.Type.HEART_RATE)
				.getLinkedRecords().size() > 1);
		for (Recording.Type type : new Recording.Type[] {Recording.Type.GPS, Recording.Type.ALTITUDE, Recording.Type.SPEED}) {
			assertEquals(3, RecordingHolder.getHolderDto(finished.getId(), "Session").getRecording(type).getLinkedRecords().size());
		}
		// One PAUSE record for the single pause.
		assertEquals(1, RecordingHolder.getHolderDto(finished.getId(), "Session").getRecording(Recording.Type.PAUSE).getLinkedRecords().size());
		// The ended session goes on to the finish screen.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FinishSessionActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void intervalExerciseCountsDownWarnsRecordsOnItsGroupAndReportsBack() throws Exception {
		HeartRateBelt belt = HeartRateBelt.putOn();
		Activity main = openCalendar();
		// The guided run of "Strength A" up to its interval exercise: the session is started and
		// records the heart rate of the belt connected before.
		long sessionId = TPSessionDto.getLocalId(101);
		startGuidedRun(sessionId);
		connectBelt();
		final long[] reported = new long[1];
		// The array lets the lambda store the exercise id that the screen reports when it ends.
		EnduranceActivity.addIntervalTrainingListener(RuntimeEnvironment.getApplication(), id -> reported[0] = id);

		// The hand-over: outdoor, with the belt
		TrainingPlanExercise exercise = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseDao().load(604L);
		IntentUtils.showIntervalEnduranceActivity(main, exercise, false, true, 100);
		EnduranceActivity interval = passSpeechCheck((EnduranceActivity) AppHost.follow(main));
		View screen = interval.getWindow().getDecorView();
		// The first step is Easy, and its two-minute countdown has already begun, so it reads
		// 01:5x.
		assertTrue(text(screen, R.id.tvProgressInfo).startsWith("Easy"));
		assertTrue(text(screen, R.id.tvProgress).startsWith("01:5"));

		belt.beat(100);
		AppHost.idleUntil(() -> spoken().contains(interval.getString(R.string.endurance_speech_heart_rate_below_zones)));
		fix(48.2000, 16.3700, 5f, 3f);
		fix(48.2009, 16.3700, 5f, 3f);

		// Easy for two minutes, then the 400 m (not timed) and Hard for one minute
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertTrue(text(screen, R.id.tvProgressInfo).startsWith("Hard"));
		// While paused, 90 s pass without leaving the Hard step.
		holdToPause(interval);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertTrue(text(screen, R.id.tvProgressInfo).startsWith("Hard"));
		// After the resume, the one-minute Hard step runs out and the screen shows the finished
		// text.
		pauseOption(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(interval.getString(R.string.finished), text(screen, R.id.tvProgressInfo));

		holdToPause(interval);
		pauseOption(1);
		// Ending the exercise reports 604 to the listener and closes the screen.
		assertEquals(604L, reported[0]);
		assertTrue(interval.isFinishing());
		TrainingsPlanGroup group = AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanGroupDao().load(202L);
		// The exercise's distance is stored on its group 202 and as the exercise's actual
		// distance; the group's holder keeps two GPS and two speed records.
		assertEquals(100, group.getDistance(), 1);
		assertEquals(100, Double.parseDouble(AndroidFlowApplication.getDaoMaster().newSession()
				.getTrainingPlanExerciseDao().load(604L).getActual_distance()), 1);
		RecordingHolder holder = RecordingHolder.getHolderDto(202L, "IntervalGroup");
		assertEquals(2, holder.getRecording(Recording.Type.GPS).getLinkedRecords().size());
		assertEquals(2, holder.getRecording(Recording.Type.SPEED).getLinkedRecords().size());
	}

	@Test
	public void abortedIntervalExerciseLeavesItsGroupUnstarted() throws Exception {
		Activity main = openCalendar();
		startGuidedRun(TPSessionDto.getLocalId(101));
		TrainingPlanExercise exercise = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseDao().load(604L);
		IntentUtils.showIntervalEnduranceActivity(main, exercise, false, false, 0);
		EnduranceActivity interval = passSpeechCheck((EnduranceActivity) AppHost.follow(main));
		// Opening the interval screen stamps started_at on group 202; aborting with option 0 and
		// confirming clears it again.
		assertNotNull(AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanGroupDao().load(202L).getStarted_at());

		holdToPause(interval);
		pauseOption(0);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		assertTrue(interval.isFinishing());
		assertNull(AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanGroupDao().load(202L).getStarted_at());
	}

	@Test
	public void finishedFreeSessionIsUploadedWithItsRecordings() throws Exception {
		FinishSessionActivity finish = runFreeSession();
		// The athlete's comment is passed on, and the sync below uploads the session.
		finish.onFinishedSession("Easy run");
		AppHost.runRequestedSyncs();

		TrainingsPlanSession session = AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanSessionDao()
				.queryBuilder().where(TrainingsPlanSessionDao.Properties.Type.eq("EnduranceTrainingSession")).unique();
		assertNotNull(session.getServer_id());
		assertNotNull(session.getSynced_at());
		// The cast selects assertEquals(Object, Object), so the two ids are compared with equals;
		// the calendar event tied to the session carries the same server id.
		assertEquals((Object) session.getServer_id(), AndroidFlowApplication.getDaoMaster().newSession().getEventDao().queryBuilder()
				.where(EventDao.Properties.Tp_session_id.eq(session.getId())).unique().getTp_session_server_id());
		Map<String, Object> uploaded = serverGet("finished_training_plan_sessions/" + session.getServer_id());
		assertEquals("Running", uploaded.get("name"));
		assertEquals("Easy run", uploaded.get("athlete_comment"));
		assertEquals(1000, ((Number) uploaded.get("distance")).doubleValue(), 2);
		Map<String, Map<?, ?>> recordings = new HashMap<>();
		for (Object recording : (List<?>) uploaded.get("flowtag_recordings")) {
			recordings.put((String) ((Map<?, ?>) recording).get("recording_type"), (Map<?, ?>) recording);
			assertEquals("PlanUnit", ((Map<?, ?>) recording).get("recordable_type"));
		}
		// Exactly these five recordings are uploaded, each one recordable as PlanUnit.
		assertEquals(new HashSet<>(Arrays.asList("heart_rate", "gps", "altitude", "speed", "pace")), recordings.keySet());
		List<?> gps = (List<?>) recordings.get("gps").get("processed_records");
		assertEquals(3, gps.size());
		// The middle of three GPS records sits at 48.2045, halfway along the route.
		assertEquals(48.2045, ((Number) ((Map<?, ?>) gps.get(1)).get("latitude")).doubleValue(), 1e-9);
		assertEquals("km", ((Map<?, ?>) recordings.get("gps").get("parameters")).get("unit"));
		assertEquals(122.0, ((Number) ((Map<?, ?>) ((List<?>) recordings.get("heart_rate").get("processed_records")).get(1))
				.get("hr")).doubleValue(), 0);
	}

	@Test
	public void statisticsOfAFinishedSessionShowItsValuesAndPages() throws Exception {
		FinishSessionActivity finish = runFreeSession();
		finish.onFinishedSession(null);
		AppHost.runRequestedSyncs();
		// Finishing returns to the calendar, where the entry named Running opens the statistics.
		Activity calendar = AppHost.follow(finish);
		click(calendar.getWindow().getDecorView(), "Running");
		final FinishedSessionsStatisticsActivity statistics = (FinishedSessionsStatisticsActivity) AppHost.follow(calendar);
		// The statistics fragment is attached asynchronously; the reads below need it.
		AppHost.idleUntil(() -> statistics.getFragmentManager().findFragmentById(R.id.container) != null);

		View screen = statistics.getWindow().getDecorView();
		assertEquals("1.0", text(screen, R.id.tvDistance));
		assertEquals("km", text(screen, R.id.tvDistanceUnit));
		assertEquals("10.8", text(screen, R.id.tvAvgSpeed));
		assertEquals("121", text(screen, R.id.tvAvgHeartRate));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
		// map, pace, then one chart each for heart rate, altitude and speed
		assertEquals(5, pager.getAdapter().getCount());
		// The fifth page indicator is visible because there are five pages.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvIndicator5).getVisibility());

		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
		final GoogleMap[] map = new GoogleMap[1];
		((MapView) pages.getItem(0).getView().findViewById(R.id.mapView)).getMapAsync(ready -> map[0] = ready);
		idle();
		// the camera fits the route, 48.2000 to 48.2090
		assertEquals(48.2045, map[0].getCameraPosition().target.latitude, 0.0005);
		assertEquals(1, ((ViewGroup) pages.getItem(1).getView().findViewById(R.id.table)).getChildCount());
		// altitude, speed (m/s shown as km/h) and heart rate, each as [[ms, value], ...]
		String speed = shadowOf((WebView) pages.getItem(3).getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(speed.contains("<h3>" + statistics.getString(R.string.speed_metric_chart_title) + "</h3>"));
		// Three points, each 10.8 km/h, with any time in digits or E notation; (?s) lets .* cross
		// the page's line breaks.
		assertTrue(speed.matches("(?s).*\\[\\[[0-9.E]+,10\\.8\\],\\[[0-9.E]+,10\\.8\\],\\[[0-9.E]+,10\\.8\\]\\]\\);.*"));
		String heartRate = shadowOf((WebView) pages.getItem(4).getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(heartRate.contains("<h3>" + statistics.getString(R.string.hr_chart_title) + "</h3>"));
		// The heart-rate chart carries the three belt values 120, 122 and 124 in order.
		assertTrue(heartRate.matches("(?s).*\\[\\[[0-9.E]+,120\\.0\\],\\[[0-9.E]+,122\\.0\\],\\[[0-9.E]+,124\\.0\\]\\]\\);.*"));
	}

	@Test
	public void statisticsOfAnIntervalGroupShowThatGroup() throws Exception {
		HeartRateBelt belt = HeartRateBelt.putOn();
		Activity main = openCalendar();
		long sessionId = TPSessionDto.getLocalId(101);
		startGuidedRun(sessionId);
		connectBelt();
		TrainingPlanExercise exercise = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseDao().load(604L);
		IntentUtils.showIntervalEnduranceActivity(main, exercise, false, true, 120);
		EnduranceActivity interval = passSpeechCheck((EnduranceActivity) AppHost.follow(main));
		fix(48.2000, 16.3700, 5f, 3f);
		belt.beat(120);
		fix(48.2009, 16.3700, 5f, 3f);
		belt.beat(130);
		// 181 s runs through all the timed steps; option 1 then ends the exercise.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		holdToPause(interval);
		pauseOption(1);
		// The guided run finishes the session and it is uploaded.
		new FinishSessionUtils(main, sessionId, TrainingsPlanSession.FinishingType.GUIDED).finishSession();
		FinishSessionActivity finish = (FinishSessionActivity) AppHost.follow(main);
		finish.onFinishedSession(null);
		AppHost.runRequestedSyncs();
		main = AppHost.follow(finish);

		// The overview's interval exercise opens the statistics of its group.
		String operation = AndroidFlowApplication.getDataBankWorker().addOperation(
				new RecordingHolderRequestOperation(exercise.getParentGroupId(), "IntervalGroup"));
		IntentUtils.showFinishedSessionsStatisticsActivity(main, operation, "IntervalGroup");
		final FinishedSessionsStatisticsActivity statistics = (FinishedSessionsStatisticsActivity) AppHost.follow(main);
		AppHost.idleUntil(() -> statistics.getFragmentManager().findFragmentById(R.id.container) != null);
		View screen = statistics.getWindow().getDecorView();
		assertEquals("Intervals", statistics.getTitle().toString());
		// 0.1 km is the group's distance, not the whole session's.
		assertEquals("0.1", text(screen, R.id.tvDistance));
		// map, altitude and speed of the group, and the session's heart rate during the group
		assertEquals(4, ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount());

		// When the server's copy is newer than the local one, its reply still gives that group.
		TrainingsPlanSessionDao sessions = AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanSessionDao();
		TrainingsPlanSession stale = sessions.load(sessionId);
		stale.setSynced_at(null);
		sessions.update(stale);
		// A new operation is queued for the second screen; it does not reuse the first key.
		operation = AndroidFlowApplication.getDataBankWorker().addOperation(
				new RecordingHolderRequestOperation(exercise.getParentGroupId(), "IntervalGroup"));
		IntentUtils.showFinishedSessionsStatisticsActivity(main, operation, "IntervalGroup");
		final FinishedSessionsStatisticsActivity again = (FinishedSessionsStatisticsActivity) AppHost.follow(main);
		AppHost.idleUntil(() -> again.getFragmentManager().findFragmentById(R.id.container) != null);
		assertEquals("Intervals", again.getTitle().toString());
	}
}
