package com.prinonor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuit;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroup;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSet;
import com.prinonor.flow.model.transferObjects.TPSessionDto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SkipAndQuickFinishTest extends SessionOverviewTestCase {

	@Test
	public void skippingMarksEveryExerciseSkippedStoresTheCommentAndTheSyncPushesIt() throws Exception {
		Activity overview = openSession("Strength A");
		skip(overview, "Knee hurts");

		assertEquals("✗", ((TextView) overview.findViewById(R.id.sessionHeaderIconRight)).getText().toString());
		assertEquals(View.GONE, overview.findViewById(R.id.llSessionOverviewButtons).getVisibility());
		TrainingsPlanSession session = session();
		assertTrue(session.getSkipped());
		assertNull(session.getStarted_at());
		assertNotNull(session.getFinished_at());
		assertEquals("Knee hurts", session.getAthlete_comment());
		DaoSession db = db();
		for (TrainingsPlanGroup group : db.getTrainingsPlanGroupDao().loadAll()) {
			assertTrue(group.getSkipped());
		}
		for (TrainingsPlanCircuit circuit : db.getTrainingsPlanCircuitDao().loadAll()) {
			assertTrue(circuit.getSkipped());
		}
		for (TrainingsPlanSet set : db.getTrainingsPlanSetDao().loadAll()) {
			assertTrue(set.getSkipped());
		}
		for (TrainingPlanExerciseSlot slot : db.getTrainingPlanExerciseSlotDao().loadAll()) {
			assertTrue(slot.getSkipped());
		}
		assertEquals(Event.State.DONE.toString(), db.getEventDao().queryBuilder()
				.where(EventDao.Properties.Tp_session_server_id.eq(101L)).unique().getState());

		AppHost.runRequestedSyncs();
		Map<String, Object> pushed = serverSession(101);
		assertEquals(true, pushed.get("skipped"));
		assertEquals("Knee hurts", pushed.get("athlete_comment"));
		assertNotNull(pushed.get("finished_at"));
		int slots = 0;
		for (Map<String, Object> group : children(pushed, "groups")) {
			for (Map<String, Object> circuit : children(group, "circuits")) {
				for (Map<String, Object> set : children(circuit, "sets")) {
					for (Map<String, Object> slot : children(set, "training_plan_exercise_slots")) {
						assertEquals(true, slot.get("skipped"));
						slots++;
					}
				}
			}
		}
		assertEquals(4, slots);
		assertNotNull(session().getSynced_at());
	}

	@Test
	public void quickFinishStoresStartDurationAndIntensityAndTheSyncPushesIt() throws Exception {
		Activity finish = openQuickFinish();
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, -1);
		finish.findViewById(R.id.etDate).performClick();
		DatePickerDialog datePicker = (DatePickerDialog) latestDialog();
		datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		finish.findViewById(R.id.etTime).performClick();
		setTime((TimePickerDialog) latestDialog(), 7, 30);
		finish.findViewById(R.id.etDuration).performClick();
		setTime((TimePickerDialog) latestDialog(), 1, 15);
		footer(finish.findViewById(R.id.etDuration)).performClick();
		ListView intensities = (ListView) finish.findViewById(R.id.lvSelectIntensity);
		intensities.performItemClick(intensities.getChildAt(3), 3, 3);
		footer(intensities).performClick();
		Intent calendar = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		long calendarDay = calendar.getLongExtra("argMoveToDateTime", 0);
		assertEquals(MainActivity.class, AppHost.follow(finish).getClass());

		TrainingsPlanSession session = session();
		assertTrue(session.getQuick_finish());
		assertEquals(7, (int) session.getActual_exertion_rating());
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		start.set(Calendar.HOUR_OF_DAY, 7);
		start.set(Calendar.MINUTE, 30);
		assertEquals(minutes.format(start.getTime()), minutes.format(session.getStarted_at()));
		assertEquals(75 * 60 * 1000, session.getFinished_at().getTime() - session.getStarted_at().getTime());
		assertEquals(session.getFinished_at().getTime(), calendarDay);

		AppHost.runRequestedSyncs();
		Map<String, Object> pushed = serverSession(101);
		assertEquals(true, pushed.get("quick_finish"));
		assertEquals(7.0, pushed.get("actual_exertion_rating"));
		SimpleDateFormat json = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		json.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals(json.format(session.getStarted_at()), pushed.get("started_at"));
		assertEquals(json.format(session.getFinished_at()), pushed.get("finished_at"));
	}

	@Test
	public void quickFinishOffersTheLastSevenDaysAndNeedsADuration() throws Exception {
		Activity finish = openQuickFinish();
		finish.findViewById(R.id.etDate).performClick();
		DatePickerDialog datePicker = (DatePickerDialog) latestDialog();
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, -6);
		assertEquals(day.getTimeInMillis(), datePicker.getDatePicker().getMinDate());
		day.add(Calendar.DAY_OF_MONTH, 7);
		assertEquals(day.getTimeInMillis() - 1, datePicker.getDatePicker().getMaxDate());
		datePicker.dismiss();

		footer(finish.findViewById(R.id.etDuration)).performClick();
		assertEquals(View.VISIBLE, finish.findViewById(R.id.tvError).getVisibility());
		assertEquals(0, ((ViewPager) finish.findViewById(R.id.finishSessionViewPager)).getCurrentItem());
		assertNull(session().getFinished_at());
	}

	private Activity openQuickFinish() throws Exception {
		Activity overview = openSession("Strength A");
		overview.findViewById(R.id.btnQuickFinishSession).performClick();
		return AppHost.follow(overview);
	}

	private static Dialog latestDialog() {
		AppHost.idleFor(100);
		return ShadowDialog.getLatestDialog();
	}

	private static void setTime(TimePickerDialog picker, int hour, int minute) {
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The footer button of the pager page that holds this view. */
	private static View footer(View inPage) {
		while (inPage.findViewById(R.id.btnFooterGreen) == null) {
			inPage = (View) inPage.getParent();
		}
		return inPage.findViewById(R.id.btnFooterGreen);
	}

	private static TrainingsPlanSession session() {
		return TPSessionDto.getLocalTPSessionWithServerId(101L);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> children(Map<String, Object> node, String name) {
		return (List<Map<String, Object>>) node.get(name);
	}
}
