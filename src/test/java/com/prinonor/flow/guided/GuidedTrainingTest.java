/*
 * Runs the "Strength A" session through GuidedTrainingActivity one exercise at a time. The squat
 * has a repetition picker and a weight, the pause lasts 60 s, the plank is timed at 45 s, and the
 * treadmill intervals hand over to EnduranceActivity. Other tests cover requeue and skip, a
 * confirmed abort against a destroyed run, pounds, a weight that can be edited without a target, a
 * distance picker with a video, the heart-rate belt and a service with no session. Each run starts
 * by confirming the opening dialog, pass(ms) moves time on, and results are read back through new
 * DAO sessions so stored values are what gets checked.
 */
package com.prinonor.flow.guided;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.EnduranceActivity;
import com.prinonor.flow.GuidedTrainingActivity;
import com.prinonor.flow.SessionOverviewActivity;
import com.prinonor.flow.finishsession.activities.FinishSessionActivity;
import com.prinonor.flow.model.greenObjects.EditableParameter;
import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseDao;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlotDao;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.services.training.GuidedTrainingService;
import com.prinonor.flow.utils.AbortedSessionManager;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.HeartRateBelt;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GuidedTrainingTest extends SessionRunTestCase {

	@Test
	public void aGuidedRunGoesExerciseByExerciseToTheFinishScreen() throws Exception {
		GuidedTrainingActivity guided = (GuidedTrainingActivity) start(openOverview("Strength A"));
		assertEquals("Keep your back straight", message(dialog()));
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// The run goes on in a foreground service.
		Notification running = shadowOf((NotificationManager) guided.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals(guided.getString(R.string.trainingActive), running.extras.getString(Notification.EXTRA_TEXT));

		assertEquals("Squat", name(guided));
		assertEquals("12 x", text(guided, R.id.tv_picker));
		// Each up press adds one repetition, taking 12 x to 13 x.
		guided.findViewById(R.id.button_up).performClick();
		assertEquals("13 x", text(guided, R.id.tv_picker));
		assertEquals("40 kg", text(guided, R.id.tvWeight));
		guided.findViewById(R.id.llWeight).performClick();
		AlertDialog weight = dialog();
		((EditText) weight.findViewById(R.id.etValue)).setText("42.5");
		// The dialog's value replaces the weight exactly as typed, decimals kept, so 42.5 kg is
		// shown.
		tap(weight.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("42.5 kg", text(guided, R.id.tvWeight));
		// Ids are captured while each exercise is current so their stored results can be checked
		// at the end.
		long squat = guided.getCurrentTrainingPlanExercise().getId();
		pass(3000);
		tap(guided, R.id.btnFooterGreen);

		assertEquals("Pause", name(guided));
		long pause = guided.getCurrentTrainingPlanExercise().getId();
		// 60000 ms runs the pause out, and the plank follows without a tap.
		pass(60000);
		assertEquals("Plank", name(guided));
		long plank = guided.getCurrentTrainingPlanExercise().getId();
		assertEquals("00:45", text(guided, R.id.tvProgress));
		assertEquals(guided.getString(R.string.start), text(guided, R.id.btnFooterGreen));
		pass(3000);
		tap(guided, R.id.btnFooterGreen);
		// 45500 ms lets the 45-second timer run out with a margin before the exercise is ended.
		pass(45500);
		tap(guided, R.id.btnFooterGreen);

		// An interval exercise hands over to the endurance screen.
		assertEquals("Treadmill intervals", name(guided));
		pass(3000);
		tap(guided, R.id.btnFooterGreen);
		// Item 1 of the choice dialog is the indoor option, so the started intent carries
		// argIsIndoor true together with exercise id 604.
		shadowOf(dialog()).clickOnItem(1);
		Intent endurance = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EnduranceActivity.class.getName(), endurance.getComponent().getClassName());
		assertEquals(604L, endurance.getLongExtra("argExerciseId", 0));
		assertTrue(endurance.getBooleanExtra("argIsIndoor", false));
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// Pausing and stopping the guided activity mimics it going to the background while the
		// endurance screen runs.
		instrumentation.callActivityOnPause(guided);
		instrumentation.callActivityOnStop(guided);
		// It comes back with the exercise's results stored and reported as finished.
		TrainingPlanExerciseDao exercises = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseDao();
		TrainingPlanExercise treadmill = exercises.load(604L);
		treadmill.setActual_time("600");
		treadmill.setActual_distance("1500.0");
		treadmill.update();
		// The endurance results are written straight into the database, and then the broadcast
		// named after EnduranceActivity reports exercise 604 as done. Idling the looper delivers
		// it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(EnduranceActivity.class.getName()
				+ ".ENDURANCE_TRAINING_FINISHED").putExtra("intervalExerciseId", 604L));
		shadowOf(Looper.getMainLooper()).idle();

		// That was the last exercise: the finish screen opens.
		assertTrue(AppHost.follow(guided) instanceof FinishSessionActivity);
		// A new DAO session reads what the activity stored, not the entities loaded above.
		exercises = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseDao();
		assertEquals("13", exercises.load(squat).getActual_repetitions());
		assertEquals("42.5", exercises.load(squat).getActual_weight());
		assertEquals(null, exercises.load(pause).getActual_weight());
		// The plank stores the time actually run, which is at least its 45 s.
		assertTrue(Double.parseDouble(exercises.load(plank).getActual_time()) >= 45);
		// The time written as "600" reads back as "600.0" once the activity has taken over the
		// results.
		assertEquals("600.0", exercises.load(604L).getActual_time());
		assertNotNull(exercises.load(604L).getTrainingPlanExerciseSlot().getFinished_at());
		assertNotNull(TPSessionDto.getLocalTPSession(TPSessionDto.getLocalId(101)).getFinished_at());
	}

	@Test
	public void anExerciseCanBeRequeuedOrSkipped() throws Exception {
		GuidedTrainingActivity guided = (GuidedTrainingActivity) start(openOverview("Strength A"));
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		long squat = guided.getCurrentTrainingPlanExercise().getTrainingPlanExerciseSlot().getId();

		// The first skip dialog offers both choices: negative requeues the squat and positive
		// skips the exercise.
		shadowOf(guided).clickMenuItem(R.id.action_session_skip);
		assertEquals(guided.getString(R.string.skip_or_enqueue_exercise_long), message(dialog()));
		tap(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("Pause", name(guided));
		long pause = guided.getCurrentTrainingPlanExercise().getTrainingPlanExerciseSlot().getId();
		shadowOf(guided).clickMenuItem(R.id.action_session_skip);
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Plank", name(guided));
		shadowOf(guided).clickMenuItem(R.id.action_session_skip);
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));

		// The requeued exercise comes last in its set; as the last one it can only be skipped.
		assertEquals("Squat", name(guided));
		// With the squat as the only exercise left, the dialog switches to the skip-only text, and
		// its neutral button leaves the squat current.
		shadowOf(guided).clickMenuItem(R.id.action_session_skip);
		assertEquals(guided.getString(R.string.skip_exercise_long), message(dialog()));
		tap(dialog().getButton(DialogInterface.BUTTON_NEUTRAL));
		assertEquals("Squat", name(guided));

		TrainingPlanExerciseSlotDao slots = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseSlotDao();
		// The requeued squat moved from number 1 to 3 with its original number kept. A requeue
		// leaves skipped unset, while a skip sets it.
		assertEquals(3, (int) slots.load(squat).getExercise_number());
		assertEquals(1, (int) slots.load(squat).getOriginal_exercise_number());
		assertTrue(slots.load(pause).getSkipped());
		assertEquals(null, slots.load(squat).getSkipped());
	}

	@Test
	public void aConfirmedAbortResetsTheSession() throws Exception {
		GuidedTrainingActivity guided = (GuidedTrainingActivity) start(openOverview("Strength A"));
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		long squat = guided.getCurrentTrainingPlanExercise().getId();
		pass(3000);
		tap(guided, R.id.btnFooterGreen);

		// Back asks to cancel. Confirming closes the screen and rolls the session back, clearing
		// the squat's repetitions and finish time, the session's start time and the
		// aborted-session date.
		guided.onBackPressed();
		assertEquals(guided.getString(R.string.cancelSessionLong), message(dialog()));
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(guided.isFinishing());
		TrainingPlanExercise exercise = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseDao().load(squat);
		assertEquals(null, exercise.getActual_repetitions());
		assertEquals(null, exercise.getTrainingPlanExerciseSlot().getFinished_at());
		assertEquals(null, TPSessionDto.getLocalTPSession(TPSessionDto.getLocalId(101)).getStarted_at());
		assertEquals(null, new AbortedSessionManager(guided).getAbortedSessionDate());
	}

	@Test
	public void aSessionLeftRunningIsStoredAsAborted() throws Exception {
		GuidedTrainingActivity guided = (GuidedTrainingActivity) start(openOverview("Strength A"));
		// Destroying without the cancel dialog keeps the start time and records the session's
		// local id and a date as aborted.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(guided);

		AbortedSessionManager aborted = new AbortedSessionManager(guided);
		assertEquals(TPSessionDto.getLocalId(101), aborted.getAbortedSessionId());
		assertNotNull(aborted.getAbortedSessionDate());
		assertNotNull(TPSessionDto.getLocalTPSession(TPSessionDto.getLocalId(101)).getStarted_at());
	}

	@Test
	public void weightsAreShownAndRememberedInPoundsWhenSet() throws Exception {
		SessionOverviewActivity overview = openOverview("Strength A");
		SessionUtils.getAthlete().setUnitsystem("Imperial");
		// After the switch to Imperial, the planned 40 kg shows as 88.2 lb, since 40 × 2.20462 ≈
		// 88.18.
		GuidedTrainingActivity guided = (GuidedTrainingActivity) start(overview);
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		long squat = guided.getCurrentTrainingPlanExercise().getId();
		assertEquals("88.2 lb", text(guided, R.id.tvWeight));
		tap(guided, R.id.llWeight);
		((EditText) dialog().findViewById(R.id.etValue)).setText("100");
		// The 100 entered is taken as pounds and stored in kilograms: 100 × 0.45359 ≈ 45.36.
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		pass(3000);
		tap(guided, R.id.btnFooterGreen);
		assertEquals(45.36, Double.parseDouble(AndroidFlowApplication.getDaoMaster().newSession()
				.getTrainingPlanExerciseDao().load(squat).getActual_weight()), 0.01);
		guided.onBackPressed();
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));

		// The next time, the weight of the last execution is offered in pounds as well.
		guided = (GuidedTrainingActivity) start(overview);
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		tap(guided, R.id.llWeight);
		assertEquals(guided.getString(R.string.last_execution) + ": 100.0 lb",
				dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void anEditableWeightWithoutTargetDoesNotTakeTheWeightBefore() throws Exception {
		SessionOverviewActivity overview = openOverview("Strength A");
		// The plank comes right after the squat and takes a weight, with none planned.
		TrainingPlanExerciseSlotDao slots = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseSlotDao();
		TrainingPlanExerciseSlot pause = slots.load(502L);
		// Moving the pause to number 4 puts the plank straight after the squat.
		pause.setExercise_number(4);
		pause.update();
		TrainingPlanExercise plank = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseDao().load(603L);
		// Marking weight as editable for the plank's exercise gives it a weight field even though
		// no weight is planned.
		AndroidFlowApplication.getDaoMaster().newSession().getEditableParameterDao()
				.insert(new EditableParameter(null, "weight", plank.getLinkedExercise().getId()));
		GuidedTrainingActivity guided = (GuidedTrainingActivity) start(overview);
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));

		assertEquals("40 kg", text(guided, R.id.tvWeight));
		pass(3000);
		tap(guided, R.id.btnFooterGreen);
		assertEquals("Plank", name(guided));
		// The plank shows the hint instead of carrying over the squat's 40 kg, and it stores no
		// weight.
		assertEquals(guided.getString(R.string.editable_weight_hint), text(guided, R.id.tvWeight));
		pass(3000);
		tap(guided, R.id.btnFooterGreen);
		pass(45500);
		tap(guided, R.id.btnFooterGreen);
		assertEquals("Pause", name(guided));
		assertEquals(null, AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseDao()
				.load(603L).getActual_weight());
	}

	@Test
	public void aDistanceIsPickedAndAnExerciseWithoutTargetsShowsItsVideo() throws Exception {
		SessionOverviewActivity overview = openOverview("Strength A");
		TrainingPlanExerciseDao exercises = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseDao();
		TrainingPlanExercise squat = exercises.load(601L);
		// Clearing the squat's repetitions and setting a 400 distance makes the picker count
		// metres. Clearing the plank's time leaves it with no target, so it shows its video.
		squat.setTarget_repetitions(null);
		squat.setTarget_distance("400");
		squat.update();
		TrainingPlanExercise plank = exercises.load(603L);
		plank.setTarget_time(null);
		plank.update();
		// The plank's video was made available offline (the app fetches videos by https only).
		File video = new File(overview.getFilesDir(), "703.mp4");
		Files.write(video.toPath(), new byte[] {0, 0, 0, 24});
		GuidedTrainingActivity guided = (GuidedTrainingActivity) start(overview);
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));

		assertEquals("400 m", text(guided, R.id.tv_picker));
		// One down press takes 400 m to 399 m, which is stored as "399.0".
		guided.findViewById(R.id.button_down).performClick();
		assertEquals("399 m", text(guided, R.id.tv_picker));
		pass(3000);
		tap(guided, R.id.btnFooterGreen);
		// The pause is skipped so that the plank, the video case, comes up next.
		shadowOf(guided).clickMenuItem(R.id.action_session_skip);
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));

		assertEquals("Plank", name(guided));
		VideoView view = (VideoView) guided.findViewById(R.id.vvExercise);
		assertEquals(video.getPath(), shadowOf(view).getVideoPath());
		// Once ready, it plays at once and loops.
		MediaPlayer player = new MediaPlayer();
		// The test calls the prepared listener itself with a new MediaPlayer, and that call must
		// start playback and turn looping on.
		shadowOf(view).getOnPreparedListener().onPrepared(player);
		assertTrue(view.isPlaying());
		assertTrue(player.isLooping());
		assertEquals("399.0", AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseDao()
				.load(601L).getActual_distance());
	}

	@Test
	public void theBeltsHeartRateIsShownAndRecorded() throws Exception {
		HeartRateBelt belt = HeartRateBelt.putOn();
		SessionOverviewActivity overview = openOverview("Strength A");
		belt.beat(118);
		shadowOf(Looper.getMainLooper()).idle();
		GuidedTrainingActivity guided = (GuidedTrainingActivity) start(overview);
		// The 118 delivered before the run is shown on entry but is not recorded.
		assertEquals("118", text(guided, R.id.tvCurrentPulse));

		belt.beat(131);
		belt.beat(133);
		shadowOf(Looper.getMainLooper()).idle();
		// The display matches the mean of the two new beats, (131 + 133) / 2 = 132, while the
		// recording keeps each beat as measured.
		assertEquals("132", text(guided, R.id.tvCurrentPulse));
		List<Double> recorded = new ArrayList<>();
		for (Record record : TPSessionDto.getLocalTPSession(TPSessionDto.getLocalId(101))
				.getRecording(Recording.Type.HEART_RATE).getLinkedRecords()) {
			recorded.add(record.getHr());
		}
		assertEquals(Arrays.asList(131.0, 133.0), recorded);
	}

	@Test
	public void aServiceThatFoundNoSessionStillAborts() {
		// Built on its own, the service finds no session and is not ready, yet aborting must still
		// make it stop itself.
		GuidedTrainingService service = Robolectric.buildService(GuidedTrainingService.class).create().get();
		assertFalse(service.isServiceReady());
		service.abortSession();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private static String name(GuidedTrainingActivity guided) {
		return guided.getCurrentTrainingPlanExercise().getLinkedExercise().getExercise_name();
	}
}
