/*
 * Works out which body parts a training session exercises and picks drawings for a body part.
 * getBodyPartsForSession opens a fresh DAO session and walks the plan tree from groups through
 * circuits, the first set of each circuit, exercise slots and plan exercises down to each linked
 * exercise's body parts. It counts exercises along the way, then tallies how often each body part
 * appears. getDrawablesForBodyPart matches a body part's name against the seven type constants,
 * ignoring case, to choose a pair of drawables.
 */
package com.prinonor.flow.model.greenObjects;

import android.content.Context;
import android.content.res.Resources;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.viewObjects.BodyPartVo;

import de.greenrobot.dao.query.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BodyPartUtil {

    /**
     * Equals the number of TYPE_ name constants below.
     */
    public static final int MAX_BODY_PARTS = 7;

    public static final String TYPE_CHEST = "Chest";
    public static final String TYPE_SHOULDERS = "Shoulders";
    public static final String TYPE_ARMS = "Arms";
    public static final String TYPE_LEGS = "Legs";
    public static final String TYPE_CORE = "Core";
    public static final String TYPE_BACK = "Back";
    public static final String TYPE_BUTTOCKS = "Buttocks";


    /**
     * a helper method to count the body parts associated with the specified session id
     *
     * @param sessionId           the session id whose body parts are to be retrieved and returned
     * @param exerciseOccurrences an array which, when not null and of size >= 1, gets the number of
     *                            linked exercises found in the session added at position 0
     * @return a map of each BodyPart of the session to the number of its occurrences
     */
    public static Map<BodyPart, Integer> getBodyPartsForSession(Context context, long sessionId,
                                                                int[] exerciseOccurrences) {

        // With no usable array from the caller, a local one absorbs the count and it is not
        // returned; a caller's array is added to, not reset, so a starting value of 3 plus 2
        // counted exercises ends at 5.
        if (exerciseOccurrences == null || exerciseOccurrences.length < 1) {
            exerciseOccurrences = new int[1];
            exerciseOccurrences[0] = 0;
        }

        // Gets one entry for each body-part link of every counted exercise, duplicates included;
        // the tally is built afterwards.
        List<BodyPart> bodyParts = new Vector<>();

        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanGroupDao trainingsPlanGroupDao = daoSession.getTrainingsPlanGroupDao();
        daoSession.getBodyPartDao();

        // Groups whose parent_id equals sessionId form the top of the walk.
        Query<TrainingsPlanGroup> tpsGroupQuery = trainingsPlanGroupDao.queryBuilder()
                .where(TrainingsPlanGroupDao.Properties.Parent_id.eq(sessionId))
                .build();

        List<TrainingsPlanGroup> tpsGroupList = tpsGroupQuery.list();

        if (tpsGroupList != null) {
            for (TrainingsPlanGroup tpsGroup : tpsGroupList) {

                List<TrainingsPlanCircuit> trainingsPlanCircuits = tpsGroup.getTrainingsPlanCircuitList();
                if (trainingsPlanCircuits != null) {

                    for (TrainingsPlanCircuit trainingsPlanCircuit : trainingsPlanCircuits) {

                        // only the 1st set of a circuit is processed, if there is one

                        List<TrainingsPlanSet> trainingsPlanSets = trainingsPlanCircuit.getTrainingsPlanSetList();
                        if (trainingsPlanSets == null || trainingsPlanSets.isEmpty()) {
                            continue;
                        }

                        // Later sets of a circuit are never read, so exercises that appear only
                        // there are not counted.
                        TrainingsPlanSet trainingsPlanSet = trainingsPlanSets.get(0);
                        List<TrainingPlanExerciseSlot> trainingPlanExerciseSlots = trainingsPlanSet.getTrainingPlanExerciseSlotList();
                        if (trainingPlanExerciseSlots != null) {

                            for (TrainingPlanExerciseSlot trainingPlanExerciseSlot : trainingPlanExerciseSlots) {

                                List<TrainingPlanExercise> trainingPlanExercises = trainingPlanExerciseSlot.getTrainingPlanExerciseList();
                                if (trainingPlanExercises != null) {
                                    for (TrainingPlanExercise trainingPlanExercise : trainingPlanExercises) {

                                        Exercise exercise = trainingPlanExercise.getLinkedExercise();
                                        if (exercise != null) {
                                            // Counted once for each plan exercise that has a
                                            // linked exercise, whether or not that exercise has
                                            // any body parts.
                                            exerciseOccurrences[0] += 1;
                                            List<Exercise2BodyPart> exercise2BodyPartList = exercise.getExercise2BodyPartList();
                                            if (exercise2BodyPartList != null) {
                                                for (Exercise2BodyPart exercise2BodyPart : exercise2BodyPartList) {

                                                    BodyPart bodyPart = exercise2BodyPart.getBodyPart();
                                                    bodyParts.add(bodyPart);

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

        // Example: one exercise linked to Chest and Arms and another linked to Chest alone give an
        // exercise count of 2 and the map Chest=2, Arms=1; keys are matched by BodyPart's equals
        // and hashCode.
        Map<BodyPart, Integer> bodyPartOccurrenceMap = new HashMap<>();

        if (bodyParts != null) {
            for (BodyPart bodyPart : bodyParts) {
                Integer integerOccurrence = bodyPartOccurrenceMap.get(bodyPart);
                if (integerOccurrence == null) {
                    bodyPartOccurrenceMap.put(bodyPart, 1);
                } else {
                    // Incrementing rebinds only the local Integer, so the put below is what stores
                    // the new count.
                    integerOccurrence++;
                    bodyPartOccurrenceMap.put(bodyPart, integerOccurrence);
                }
            }
        }

        return bodyPartOccurrenceMap;
    }


    /**
     * Returns null when bodyPart is null or its name matches none of the seven types. Chest and
     * core fill only the first BodyPartVo argument, back and buttocks only the second, and
     * shoulders, arms and legs fill both.
     */
    public static BodyPartVo getDrawablesForBodyPart(Context context, BodyPart bodyPart) {

        BodyPartVo bodyPartVo = null;

        if (bodyPart != null) {
            String bodyPartName = bodyPart.getName();
            Resources res = context.getResources();

            // equalsIgnoreCase lets "chest" or "CHEST" match TYPE_CHEST as well.
            if (bodyPartName.equalsIgnoreCase(TYPE_CHEST)) {
                bodyPartVo = new BodyPartVo(res.getDrawable(R.drawable.ic_muscles_chest),
                        null);

            } else if (bodyPartName.equalsIgnoreCase(TYPE_SHOULDERS)) {
                bodyPartVo = new BodyPartVo(res.getDrawable(R.drawable.ic_muscles_shoulders),
                        res.getDrawable(R.drawable.ic_muscles_shouldersback));

            } else if (bodyPartName.equalsIgnoreCase(TYPE_ARMS)) {
                bodyPartVo = new BodyPartVo(res.getDrawable(R.drawable.ic_muscles_arms),
                        res.getDrawable(R.drawable.ic_muscles_armsback));

            } else if (bodyPartName.equalsIgnoreCase(TYPE_LEGS)) {
                bodyPartVo = new BodyPartVo(res.getDrawable(R.drawable.ic_muscles_legs),
                        res.getDrawable(R.drawable.ic_muscles_legsback));

            } else if (bodyPartName.equalsIgnoreCase(TYPE_CORE)) {
                bodyPartVo = new BodyPartVo(res.getDrawable(R.drawable.ic_muscles_core),
                        null);

            } else if (bodyPartName.equalsIgnoreCase(TYPE_BACK)) {
                bodyPartVo = new BodyPartVo(null,
                        res.getDrawable(R.drawable.ic_muscles_back));

            } else if (bodyPartName.equalsIgnoreCase(TYPE_BUTTOCKS)) {
                bodyPartVo = new BodyPartVo(null,
                        res.getDrawable(R.drawable.ic_muscles_buttocks));
            }
        }

        return bodyPartVo;

    }
}
