/*
 * Checks the endurance flow end to end on the Robolectric main looper: which heart rate belt the
 * preparation screen connects, how GPS fixes become distance, speech, pace and stored results, how
 * heart rates are placed against the chosen zones, and what a discard or a cancelled hold leaves
 * behind. Each test drives the screens through the shared steps of EnduranceTestCase. It feeds in
 * fixes, heart rate broadcasts and touch events, then idles the looper before it reads views,
 * spoken texts or the stored session.
 */
package com.prinonor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.prinonor.androidflow.R;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.HeartRateBelt;
import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.transferObjects.AggregatedResultsDto;
import com.prinonor.flow.services.bluetooth.BluetoothLeService;
import com.prinonor.flow.services.training.RecordingService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The rules the endurance jobs rest on. */
public class EnduranceRulesTest extends EnduranceTestCase {

	@Test
	public void theRememberedBeltConnectsAtOnceElseTheStrongestAfterTheScan() throws Exception {
		// The remembered address matches neither belt in range, so nothing can connect at once and
		// the choice is left to the scan.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(BluetoothLeService.PREFERENCE_LAST_BLE_DEVICE, "00:22:D0:00:00:09").commit();
		HeartRateBelt weak = HeartRateBelt.inRange("00:22:D0:00:00:01", "Weak belt", -80);
		HeartRateBelt strong = HeartRateBelt.inRange("00:22:D0:00:00:02", "Strong belt", -50);
		Activity main = openCalendar();
		EndurancePreparationActivity preparation = openPreparation(main);
		// Right after the screen opens, and before the looper runs on, no belt has connected yet.
		assertEquals(0, strong.connections());
		// Fifteen seconds of looper time let the scan finish; the weaker belt, at -80 against -50,
		// must stay unconnected and the stronger one is named on the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(0, weak.connections());
		assertEquals("Strong belt", text(preparation.findViewById(android.R.id.content), R.id.tvBluetooth));

		// The strong belt is remembered now, and a weaker one is in range besides.
		preparation.onBackPressed();
		preparation = openPreparation(main);
		// Two connections: one after the first scan and one at once on reopening, since its
		// address is remembered now; the weak belt has still never been connected.
		assertEquals(2, strong.connections());
		assertEquals(0, weak.connections());
	}

	@Test
	public void distanceSpeedAndPaceComeFromAccurateFixesOutsidePausesAndAddUpInTheResults() throws Exception {
		EnduranceActivity session = start(openPreparation());
		View distance = session.findViewById(R.id.rlDistance);
		long first = System.currentTimeMillis();
		// Fixes here are 0.0045 degrees of latitude apart, about 500 m each. The second fix has an
		// accuracy of 25 and must not count, so the distance stays 0.0 until the third fix at the
		// same place, 500 m from the first.
		fix(48.2000, 16.3700, 5f, 2f);
		fix(48.2045, 16.3700, 25f, 2f);
		assertEquals("0.0", text(distance, R.id.tvValue));
		fix(48.2045, 16.3700, 5f, 4f);
		assertEquals("0.5", text(distance, R.id.tvValue));

		// The fix taken during the pause must not count. The two-second sleep gives the pause a
		// measurable length before option 2 resumes.
		holdToPause(session);
		fix(48.2090, 16.3700, 5f, 4f);
		Thread.sleep(2000);
		pauseOption(2);
		// the first fix after the pause adds nothing
		fix(48.2090, 16.3700, 5f, 2f);
		assertEquals("0.5", text(distance, R.id.tvValue));
		fix(48.2135, 16.3700, 5f, 4f);
		long kilometre = System.currentTimeMillis();
		assertEquals("1.0", text(distance, R.id.tvValue));
		// Speech arrives asynchronously, so the looper is idled until the first announcement, the
		// one at the full kilometre, is there.
		AppHost.idleUntil(() -> !spoken().isEmpty());
		assertTrue(spoken().get(0).startsWith("1 kilometer pace"));

		holdToPause(session);
		// Option 1 finishes the session, which is then stored as the single endurance session
		// queried below.
		pauseOption(1);
		TrainingsPlanSession finished = AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanSessionDao()
				.queryBuilder().where(TrainingsPlanSessionDao.Properties.Type.eq("EnduranceTrainingSession")).unique();
		RecordingHolder holder = RecordingHolder.getHolderDto(finished.getId(), "Session");
		// Four accepted fixes are recorded: the first, the third, the one after the pause and the
		// last. The inaccurate fix and the one taken in the pause are left out.
		assertEquals(4, holder.getRecording(Recording.Type.GPS).getLinkedRecords().size());
		// pace in seconds per kilometre, without the pause of two seconds
		List<Record> pace = holder.getRecording(Recording.Type.PACE).getLinkedRecords();
		assertEquals(1, pace.size());
		// The one pace record may not exceed the seconds from the first fix to the kilometre, less
		// the two-second pause.
		assertTrue(pace.get(0).getPace() <= (kilometre - first - 2000) / 1000.0);
		assertEquals("min/km", holder.getRecording(Recording.Type.PACE).getParameters().unit);
		Record pause = holder.getRecording(Recording.Type.PAUSE).getLinkedRecords().get(0);
		// The pause record spans at least the two seconds slept.
		assertTrue(pause.getT_end() - pause.getT() >= 2);

		AggregatedResultsDto results = finished.getAggregated_results();
		// Two 500 m stretches make 1000 m, within 2 m.
		assertEquals(1000, results.distance, 2);
		// the mean of the speeds of the accepted fixes, 2, 4, 2 and 4 m/s
		assertEquals(3.0, results.avg_speed, 0.001);
		// Effective duration leaves out the pause, so it cannot exceed the wall time since the
		// first fix less two seconds. The session's actual time holds the same value in whole
		// units.
		assertTrue(results.effective_duration <= (System.currentTimeMillis() - first - 2000) / 1000);
		assertEquals((long) results.effective_duration, (long) finished.getActual_time());
		// No belt was connected and no heart rate was sent, so there is no mean heart rate.
		assertNull(results.avg_heart_rate);
	}

	@Test
	public void heartRateIsCheckedAgainstTheChosenZones() throws Exception {
		EndurancePreparationActivity preparation = openPreparation();
		// Recovery 100 to 120, Steady 140 to 155, Maximum 170 to 190
		chooseZones(preparation, 1, 3, 5);
		EnduranceActivity session = start(preparation);
		View screen = session.getWindow().getDecorView();

		heartRate(110);
		assertEquals("Recovery", text(screen, R.id.tvCurrentHeartRateZone));
		assertEquals("100", text(screen, R.id.tvPreviousHeartRateLimit));
		assertEquals("120", text(screen, R.id.tvNextHeartRateLimit));

		// 130 falls in the gap between Recovery and Steady. The screen shows the zone below with
		// its upper limit and the zone above with its lower limit, and the speech engine announces
		// the rate as outside the zones.
		heartRate(130);
		assertEquals("Recovery", text(screen, R.id.tvPreviousHeartRateZone));
		assertEquals("120", text(screen, R.id.tvPreviousHeartRateLimit));
		assertEquals("Steady", text(screen, R.id.tvNextHeartRateZone));
		assertEquals("140", text(screen, R.id.tvNextHeartRateLimit));
		AppHost.idleUntil(() -> spoken().contains(session.getString(R.string.endurance_speech_heart_rate_outside_zones)));

		// Below the lowest zone there is no previous limit to show, and the next zone is Recovery
		// from 100.
		heartRate(95);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvPreviousHeartRateLimit).getVisibility());
		assertEquals("Recovery", text(screen, R.id.tvNextHeartRateZone));
		assertEquals("100", text(screen, R.id.tvNextHeartRateLimit));

		// Above the highest zone the next limit is hidden, and the previous one is Maximum's upper
		// limit of 190.
		heartRate(200);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvNextHeartRateLimit).getVisibility());
		assertEquals("Maximum", text(screen, R.id.tvPreviousHeartRateZone));
		assertEquals("190", text(screen, R.id.tvPreviousHeartRateLimit));
		assertEquals("200", text(screen, R.id.tvHeartRateValue));
	}

	@Test
	public void stopAndDiscardLeavesNoSessionToUpload() throws Exception {
		EnduranceActivity session = start(openPreparation());
		fix(48.2000, 16.3700, 5f, 3f);
		// 0.0009 degrees north, about 100 m, so there is recorded data to discard.
		fix(48.2009, 16.3700, 5f, 3f);
		holdToPause(session);
		pauseOption(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(session.isFinishing());
		// Nothing of the session is kept: no endurance session, no recording and no record.
		assertEquals(0, AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanSessionDao().queryBuilder()
				.where(TrainingsPlanSessionDao.Properties.Type.eq("EnduranceTrainingSession")).count());
		assertEquals(0, AndroidFlowApplication.getDaoMaster().newSession().getRecordingDao().count());
		assertEquals(0, AndroidFlowApplication.getDaoMaster().newSession().getRecordDao().count());
	}

	@Test
	public void cancelledHoldNeitherPausesNorKeepsTheHoldShown() throws Exception {
		EnduranceActivity session = start(openPreparation());
		View button = session.findViewById(R.id.btnFooterGreen);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A cancel instead of a lift ends the hold early.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertEquals(View.GONE, session.findViewById(R.id.saButtonProgress).getVisibility());
		assertEquals(View.GONE, session.findViewById(R.id.tvHold).getVisibility());
		assertEquals(View.VISIBLE, session.findViewById(R.id.chElapsedTime).getVisibility());

		// 1100 ms is how long holdToPause holds the button to pause. After the cancel, the same
		// wait must open no pause dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** A heart rate as the recording service hands it on, filtered. */
	private static void heartRate(int heartRate) {
		// Sends the value the way the recording service would pass it on, with no belt involved,
		// and idles so the activity's receiver has run before the test reads the screen.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RecordingService.ACTION_NEW_HEART_RATE)
				.putExtra(RecordingService.EXTRA_HEART_RATE, heartRate));
		idle();
	}
}
