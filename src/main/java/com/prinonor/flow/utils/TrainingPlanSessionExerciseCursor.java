/*
 * Flattens a training plan session into one ordered list of exercises and walks that list with an
 * index. loadExercises descends through groups, circuits, sets and slots, ordering slots by
 * exercise number. enqueue renumbers slots in the database and then rebuilds the list. The total
 * count and the current exercise's number both skip linked exercise pauses. The constructor
 * rejects a session that is not attached to a DAO session.
 */
package com.prinonor.flow.utils;

import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuit;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroup;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public class TrainingPlanSessionExerciseCursor {
    private final DaoSession mDaoSession;
    private final TrainingsPlanSession mSession;
    /**
     * When true, only the first set of each circuit contributes exercises, and each circuit must
     * then have at least one set.
     */
    private final boolean mGroupSets;
    /**
     * Index into mTrainingPlanExercises of the current exercise; starts at the first entry.
     */
    private int mPosition = 0;

    private Vector<TrainingPlanExercise> mTrainingPlanExercises;
    /**
     * Computed once in the constructor from the loaded list.
     */
    private int mTotalExercisesCount;

    public TrainingPlanSessionExerciseCursor(TrainingsPlanSession session, boolean sets) throws IllegalArgumentException {
        mGroupSets = sets;
        mSession = session;
        mDaoSession = session.getDaoSession();

        if (mDaoSession == null) {
            throw new IllegalArgumentException("The passed training plan session is not attached to " +
                    "a DAO session");
        }

        mTrainingPlanExercises = loadExercises();
        mTotalExercisesCount = countExercises();
    }

    public TrainingPlanSessionExerciseCursor(TrainingsPlanSession session) throws IllegalArgumentException {
        this(session, false);
    }

    public int getPosition() {
        return mPosition;
    }

    private void setPosition(int position) {
        mPosition = position;
    }

    /**
     * True while an entry exists after the current one. An empty list gives false because size - 1
     * is -1.
     */
    public boolean hasNext() {
        return mPosition < mTrainingPlanExercises.size() - 1;
    }

    /**
     * Advances first, then reads. Past the end, Vector.get's ArrayIndexOutOfBoundsException is
     * turned into NoSuchElementException.
     */
    public TrainingPlanExercise next() {
        try {
            return mTrainingPlanExercises.get(++mPosition);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new NoSuchElementException();
        }
    }

    public TrainingPlanExercise current() {
        try {
            return mTrainingPlanExercises.get(mPosition);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new NoSuchElementException();
        }
    }

    /**
     * Leaves the position on the first exercise whose slot is unfinished. If none is unfinished,
     * the position ends on the last exercise; if the first exercise has no slot, the position
     * stays at 0.
     */
    public void moveToFirstUnfinished() {
        boolean searchedAllSlots = false;
        setPosition(0);
        TrainingPlanExerciseSlot slot = current().getTrainingPlanExerciseSlot();
        if(slot == null) {
            searchedAllSlots = true;
        }
        while (!searchedAllSlots && !slot.isUnfinished()) {
            if (hasNext()) {
                slot = next().getTrainingPlanExerciseSlot();
            } else {
                searchedAllSlots = true;
            }
        }
    }

    /**
     * Moves the given slot to the end of the numbering in the list returned by its
     * getTrainingPlanExerciseSlotList. Later slots shift down by one and the given slot takes the
     * largest number. For example, with slots numbered 0 to 3 and the start at 1, slot 2 becomes
     * 1, slot 3 becomes 2 and the start becomes 3. Each slot's first number is kept in
     * original_exercise_number, every change is saved with update, and the position index stays as
     * it was.
     */
    public void enqueue(TrainingPlanExerciseSlot startingSlot) {
        List<TrainingPlanExerciseSlot> slots = startingSlot.getTrainingPlanExerciseSlotList();
        int biggestNum = -1;
        for (TrainingPlanExerciseSlot slot: slots) {
            if (slot.getExercise_number() > biggestNum) {
                biggestNum = slot.getExercise_number();
            }
            if (slot.getOriginal_exercise_number() == null) {
                slot.setOriginal_exercise_number(slot.getExercise_number());
            }
            if (slot.getExercise_number() > startingSlot.getExercise_number()) {
                slot.setExercise_number(slot.getExercise_number() - 1);
            }
            slot.update();
        }
        if (startingSlot.getOriginal_exercise_number() == null) {
            startingSlot.setOriginal_exercise_number(startingSlot.getExercise_number());
        }
        startingSlot.setExercise_number(biggestNum);
        startingSlot.setStarted_at(null);
        startingSlot.update();
        // The list is rebuilt so the new numbering takes effect; the total count is not
        // recomputed.
        mTrainingPlanExercises = loadExercises();
    }

    public Vector<TrainingPlanExercise> loadExercises() {
        Vector<TrainingPlanExercise> tpExercises = new Vector<>();

        // Exercises appear in group, circuit and set list order, and then by slot exercise number
        // within a set.
        List<TrainingsPlanGroup> groups = mSession.getTrainingsPlanGroupList();

        for (TrainingsPlanGroup group : groups) {
            List<TrainingsPlanCircuit> circuits = group.getTrainingsPlanCircuitList();

            for (TrainingsPlanCircuit circuit : circuits) {
                List<TrainingsPlanSet> sets = circuit.getTrainingsPlanSetList();

                if (mGroupSets) {
                    tpExercises.addAll(getTrainingPlanExercisesFromSet(sets.get(0)));
                    continue;
                }
                for (TrainingsPlanSet set : sets) {
                    tpExercises.addAll(getTrainingPlanExercisesFromSet(set));
                }
            }
        }
        return tpExercises;
    }

    private Vector<TrainingPlanExercise> getTrainingPlanExercisesFromSet(TrainingsPlanSet handledSet) {
        Vector<TrainingPlanExercise> exercises = new Vector<>();
        List<TrainingPlanExerciseSlot> slots = handledSet.getTrainingPlanExerciseSlotList();
        // Sorts the set's slot list in place, ascending by exercise number, which is how enqueue's
        // renumbering changes the order.
        Collections.sort(slots, new Comparator<TrainingPlanExerciseSlot>() {
            @Override
            public int compare(TrainingPlanExerciseSlot lhs, TrainingPlanExerciseSlot rhs) {
                return Integer.valueOf(lhs.getExercise_number()).compareTo(rhs.getExercise_number());
            }
        });
        for (TrainingPlanExerciseSlot slot : slots) {
            List<TrainingPlanExercise> tpExercises = slot.getTrainingPlanExerciseList();
            exercises.addAll(tpExercises);
        }
        return exercises;
    }

    private int countExercises(){
        int exerciseCount = 0;

        for(TrainingPlanExercise ex : mTrainingPlanExercises){
            if(!ex.isLinkedExercisePause()){
                exerciseCount++;
            }
        }

        return exerciseCount;
    }

    public int getTotalExercisesCount(){
        return mTotalExercisesCount;
    }

    /**
     * Returns the 1-based number of the current exercise, counting only non-pause entries. For
     * example, in [A, pause, B] with B current it returns 2. If the current entry is a pause, it
     * gets the number of the exercise before it; if the current entry is not in the list, the
     * result is 0.
     */
    public int getCurrentExercisePosition(){
        int exercisePosition = 0;

        for(TrainingPlanExercise ex : mTrainingPlanExercises){
            if(!ex.isLinkedExercisePause()){
                exercisePosition++;
            }

            if(current().equals(ex)){
                return exercisePosition;
            }
        }

        exercisePosition = 0;
        return exercisePosition;
    }


}
