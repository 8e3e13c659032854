/*
 * Collects the equipment used in one training session by walking its plan tree in the database and
 * returning the matching Equipment rows sorted by name. It opens a new DaoSession and finds the
 * groups whose parent id is the session id. From each group it follows the circuits, the first set
 * of each circuit, that set's exercise slots, their plan exercises and each linked exercise's
 * equipment links, gathering equipment ids. It then loads all those ids in one query.
 */
package com.prinonor.flow.model.greenObjects;

import android.content.Context;

import com.prinonor.flow.AndroidFlowApplication;

import java.util.List;
import java.util.Vector;

public class EquipmentUtil {
    private static final String TAG = EquipmentUtil.class.getSimpleName();

    public static List<Equipment> getEquipmentsForSession(Context ctx, long sessionId) {
        List<Long> equipmentIds = new Vector<>();
        // a fresh DaoSession is used for these queries
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanGroupDao tpGroupDao = daoSession.getTrainingsPlanGroupDao();
        EquipmentDao equipmentDao = daoSession.getEquipmentDao();
        List<TrainingsPlanGroup> tpGroupList = tpGroupDao.queryBuilder()
                .where(TrainingsPlanGroupDao.Properties.Parent_id.eq(sessionId))
                .build()
                .list();
        if (tpGroupList != null) {
            for (TrainingsPlanGroup tpGroup : tpGroupList) {
                List<TrainingsPlanCircuit> tpCircuitList = tpGroup.getTrainingsPlanCircuitList();
                if (tpCircuitList != null) {
                    for (TrainingsPlanCircuit tpCircuit : tpCircuitList) {
                        List<TrainingsPlanSet> tpSetList = tpCircuit.getTrainingsPlanSetList();
                        // Circuits with no sets are skipped instead of reaching get(0).
                        if (tpSetList != null && !tpSetList.isEmpty()) {
                            // only the exercise slots of the first set of each circuit are read
                            List<TrainingPlanExerciseSlot> tpesList = tpSetList.get(0).getTrainingPlanExerciseSlotList();
                            if (tpesList != null) {
                                for (TrainingPlanExerciseSlot tpExerciseSlot : tpesList) {
                                    List<TrainingPlanExercise> tpExerciseList = tpExerciseSlot.getTrainingPlanExerciseList();
                                    if (tpExerciseList != null) {
                                        for (TrainingPlanExercise tpExercise : tpExerciseList) {
                                            Exercise exercise = tpExercise.getLinkedExercise();
                                            List<Exercise2Equipment> exercise2EquipmentList = exercise.getExercise2EquipmentList();
                                            if (exercise2EquipmentList != null) {
                                                for (Exercise2Equipment exercise2Equipment : exercise2EquipmentList) {
                                                    // Ids may repeat when exercises share equipment; the
                                                    // IN query below still yields each equipment row
                                                    // once.
                                                    equipmentIds.add(exercise2Equipment.getEquipment_id());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Rows whose name is exactly "Nothing" are left out, and the rest come back in ascending
        // name order.
        List<Equipment> returnList = equipmentDao.queryBuilder().where(EquipmentDao.Properties.Id.in(equipmentIds),
                EquipmentDao.Properties.Name.notEq("Nothing"))
                .orderAsc(EquipmentDao.Properties.Name)
                .build().list();
        // A null list from the query becomes an empty Vector, so callers never receive null.
        return returnList == null ? new Vector<Equipment>() : returnList;
    }

}
