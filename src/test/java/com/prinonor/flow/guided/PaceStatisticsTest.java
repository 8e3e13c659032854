/*
 * Drives a guided session of Strength A to its interval exercise, has the finished endurance run
 * report back with a recorded route and three kilometre paces, and follows the app from the finish
 * screen's stat cell into the pace statistics screen. The endurance results are written straight
 * to the database through the DAO and the Recorder, then announced by broadcast, so the endurance
 * screen itself never runs.
 */
package com.prinonor.flow.guided;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.EnduranceActivity;
import com.prinonor.flow.GuidedTrainingActivity;
import com.prinonor.flow.finishsession.activities.FinishSessionActivity;
import com.prinonor.flow.finishsession.activities.PaceStatisticsActivity;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroup;
import com.prinonor.flow.model.transferObjects.AggregatedResultsDto;
import com.prinonor.flow.services.training.Recorder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

public class PaceStatisticsTest extends SessionRunTestCase {

	@Test
	public void theMapOfAnIntervalExerciseOpensItsRouteAndPacePerKilometre() throws Exception {
		GuidedTrainingActivity guided = (GuidedTrainingActivity) start(openOverview("Strength A"));
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Each skip needs its confirmation dialog answered before the next one, and three skips
		// reach the interval exercise.
		for (int i = 0; i < 3; i++) {
			shadowOf(guided).clickMenuItem(R.id.action_session_skip);
			tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		}
		pass(3000);
		// The green footer opens a choice dialog, and its first item starts the endurance screen.
		tap(guided, R.id.btnFooterGreen);
		shadowOf(dialog()).clickOnItem(0);
		// Takes the endurance screen's intent off the queue, so that AppHost.follow below does not
		// start it.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		// The endurance screen records the route and a pace per kilometre, then reports back.
		DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
		TrainingPlanExercise treadmill = daoSession.getTrainingPlanExerciseDao().load(604L);
		TrainingsPlanGroup intervals = treadmill.getTrainingPlanExerciseSlot().getTrainingsPlanSet().getTrainingsPlanCircuit().getTrainingsPlanGroup();
		// The start lies 947000 ms before the finish, which matches the effective duration of 947
		// s.
		intervals.setStarted_at(new Date(System.currentTimeMillis() - 947000));
		intervals.setFinished_at(new Date());
		AggregatedResultsDto results = new AggregatedResultsDto();
		results.effective_duration = 947L;
		results.distance = 3000.0;
		results.avg_speed = 3.17;
		intervals.setAggregated_results(results);
		intervals.update();
		// Records against the interval group, which already carries its start, finish and results.
		Recorder recorder = new Recorder(intervals, daoSession, true);
		recorder.recordGps(48.2000, 16.3700);
		recorder.recordGps(48.2100, 16.3800);
		recorder.recordGps(48.2150, 16.4000);
		// Paces are milliseconds per kilometre: 312000 ms is 5:12.
		recorder.recordPace(312000);
		recorder.recordPace(305000);
		recorder.recordPace(330000);
		treadmill.setActual_time("947");
		treadmill.setActual_distance("3000.0");
		treadmill.update();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(EnduranceActivity.class.getName()
				+ ".ENDURANCE_TRAINING_FINISHED").putExtra("intervalExerciseId", 604L));
		// Runs the broadcast's receiver on the main looper before the finish screen is followed.
		shadowOf(Looper.getMainLooper()).idle();

		FinishSessionActivity finish = (FinishSessionActivity) AppHost.follow(guided);
		// The intensity has to be chosen before the green footer moves on to the stat cells.
		shadowOf((ListView) finish.findViewById(R.id.lvSelectIntensity)).performItemClick(4);
		tap(finish, R.id.btnFooterGreen);
		RecyclerView cells = (RecyclerView) finish.findViewById(R.id.rvStatCells);
		// Scrolls near the end so that the interval cell is bound; pass(100) then lets the list
		// lay it out.
		cells.scrollToPosition(cells.getAdapter().getItemCount() - 2);
		pass(100);
		View cell = find(cells, "Treadmill intervals");
		// The match is the title's text view, so this walks up to the cell's root to reach its
		// other views.
		while (cell.getId() != R.id.rlStatCell) {
			cell = (View) cell.getParent();
		}
		// 947 s shows as 15:47, 3000 m as 3.0 km, and 947 / 3 = 315.7 s per km is 5.26 min,
		// rounded to 5.3.
		assertEquals("15:47 | 3.0 km | 5.3 min/km", text(cell, R.id.tvValue));
		View map = cell.findViewById(R.id.mapView);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap rather than a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));

		PaceStatisticsActivity pace = (PaceStatisticsActivity) AppHost.follow(finish);
		pass(100);
		assertEquals(View.VISIBLE, pace.findViewById(R.id.mapView).getVisibility());
		assertEquals("15:47", text(pace, R.id.tvDurationValue));
		assertEquals("3.0 km", text(pace, R.id.tvDistanceValue));
		LinearLayout table = (LinearLayout) pace.findViewById(R.id.llPaceTable);
		assertEquals(3, table.getChildCount());
		// Each change compares a kilometre with the one before it: 305 − 312 = −7 s and 330 − 305
		// = +25 s, while the first kilometre has nothing to compare with.
		String[][] rows = {{"km 1", "5:12 min/km", ""}, {"km 2", "5:05 min/km", "- 0:07"}, {"km 3", "5:30 min/km", "+ 0:25"}};
		for (int i = 0; i < rows.length; i++) {
			View row = table.getChildAt(i);
			assertEquals(rows[i][0], text(row, R.id.tvKm));
			assertEquals(rows[i][1], text(row, R.id.tvPace));
			assertEquals(rows[i][2], text(row, R.id.tvChange));
		}
		// Faster is green, slower red; the bars are as long as the changes, the largest half the row.
		View faster = table.getChildAt(1).findViewById(R.id.vChangeBackground);
		View slower = table.getChildAt(2).findViewById(R.id.vChangeBackground);
		assertEquals(R.drawable.background_text_green_rounded, shadowOf(faster.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.background_text_red_rounded, shadowOf(slower.getBackground()).getCreatedFromResId());
		int rowWidth = ((View) slower.getParent()).getWidth();
		// A zero width would mean no layout had run, and the width checks below would then hold
		// without meaning anything.
		assertTrue(rowWidth > 0);
		assertEquals(rowWidth / 2, slower.getLayoutParams().width);
		// The 25 s change gets half the row, so the 7 s change gets 7 / 25 of that half.
		assertEquals((int) (7 / 25.0 * 0.5 * rowWidth), faster.getLayoutParams().width);
	}
}
