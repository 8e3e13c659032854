/*
 * Transfer form of a training-plan set with its exercise slots: it stores itself and cascades into
 * the slots, and it builds DTO trees from stored sets. insertOrReplace writes the set first so its
 * key can be handed to each slot. For server copies it then stamps synced_at and deletes stored
 * slots that the incoming list no longer contains.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlotDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuit;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSet;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSetDao;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class TPSetDto extends TrainingsPlanSet {

    /**
     * Null entries are skipped both when storing and when pruning, but the list itself must be
     * non-null for insertOrReplace.
     */
    List<TPExerciseSlotDto> training_plan_exercise_slots;

    public List<TPExerciseSlotDto> getSlots() {
        return training_plan_exercise_slots;
    }

    public void setSlots(List<TPExerciseSlotDto> training_plan_exercise_slots) {
        this.training_plan_exercise_slots = training_plan_exercise_slots;
    }

    public TPSetDto() {
    }

    /**
     * Copies every column of the entity; slots stay null until setSlots is called.
     */
    public TPSetDto(TrainingsPlanSet tpSet) {
        super(tpSet.getId(),
                tpSet.getParent_id(),
                tpSet.getCreated_at(),
                tpSet.getDescription(),
                tpSet.getFinished_at(),
                tpSet.getName(),
                tpSet.getNumber(),
                tpSet.getParent_number(),
                tpSet.getSkipped(),
                tpSet.getStarted_at(),
                tpSet.getSynced_at(),
                tpSet.getType(),
                tpSet.getUpdated_at());

    }

    public void insertOrReplace(boolean isLocal) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSetDao tpSetDao = daoSession.getTrainingsPlanSetDao();

        if (!isLocal) {
            setSynced_at(new Date());
        }
        // The set row is written before the slots, so getId() holds the key each slot receives as
        // its set id.
        tpSetDao.insertOrReplace(this);
        for (TPExerciseSlotDto slot : training_plan_exercise_slots) {
            if (slot != null) {
                slot.setTrainings_plan_set_id(getId());
                slot.insertOrReplace(isLocal);
            }
        }
        // Only server copies are pruned, since their slot list is taken as complete.
        if (!isLocal) {
            removeOrphanedSlots();
        }
    }

    /**
     * Example: stored slots 3, 4 and 5 with incoming slots 3 and 5 deletes 4; a null entry matches
     * nothing.
     */
    public void removeOrphanedSlots() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingPlanExerciseSlotDao tpExerciseSlotsDao = daoSession.getTrainingPlanExerciseSlotDao();
        List<TrainingPlanExerciseSlot> tpExerciseSlotsFromDb = tpExerciseSlotsDao.queryBuilder().where(TrainingPlanExerciseSlotDao.Properties.Trainings_plan_set_id.eq(getId()))
                .list();
        Vector<Long> toDelete = new Vector<>();
        for (TrainingPlanExerciseSlot tpExerciseSlotFromDb : tpExerciseSlotsFromDb) {
            boolean found = false;
            for (TrainingPlanExerciseSlot tpExerciseSlotActual : getSlots()) {
                if (tpExerciseSlotActual != null && tpExerciseSlotFromDb.getId().equals(tpExerciseSlotActual.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                toDelete.add(tpExerciseSlotFromDb.getId());
            }
        }
        if (!toDelete.isEmpty()) {
            tpExerciseSlotsDao.deleteByKeyInTx(toDelete);
        }
    }

    /**
     * Wraps each set of the circuit and loads its slots, so the result mirrors the stored tree
     * below the circuit.
     */
    public static List<TPSetDto> load(TrainingsPlanCircuit tpCircuitDto) {
        List<TPSetDto> tpSetDtoList = new Vector<>();
        List<TrainingsPlanSet> tpSetList = tpCircuitDto.getTrainingsPlanSetList();
        for (TrainingsPlanSet tpSet : tpSetList) {
            TPSetDto tpSetDto = new TPSetDto(tpSet);
            tpSetDto.setSlots(TPExerciseSlotDto.load(tpSet));
            tpSetDtoList.add(tpSetDto);
        }
        return tpSetDtoList;
    }
}
