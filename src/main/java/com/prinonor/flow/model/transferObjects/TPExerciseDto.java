/*
 * Wraps a stored trainings plan exercise together with its exercise and its training intervals so
 * they can be saved. insertOrReplace links the row to the nested exercise by id, writes the row,
 * and then writes the exercise and each interval with the same active flag. load only copies the
 * exercise rows of a slot and leaves the nested exercise and intervals null; insertOrReplace
 * accepts those nulls.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseDao;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class TPExerciseDto extends TrainingPlanExercise {
    public ExerciseDto getExercise() {
        return exercise;
    }

    public void setExercise(ExerciseDto exercise) {
        this.exercise = exercise;
    }

    public List<TrainingIntervalDto> getTraining_intervals() {
        return training_intervals;
    }

    public void setTraining_intervals(List<TrainingIntervalDto> training_intervals) {
        this.training_intervals = training_intervals;
    }

    /**
     * Nested exercise; when it is set, its id becomes this row's exercise_id before the write.
     */
    ExerciseDto exercise;
    /**
     * Intervals that are written after this row; a null list writes none.
     */
    List<TrainingIntervalDto> training_intervals;

    public TPExerciseDto() {
        super();
    }

    /**
     * Copies the stored exercise's values, both target and actual figures, into a new DTO.
     */
    public TPExerciseDto(TrainingPlanExercise tpExercise) {
        super(tpExercise.getId(), tpExercise.getTrainings_plan_exercise_slot_id(),
                tpExercise.getExercise_id(),
                tpExercise.getCreated_at(), tpExercise.getActual_cadence(),
                tpExercise.getActual_distance(), tpExercise.getActual_heart_rate_from(),
                tpExercise.getActual_heart_rate_to(), tpExercise.getActual_repetitions(),
                tpExercise.getActual_time(), tpExercise.getActual_weight(), tpExercise.getOrder(),
                tpExercise.getSelected(), tpExercise.getSynced_at(), tpExercise.getTarget_cadence(),
                tpExercise.getTarget_distance(), tpExercise.getTarget_heart_rate_from(),
                tpExercise.getTarget_heart_rate_to(), tpExercise.getTarget_repetitions(),
                tpExercise.getTarget_time(), tpExercise.getTarget_weight(),
                tpExercise.getUpdated_at(), tpExercise.getActual_intensity(),
                tpExercise.getTarget_intensity(), tpExercise.getActual_rest_time(),
                tpExercise.getTarget_rest_time());
    }

    public void insertOrReplace(boolean isTrainerStatusActive) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingPlanExerciseDao tpSetDao = daoSession.getTrainingPlanExerciseDao();
        // Outside an active trainer status, the sync time is overwritten with the current time.
        if (!isTrainerStatusActive) {
            this.setSynced_at(new Date());
        }
        // exercise_id must be set before the insert so that the stored row carries the link; the
        // exercise's id is read before the exercise itself is written.
        if (this.exercise != null) {
            this.setExercise_id(this.exercise.getId());
        }

        tpSetDao.insertOrReplace(this);

        if (this.exercise != null) {
            exercise.insertOrReplace(isTrainerStatusActive);
        }
        if (training_intervals != null) {
            for (TrainingIntervalDto training_interval : training_intervals) {
                // Intervals are written as they are given; this method does not change their
                // links.
                training_interval.insertOrReplace(isTrainerStatusActive);
            }
        }
    }

    /**
     * Makes shallow copies only: exercise and training_intervals stay null.
     */
    public static List<TPExerciseDto> load(TrainingPlanExerciseSlot tpSlotDto) {
        List<TPExerciseDto> tpExerciseDtoList = new Vector<>();
        List<TrainingPlanExercise> tpExerciseList = tpSlotDto.getTrainingPlanExerciseList();
        for (TrainingPlanExercise tpExercise : tpExerciseList) {
            TPExerciseDto tpExerciseDto = new TPExerciseDto(tpExercise);
            tpExerciseDtoList.add(tpExerciseDto);
        }
        return tpExerciseDtoList;
    }
}
