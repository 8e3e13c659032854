/*
 * Checks the rules that a session's run rests on, using the Strength A session that the overview
 * has stored. Two tests cover the exercise cursor's order, its count, its position and where a
 * resumed run starts, as well as how requeuing renumbers slots and how a reset restores them. Two
 * more cover the finish screen's comparison cells: the percentages of done against planned, the
 * case where no weight was planned, imperial units, and the rating thresholds of each cell type.
 * The helpers read slots and sessions through a new DAO session each time, so each load goes to
 * the stored rows.
 */
package com.prinonor.flow.guided;

import static org.junit.Assert.assertEquals;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.finishsession.data.ComparisonStatCell;
import com.prinonor.flow.finishsession.data.StatCell;
import com.prinonor.flow.finishsession.presenters.StatCellPresenter;
import com.prinonor.flow.finishsession.utils.StatCellSuccessRateUtils;
import com.prinonor.flow.finishsession.utils.StatCellSuccessRateUtils.SuccessRate;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlotDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.flow.utils.TrainingPlanSessionExerciseCursor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The rules a session's run rests on, on Strength A as the overview loads it from the server. */
public class SessionRulesTest extends SessionRunTestCase {

	@Test
	public void theCursorGoesByGroupCircuitSetAndExerciseNumber() throws Exception {
		openOverview("Strength A");
		TrainingPlanExerciseSlotDao slots = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseSlotDao();
		// Slot 501 holds the squat and 503 the plank, so swapping their numbers puts the plank
		// first and the squat after the pause.
		renumber(slots.load(501L), 3);
		renumber(slots.load(503L), 1);

		TrainingPlanSessionExerciseCursor cursor = new TrainingPlanSessionExerciseCursor(session());
		assertEquals(Arrays.asList("Plank", "Pause", "Squat", "Treadmill intervals"), names(cursor));
		// Pauses are not counted: the pause is still at the first exercise, the squat the second.
		assertEquals(3, cursor.getTotalExercisesCount());
		// From the plank, one step lands on the pause and a second on the squat.
		assertEquals(1, positionAfter(cursor, 1));
		assertEquals(2, positionAfter(cursor, 1));

		// A resumed run goes on at the first exercise neither finished nor skipped.
		TrainingPlanExerciseSlot plank = slots.load(503L);
		// A slot with both start and finish counts as finished, and the skipped pause is passed
		// over as well.
		plank.setStarted_at(new Date());
		plank.setFinished_at(new Date());
		plank.update();
		TrainingPlanExerciseSlot pause = slots.load(502L);
		pause.setSkipped(true);
		pause.update();
		cursor = new TrainingPlanSessionExerciseCursor(session());
		cursor.moveToFirstUnfinished();
		assertEquals("Squat", cursor.current().getLinkedExercise().getExercise_name());
	}

	@Test
	public void aRequeuedExerciseGoesLastInItsSetUntilTheSessionIsReset() throws Exception {
		openOverview("Strength A");
		TrainingsPlanSession session = session();
		TrainingPlanSessionExerciseCursor cursor = new TrainingPlanSessionExerciseCursor(session);
		// Unchanged, the order is squat, pause, plank, so the cursor starts at the squat of slot
		// 501.
		TrainingPlanExerciseSlot squat = cursor.current().getTrainingPlanExerciseSlot();
		squat.setStarted_at(new Date());
		// Requeuing sends the squat to the end of its set and clears its start, but the interval
		// exercise of the later group stays last.
		cursor.enqueue(squat);
		assertEquals(Arrays.asList("Pause", "Plank", "Squat", "Treadmill intervals"), names(cursor));
		assertEquals(null, squat.getStarted_at());
		// Requeued again, a slot keeps the number it had first.
		cursor.enqueue(cursor.current().getTrainingPlanExerciseSlot());
		assertEquals(Arrays.asList("Plank", "Squat", "Pause", "Treadmill intervals"), names(cursor));
		// Stored numbers follow the new order: squat 2, pause 3, plank 1 for slots 501, 502 and
		// 503.
		assertEquals(Arrays.asList(2, 3, 1), numbers(false));

		// The reset brings back the first numbers, while the original numbers were never changed.
		TPSessionDto.resetSessionRecursive(session());
		assertEquals(Arrays.asList(1, 2, 3), numbers(false));
		assertEquals(Arrays.asList(1, 2, 3), numbers(true));
	}

	@Test
	public void successRepetitionsAndTonnageCompareTheDoneWithThePlanned() throws Exception {
		openOverview("Strength A");
		// The squat done with 10 x 50 kg (planned 12 x 40 kg), the rest skipped.
		TrainingsPlanSession session = session();
		for (TrainingPlanExerciseSlot slot : slotsOf(session)) {
			slot.setFinished_at(new Date());
			// Only slot 501, the squat, counts as done, and every other slot in the set is
			// finished as skipped.
			slot.setSkipped(slot.getId() != 501L);
			slot.update();
		}
		// The first slot of the first set is 501, and its first exercise is the squat.
		TrainingPlanExercise squat = slotsOf(session).get(0).getTrainingPlanExerciseList().get(0);
		squat.setActual_repetitions("10");
		squat.setActual_weight("50.0");
		squat.update();

		StatCellPresenter cells = new StatCellPresenter();
		cells.createStatCells(session());
		assertEquals("25.0%", cell(cells, StatCell.StatCellType.TRAINING_SUCCESS).getComparedValueText());
		// 10 done of 12 planned repetitions is 83.3%, and 10 × 50 = 500 kg against 12 × 40 = 480
		// kg is 104.2%.
		assertEquals("83.3%", cell(cells, StatCell.StatCellType.REPETITIONS).getComparedValueText());
		assertEquals("104.2%", cell(cells, StatCell.StatCellType.TONNAGE).getComparedValueText());
		assertEquals(SuccessRate.FAILURE, rate(cell(cells, StatCell.StatCellType.TRAINING_SUCCESS)));
		assertEquals(SuccessRate.WARNING, rate(cell(cells, StatCell.StatCellType.REPETITIONS)));
		assertEquals(SuccessRate.SUCCESS, rate(cell(cells, StatCell.StatCellType.TONNAGE)));

		// A weight lifted where none was planned leaves nothing to compare the tonnage with.
		squat.setTarget_weight(null);
		squat.update();
		cells.createStatCells(session());
		assertEquals("-", cell(cells, StatCell.StatCellType.TONNAGE).getPlanedValueText());
		assertEquals(SuccessRate.UNKNOWN, rate(cell(cells, StatCell.StatCellType.TONNAGE)));

		// In pounds the missing plan still shows as such, beside the weight done.
		SessionUtils.getAthlete().setUnitsystem("Imperial");
		cells.createStatCells(session());
		ComparisonStatCell tonnage = cell(cells, StatCell.StatCellType.TONNAGE);
		assertEquals("-", tonnage.getPlanedValueText());
		assertEquals("1102lb", tonnage.getActualValueText());
		assertEquals(SuccessRate.UNKNOWN, rate(tonnage));
	}

	@Test
	public void theRatingLevelsDependOnTheCell() {
		// For training success, 94.5 rates as success and 94 only as a warning.
		assertEquals(SuccessRate.SUCCESS, new StatCellSuccessRateUtils(StatCell.StatCellType.TRAINING_SUCCESS, 94.5f).getSuccessRate());
		assertEquals(SuccessRate.WARNING, new StatCellSuccessRateUtils(StatCell.StatCellType.TRAINING_SUCCESS, 94f).getSuccessRate());
		assertEquals(SuccessRate.FAILURE, new StatCellSuccessRateUtils(StatCell.StatCellType.TRAINING_SUCCESS, 88f).getSuccessRate());
		// Tonnage past its target rates lower again: 109 is a success, but 110 is already a
		// warning.
		assertEquals(SuccessRate.SUCCESS, new StatCellSuccessRateUtils(StatCell.StatCellType.TONNAGE, 109f).getSuccessRate());
		assertEquals(SuccessRate.WARNING, new StatCellSuccessRateUtils(StatCell.StatCellType.TONNAGE, 110f).getSuccessRate());
		assertEquals(SuccessRate.FAILURE, new StatCellSuccessRateUtils(StatCell.StatCellType.REPETITIONS, 80f).getSuccessRate());
	}

	private static TrainingsPlanSession session() {
		// Server session 101 is mapped to its local id before loading.
		return AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanSessionDao().load(TPSessionDto.getLocalId(101));
	}

	private static List<TrainingPlanExerciseSlot> slotsOf(TrainingsPlanSession session) {
		// Takes the first set of the first circuit of the first group, and the test relies on it
		// holding slots 501 to 503.
		return session.getTrainingsPlanGroupList().get(0).getTrainingsPlanCircuitList().get(0)
				.getTrainingsPlanSetList().get(0).getTrainingPlanExerciseSlotList();
	}

	private static void renumber(TrainingPlanExerciseSlot slot, int number) {
		slot.setExercise_number(number);
		slot.update();
	}

	/** The exercise numbers, or the first ones, of slots 501, 502 and 503 as stored. */
	private static List<Integer> numbers(boolean original) {
		TrainingPlanExerciseSlotDao slots = AndroidFlowApplication.getDaoMaster().newSession().getTrainingPlanExerciseSlotDao();
		List<Integer> numbers = new ArrayList<>();
		for (long id = 501; id <= 503; id++) {
			// Each slot is loaded anew, so the values are the stored ones and not those held by an
			// earlier DAO session.
			numbers.add(original ? slots.load(id).getOriginal_exercise_number() : slots.load(id).getExercise_number());
		}
		return numbers;
	}

	private static List<String> names(TrainingPlanSessionExerciseCursor cursor) {
		List<String> names = new ArrayList<>();
		for (TrainingPlanExercise exercise : cursor.loadExercises()) {
			names.add(exercise.getLinkedExercise().getExercise_name());
		}
		return names;
	}

	/**
	 * Returns the cursor's position after the given number of steps from where it stands.
	 */
	private static int positionAfter(TrainingPlanSessionExerciseCursor cursor, int steps) {
		for (int i = 0; i < steps; i++) {
			cursor.next();
		}
		return cursor.getCurrentExercisePosition();
	}

	private static ComparisonStatCell cell(StatCellPresenter cells, StatCell.StatCellType type) {
		for (int i = 0; i < cells.getStatCellCount(); i++) {
			if (cells.getStatCell(i).getCellType() == type) {
				return (ComparisonStatCell) cells.getStatCell(i);
			}
		}
		// Failing here names the missing type instead of leaving a null to break a cast later.
		throw new AssertionError("no " + type + " cell");
	}

	private static SuccessRate rate(ComparisonStatCell cell) {
		// Rates the cell's compared percentage with the thresholds of its own cell type.
		return new StatCellSuccessRateUtils(cell.getCellType(), cell.getComparedValue()).getSuccessRate();
	}
}
