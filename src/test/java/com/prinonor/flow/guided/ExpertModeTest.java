/*
 * Runs a strength session in expert mode, where the exercises are listed as swipeable rows, and
 * checks editing a value, swiping a row away, undo, the timed pause row, skipping the rest, the
 * heart-rate display and a session with no exercises. Each test opens the overview for "Strength
 * A", ticks the expert checkbox and starts the expert activity, and pass(ms) moves time on before
 * each check. Stored state is read back through fresh DAO sessions via slot(). A finish is checked
 * down to the JSON the server received after the queued syncs run.
 */
package com.prinonor.flow.guided;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;
import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.ExpertModeActivity;
import com.prinonor.flow.SessionOverviewActivity;
import com.prinonor.flow.finishsession.activities.FinishSessionActivity;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.HeartRateBelt;
import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingDao;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroupDao;
import com.prinonor.flow.model.transferObjects.TPSessionDto;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpertModeTest extends SessionRunTestCase {

	@Test
	public void anExpertRunsTheSessionRowByRow() throws Exception {
		SessionOverviewActivity overview = openOverview("Strength A");
		tap(overview, R.id.cbExpertMode);
		ExpertModeActivity expert = (ExpertModeActivity) start(overview);
		pass(1000);

		// The first exercise is open: its repetitions are edited, then it is swiped away.
		View row = row(expert, "Squat");
		tap(row.findViewById(R.id.tvPencil));
		((EditText) dialog().findViewById(R.id.etValue)).setText("10");
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("10", text(row, R.id.tvValue));
		swipe(row);
		pass(1000);
		// A finished row leaves the list and its slot, 501, gets a finish time, which undo clears
		// again.
		assertNull(find(expert.findViewById(R.id.lvExpertMode), "Squat"));
		assertNotNull(slot(501).getFinished_at());
		// Undone, it comes back unfinished, and goes again.
		assertEquals("Squat", text(expert, R.id.tvUndoTitle));
		tap(expert, R.id.llUndoButton);
		pass(1000);
		assertNull(slot(501).getFinished_at());
		swipe(row(expert, "Squat"));
		pass(1000);

		// The pause row counts down when tapped and goes when its time is up.
		tap(row(expert, "Pause"));
		// 61000 ms is just over the 60000 ms that runs the pause out in the guided run, so the
		// countdown has ended and the row is gone.
		pass(61000);
		assertNull(find(expert.findViewById(R.id.lvExpertMode), "Pause"));

		// The rest is skipped; the finish screen opens.
		shadowOf(expert).clickMenuItem(R.id.action_expert_mode);
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		pass(1000);
		FinishSessionActivity finish = (FinishSessionActivity) AppHost.follow(expert);
		TrainingPlanExercise squat = slot(501).getTrainingPlanExerciseList().get(0);
		// The edited 10 repetitions are kept, and the weight, which was never edited, keeps its
		// planned 40.
		assertEquals("10", squat.getActual_repetitions());
		assertEquals("40", squat.getActual_weight());
		assertFalse(slot(502).getSkipped());
		assertTrue(slot(503).getSkipped());

		// Saved in expert mode, the session goes to the server as an expert finish.
		shadowOf((ListView) finish.findViewById(R.id.lvSelectIntensity)).performItemClick(3);
		tap(finish, R.id.btnFooterGreen);
		tap(find(finish, finish.getString(R.string.save)));
		AppHost.runRequestedSyncs();
		assertTrue(serverSession(101).get("expert_mode").getAsBoolean());
	}

	@Test
	public void theBeltsHeartRateIsShownFilteredAndStoredAsRecords() throws Exception {
		HeartRateBelt belt = HeartRateBelt.putOn();
		SessionOverviewActivity overview = openOverview("Strength A");
		belt.beat(120);
		// Idling the main looper delivers the beat before the expert screen opens, so 120 is
		// already shown when it does.
		shadowOf(Looper.getMainLooper()).idle();
		tap(overview, R.id.cbExpertMode);
		ExpertModeActivity expert = (ExpertModeActivity) start(overview);
		assertEquals("120", text(expert, R.id.tvPulse));

		// A jump is held back on the screen but kept as measured; a reading out of range is dropped.
		belt.beat(200);
		belt.beat(15);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("120", text(expert, R.id.tvPulse));
		Recording recording = AndroidFlowApplication.getDaoMaster().newSession().getRecordingDao().queryBuilder()
				.where(RecordingDao.Properties.Recordable_id.eq(TPSessionDto.getLocalId(101)),
						RecordingDao.Properties.Recording_type.eq("heart_rate")).unique();
		List<Double> stored = new ArrayList<>();
		for (Record record : recording.getLinkedRecords()) {
			stored.add(record.getHr());
		}
		// Only 200 is stored. 120 arrived before the expert run began and 15 was dropped as out of
		// range, while 200 was recorded even though the screen kept showing 120.
		assertEquals(Arrays.asList(200.0), stored);
	}

	@Test
	public void aSessionWithoutExercisesOpensWithAnEmptyList() throws Exception {
		SessionOverviewActivity overview = openOverview("Strength A");
		tap(overview, R.id.cbExpertMode);
		// Deleting every exercise group of session 101 after the overview is set up leaves the
		// expert screen nothing to list. The delete does not detach cached entities, so only the
		// stored rows go.
		AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanGroupDao().queryBuilder()
				.where(TrainingsPlanGroupDao.Properties.Parent_id.eq(TPSessionDto.getLocalId(101)))
				.buildDelete().executeDeleteWithoutDetachingEntities();
		ExpertModeActivity expert = (ExpertModeActivity) start(overview);
		pass(1000);
		assertEquals(0, ((ListView) expert.findViewById(R.id.lvExpertMode)).getAdapter().getCount());
	}

	private static TrainingPlanExerciseSlot slot(long id) {
		// A new DAO session on each call makes load read the stored row rather than an entity
		// cached by an earlier session.
		return AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseSlotDao().load(id);
	}

	/** The swipeable row that shows this text. */
	private static View row(Activity activity, String text) {
		// Climbs from the matching text view to the SwipeLayout that holds it, so the text must
		// sit inside one, as each list row does.
		View view = find(activity.findViewById(R.id.lvExpertMode), text);
		while (!(view instanceof SwipeLayout)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static void swipe(View row) {
		// Drags left from 10 px inside the right edge in ten moves, each a tenth of the width and
		// 10 ms apart. With a width of 500, the moves go to 440, 390 and on down to -10, and the
		// release comes at 120 ms at x = 10.
		long now = SystemClock.uptimeMillis();
		float y = row.getHeight() / 2f;
		float x = row.getWidth() - 10;
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			row.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 10, y, 0));
	}
}
