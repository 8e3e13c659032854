/*
 * Wraps a stored exercise slot with its trainings plan exercises, and saves or loads that subtree.
 * load builds one DTO for each slot of a set and fills its exercises from TPExerciseDto.load.
 * insertOrReplace writes the slot, then links each non-null exercise to it and writes that
 * exercise. When the trainer status is not active, it then deletes the slot's stored exercises
 * that the list no longer holds. The same active flag is passed down to each exercise.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseDao;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlotDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSet;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class TPExerciseSlotDto extends TrainingPlanExerciseSlot {
    public List<TPExerciseDto> getTraining_plan_exercises() {
        return training_plan_exercises;
    }

    public void setTraining_plan_exercises(List<TPExerciseDto> training_plan_exercises) {
        this.training_plan_exercises = training_plan_exercises;
    }

    /**
     * Exercises of the slot; both the save and the orphan check loop over it and skip null
     * entries.
     */
    List<TPExerciseDto> training_plan_exercises;

    public TPExerciseSlotDto() {
        super();
    }

    /**
     * Copies the slot's values, comments included, into a new DTO without its exercises.
     */
    public TPExerciseSlotDto(TrainingPlanExerciseSlot tpSlot) {
        super(tpSlot.getId(), tpSlot.getTrainings_plan_set_id(), tpSlot.getCreated_at(),
                tpSlot.getExchange_reason(), tpSlot.getExchangeable(), tpSlot.getExercise_number(),
                tpSlot.getOriginal_exercise_number(), tpSlot.getFinished_at(), tpSlot.getSkipped(),
                tpSlot.getStarted_at(), tpSlot.getSynced_at(), tpSlot.getUpdated_at(),
                tpSlot.getTrainer_comment(), tpSlot.getAthlete_comment());
    }

    public void insertOrReplace(boolean isTrainerStatusActive) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingPlanExerciseSlotDao tpSetDao = daoSession.getTrainingPlanExerciseSlotDao();
        // The sync time is replaced with the current time only while the trainer status is
        // inactive.
        if (!isTrainerStatusActive) {
            this.setSynced_at(new Date());
        }
        tpSetDao.insertOrReplace(this);

        for (TPExerciseDto exercise : this.training_plan_exercises) {
            if (exercise != null) {
                // The slot id is set after the slot is written, so each exercise points at this
                // slot's key.
                exercise.setTrainings_plan_exercise_slot_id(this.getId());
                exercise.insertOrReplace(isTrainerStatusActive);
            }
        }

        // Cleanup runs only outside an active trainer status; while the status is active, stored
        // exercises missing from the list are kept.
        if (!isTrainerStatusActive) {
            removeOrphanedTrainingPlanExercises();
        }
    }

    /**
     * Loads every exercise stored with this slot id and collects those whose ids match no exercise
     * in the list. For example, stored ids 4 and 5 with only 5 in the list deletes 4. The
     * collected keys are deleted in one transaction, and nothing is deleted when none are found.
     */
    public void removeOrphanedTrainingPlanExercises() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingPlanExerciseDao tpExerciseDao = daoSession.getTrainingPlanExerciseDao();
        List<TrainingPlanExercise> tpExercisesFromDb = tpExerciseDao.queryBuilder().where(
                TrainingPlanExerciseDao.Properties.Trainings_plan_exercise_slot_id.eq(this
                        .getId())).list();

        Vector<Long> toDelete = new Vector<>();
        for (TrainingPlanExercise tpExerciseFromDb : tpExercisesFromDb) {
            boolean found = false;
            for (TrainingPlanExercise tpExerciseActual : this.getTraining_plan_exercises()) {
                if (tpExerciseActual != null
                        && tpExerciseFromDb.getId().equals(tpExerciseActual.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                toDelete.add(tpExerciseFromDb.getId());
            }
        }

        if (!toDelete.isEmpty()) {
            tpExerciseDao.deleteByKeyInTx(toDelete);
        }
    }

    /**
     * Returns one DTO for each slot of the set, each holding its exercises.
     */
    public static List<TPExerciseSlotDto> load(TrainingsPlanSet tpSetDto) {
        List<TPExerciseSlotDto> tpSlotDtoList = new Vector<>();
        List<TrainingPlanExerciseSlot> tpSlotList = tpSetDto.getTrainingPlanExerciseSlotList();
        for (TrainingPlanExerciseSlot tpSlot : tpSlotList) {
            TPExerciseSlotDto tpSlotDto = new TPExerciseSlotDto(tpSlot);
            tpSlotDto.setTraining_plan_exercises(TPExerciseDto.load(tpSlot));
            tpSlotDtoList.add(tpSlotDto);
        }
        return tpSlotDtoList;
    }
}
