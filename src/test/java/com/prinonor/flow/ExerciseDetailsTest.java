/*
 * Checks the exercise details screen reached from a session overview's structure tab, the exercise
 * list after the screen is rebuilt, the full-screen video player, and how the structure tab marks
 * skipped exercises. Tests change stored exercises through the database before opening a screen,
 * since the screens read their values from it. Shown video addresses are compared against the
 * stored exercise's link.
 */
package com.prinonor.flow;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class ExerciseDetailsTest extends SessionOverviewTestCase {

	@Test
	public void detailsShowVideoTargetAndActualValuesEquipmentPurposeAndCareNotes() throws Exception {
		Activity main = logInAndSync();
		TrainingPlanExercise squat = db().getTrainingPlanExerciseDao().load(601L);
		// Actual repetitions are stored before the screen opens, so the parameters row must show
		// them ahead of the target of 12.
		squat.setActual_repetitions("10");
		squat.update();
		Activity details = openExercise(openSession(main, "Strength A"), "Squat");

		assertEquals("Squat", ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
		VideoView video = (VideoView) details.findViewById(R.id.vvCellContent);
		assertEquals(squatVideoLink(), shadowOf(video).getVideoURIString());
		ListView list = (ListView) details.findViewById(R.id.lvExercise);
		// Row 1 of the adapter is the parameters row; getView builds it directly, without laying
		// out the list.
		View parameters = list.getAdapter().getView(1, null, list);
		assertEquals("10x / 12x", ((TextView) parameters.findViewById(R.id.tvRepetitions)).getText().toString());
		assertEquals("40 kg", ((TextView) parameters.findViewById(R.id.tvWeight)).getText().toString());
		assertEquals(asList("Parameters", "Not finished", "Equipment", "Barbell", "Purpose", "Strengthens legs and glutes.",
				"Watch out for", "Keep the knees over the toes."), titles(list));
	}

	@Test
	public void anActualWeightEqualToTheTargetShowsOnlyTheTarget() throws Exception {
		Activity main = logInAndSync();
		TrainingPlanExercise squat = db().getTrainingPlanExerciseDao().load(601L);
		// The actual weight equals the target of 40 kg, so the row must show one value rather than
		// an actual / target pair like the repetitions do.
		squat.setActual_weight("40");
		squat.update();
		Activity details = openExercise(openSession(main, "Strength A"), "Squat");

		ListView list = (ListView) details.findViewById(R.id.lvExercise);
		View parameters = list.getAdapter().getView(1, null, list);
		assertEquals("40 kg", ((TextView) parameters.findViewById(R.id.tvWeight)).getText().toString());
	}

	@Test
	public void theExerciseListStillListsTheSessionsExercisesWhenRecreated() throws Exception {
		logInAndSync();
		// The overview helpers are not used here; the screen is built straight from an intent that
		// carries the session's id.
		long sessionId = db().getTrainingsPlanSessionDao().queryBuilder()
				.where(TrainingsPlanSessionDao.Properties.Name.eq("Strength A")).unique().getId();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class)
				.putExtra(ExerciseActivity.ARG_SESSION_ID, sessionId);
		// Turning the device rebuilds the screen from its saved state.
		ActivityController<ExerciseActivity> screen = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().recreate();

		assertEquals(asList("Strength", "Squat", "Pause", "Plank", "Intervals", "Treadmill intervals"),
				titles((ListView) screen.get().findViewById(R.id.lvExercises)));
		// The test drove this activity's lifecycle itself, so it also pauses, stops and destroys
		// it.
		screen.pause().stop().destroy();
	}

	@Test
	public void fullScreenButtonPlaysTheVideoInVideoActivityUntilItsExitButton() throws Exception {
		Activity details = openExercise(openSession("Strength A"), "Squat");
		// The media controller's last child is taken as its full-screen button; pressing it on the
		// details screen opens the player.
		fullScreenButton((VideoView) details.findViewById(R.id.vvCellContent)).performClick();
		Activity player = AppHost.follow(details);

		VideoView video = (VideoView) player.findViewById(R.id.video);
		assertEquals(squatVideoLink(), shadowOf(video).getVideoURIString());
		// The player keeps the screen on while it is shown.
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		MediaPlayer mediaPlayer = new MediaPlayer();
		// Robolectric does not prepare media on its own, so the prepared callback is fired by hand
		// with a fresh player. The screen must then start it and set it looping.
		shadowOf(video).getOnPreparedListener().onPrepared(mediaPlayer);
		assertTrue(video.isPlaying());
		assertTrue(mediaPlayer.isLooping());
		// In the player, the same button leaves full screen by finishing the activity.
		fullScreenButton(video).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void skippedExercisesAreCrossedAndTheIntervalExerciseOfTheFinishedSessionOpensItsStatistics()
			throws Exception {
		Activity main = logInAndSync();
		// The session is opened once to skip its exercises, then opened again so the structure tab
		// reflects the skip.
		skip(openSession(main, "Strength A"), "");
		View structure = showTab(openSession(main, "Strength A"), 2);
		// Squat's right icon is visible, which marks it as skipped.
		assertEquals(View.VISIBLE, row(findText(structure, "Squat")).findViewById(R.id.tvRightIcon).getVisibility());
		row(findText(structure, "Treadmill intervals")).performClick();

		// The tap starts the statistics screen for the interval recording, which is picked by its
		// holder type.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FinishedSessionsStatisticsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("IntervalGroup", next.getStringExtra("recordingHolderType"));
	}

	/** Taps the exercise in the overview's structure tab and returns its details screen. */
	private static Activity openExercise(Activity overview, String name) {
		// Tab index 2 is the structure tab, where each exercise is a row.
		row(findText(showTab(overview, 2), name)).performClick();
		return AppHost.follow(overview);
	}

	/** The button that the media controller of this video view adds, to enter or leave full screen. */
	private static View fullScreenButton(VideoView video) {
		// The media controller is read from the video view's private field, since VideoView offers
		// no getter for it.
		ViewGroup controller = ReflectionHelpers.getField(video, "mMediaController");
		return controller.getChildAt(controller.getChildCount() - 1);
	}

	private static String squatVideoLink() {
		// Exercise 701 holds the squat's video. Checking the link's ending ties it to the expected
		// file before tests compare shown addresses against it.
		String link = db().getExerciseDao().load(701L).getVideo_link_mobile();
		assertTrue(link.endsWith("/files/squat.mp4"));
		return link;
	}
}
