/*
 * Persists one planned exercise in a training plan, keeping its target values and the values the
 * athlete actually achieved. Those values are stored as strings and parsed only when a helper
 * needs a number, such as target time in milliseconds, tonnage or the parameter type. The slot,
 * the linked exercise and the training intervals are loaded lazily through the DaoSession that
 * __setDaoSession injects, and each result is cached. That injection must happen before any
 * relation getter or delete, update or refresh is called, otherwise those calls throw
 * DaoException. Helpers that walk up from the slot to the session or group read the hierarchy
 * above this exercise.
 */
package com.prinonor.flow.model.greenObjects;

import com.prinonor.flow.services.training.ExerciseParameters;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Entity mapped to table TRAINING_PLAN_EXERCISE.
 */
public class TrainingPlanExercise {

    private Long id;
    private Long trainings_plan_exercise_slot_id;
    private Long exercise_id;
    private java.util.Date created_at;
    /**
     * Actual values are kept as text so that they can be empty, and they are parsed on demand;
     * getActualTonnage expects repetitions to be an integer string and weight to be a float
     * string.
     */
    private String actual_cadence;
    private String actual_distance;
    private String actual_heart_rate_from;
    private String actual_heart_rate_to;
    private String actual_repetitions;
    private String actual_time;
    private String actual_weight;
    private Integer order;
    private Boolean selected;
    /**
     * Being transient, synced_at is skipped by Java serialization, although the full constructor
     * still sets it.
     */
    private transient java.util.Date synced_at;
    /**
     * Target values are also text, and the has* helpers treat both null and "" as "not planned".
     */
    private String target_cadence;
    private String target_distance;
    private String target_heart_rate_from;
    private String target_heart_rate_to;
    private String target_repetitions;
    private String target_time;
    private String target_weight;
    private java.util.Date updated_at;
    private String actual_intensity;
    private String target_intensity;
    private String actual_rest_time;
    private String target_rest_time;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TrainingPlanExerciseDao myDao;

    private TrainingPlanExerciseSlot trainingPlanExerciseSlot;
    /**
     * Holds the foreign key that trainingPlanExerciseSlot was loaded for; when
     * trainings_plan_exercise_slot_id no longer matches it, the next getter call reloads.
     */
    private Long trainingPlanExerciseSlot__resolvedKey;

    private Exercise LinkedExercise;
    /**
     * Holds the exercise_id that LinkedExercise was loaded for, and plays the same role as the
     * slot's resolved key.
     */
    private Long LinkedExercise__resolvedKey;

    /**
     * A null list means not yet queried, or reset; once it is loaded it is reused until
     * resetTrainingIntervalList is called.
     */
    private List<TrainingInterval> trainingIntervalList;

    public TrainingPlanExercise() {
    }

    public TrainingPlanExercise(Long id) {
        this.id = id;
    }

    public TrainingPlanExercise(Long id, Long trainings_plan_exercise_slot_id, Long exercise_id, java.util.Date created_at, String actual_cadence, String actual_distance, String actual_heart_rate_from, String actual_heart_rate_to, String actual_repetitions, String actual_time, String actual_weight, Integer order, Boolean selected, java.util.Date synced_at, String target_cadence, String target_distance, String target_heart_rate_from, String target_heart_rate_to, String target_repetitions, String target_time, String target_weight, java.util.Date updated_at, String actual_intensity, String target_intensity, String actual_rest_time, String target_rest_time) {
        this.id = id;
        this.trainings_plan_exercise_slot_id = trainings_plan_exercise_slot_id;
        this.exercise_id = exercise_id;
        this.created_at = created_at;
        this.actual_cadence = actual_cadence;
        this.actual_distance = actual_distance;
        this.actual_heart_rate_from = actual_heart_rate_from;
        this.actual_heart_rate_to = actual_heart_rate_to;
        this.actual_repetitions = actual_repetitions;
        this.actual_time = actual_time;
        this.actual_weight = actual_weight;
        this.order = order;
        this.selected = selected;
        this.synced_at = synced_at;
        this.target_cadence = target_cadence;
        this.target_distance = target_distance;
        this.target_heart_rate_from = target_heart_rate_from;
        this.target_heart_rate_to = target_heart_rate_to;
        this.target_repetitions = target_repetitions;
        this.target_time = target_time;
        this.target_weight = target_weight;
        this.updated_at = updated_at;
        this.actual_intensity = actual_intensity;
        this.target_intensity = target_intensity;
        this.actual_rest_time = actual_rest_time;
        this.target_rest_time = target_rest_time;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so delete, update and refresh then throw DaoException
        // instead of acting.
        myDao = daoSession != null ? daoSession.getTrainingPlanExerciseDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTrainings_plan_exercise_slot_id() {
        return trainings_plan_exercise_slot_id;
    }

    public void setTrainings_plan_exercise_slot_id(Long trainings_plan_exercise_slot_id) {
        this.trainings_plan_exercise_slot_id = trainings_plan_exercise_slot_id;
    }

    public Long getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(Long exercise_id) {
        this.exercise_id = exercise_id;
    }

    public java.util.Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(java.util.Date created_at) {
        this.created_at = created_at;
    }

    public String getActual_cadence() {
        return actual_cadence;
    }

    public void setActual_cadence(String actual_cadence) {
        this.actual_cadence = actual_cadence;
    }

    public String getActual_distance() {
        return actual_distance;
    }

    public void setActual_distance(String actual_distance) {
        this.actual_distance = actual_distance;
    }

    public String getActual_heart_rate_from() {
        return actual_heart_rate_from;
    }

    public void setActual_heart_rate_from(String actual_heart_rate_from) {
        this.actual_heart_rate_from = actual_heart_rate_from;
    }

    public String getActual_heart_rate_to() {
        return actual_heart_rate_to;
    }

    public void setActual_heart_rate_to(String actual_heart_rate_to) {
        this.actual_heart_rate_to = actual_heart_rate_to;
    }

    public String getActual_repetitions() {
        return actual_repetitions;
    }

    public void setActual_repetitions(String actual_repetitions) {
        this.actual_repetitions = actual_repetitions;
    }

    public String getActual_time() {
        return actual_time;
    }

    public void setActual_time(String actual_time) {
        this.actual_time = actual_time;
    }

    public String getActual_weight() {
        return actual_weight;
    }

    public void setActual_weight(String actual_weight) {
        this.actual_weight = actual_weight;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public java.util.Date getSynced_at() {
        return synced_at;
    }

    public void setSynced_at(java.util.Date synced_at) {
        this.synced_at = synced_at;
    }

    public String getTarget_cadence() {
        return target_cadence;
    }

    public void setTarget_cadence(String target_cadence) {
        this.target_cadence = target_cadence;
    }

    public String getTarget_distance() {
        return target_distance;
    }

    public void setTarget_distance(String target_distance) {
        this.target_distance = target_distance;
    }

    public String getTarget_heart_rate_from() {
        return target_heart_rate_from;
    }

    public void setTarget_heart_rate_from(String target_heart_rate_from) {
        this.target_heart_rate_from = target_heart_rate_from;
    }

    public String getTarget_heart_rate_to() {
        return target_heart_rate_to;
    }

    public void setTarget_heart_rate_to(String target_heart_rate_to) {
        this.target_heart_rate_to = target_heart_rate_to;
    }

    public String getTarget_repetitions() {
        return target_repetitions;
    }

    public void setTarget_repetitions(String target_repetitions) {
        this.target_repetitions = target_repetitions;
    }

    public String getTarget_time() {
        return target_time;
    }

    public void setTarget_time(String target_time) {
        this.target_time = target_time;
    }

    public String getTarget_weight() {
        return target_weight;
    }

    public void setTarget_weight(String target_weight) {
        this.target_weight = target_weight;
    }

    public java.util.Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(java.util.Date updated_at) {
        this.updated_at = updated_at;
    }

    public String getActual_intensity() {
        return actual_intensity;
    }

    public void setActual_intensity(String actual_intensity) {
        this.actual_intensity = actual_intensity;
    }

    public String getTarget_intensity() {
        return target_intensity;
    }

    public void setTarget_intensity(String target_intensity) {
        this.target_intensity = target_intensity;
    }

    public String getActual_rest_time() {
        return actual_rest_time;
    }

    public void setActual_rest_time(String actual_rest_time) {
        this.actual_rest_time = actual_rest_time;
    }

    public String getTarget_rest_time() {
        return target_rest_time;
    }

    public void setTarget_rest_time(String target_rest_time) {
        this.target_rest_time = target_rest_time;
    }

    /** To-one relationship, resolved on first access. */
    public TrainingPlanExerciseSlot getTrainingPlanExerciseSlot() {
        Long __key = this.trainings_plan_exercise_slot_id;
        // Loads when nothing has been resolved yet or the foreign key changed since the last load;
        // with a null foreign key the resolved key stays null, so every call repeats the load.
        if (trainingPlanExerciseSlot__resolvedKey == null || !trainingPlanExerciseSlot__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingPlanExerciseSlotDao targetDao = daoSession.getTrainingPlanExerciseSlotDao();
            // The load runs outside the lock, and only the paired assignment of the object and its
            // key is synchronized, so the two fields always change together.
            TrainingPlanExerciseSlot trainingPlanExerciseSlotNew = targetDao.load(__key);
            synchronized (this) {
                trainingPlanExerciseSlot = trainingPlanExerciseSlotNew;
            	trainingPlanExerciseSlot__resolvedKey = __key;
            }
        }
        return trainingPlanExerciseSlot;
    }

    public void setTrainingPlanExerciseSlot(TrainingPlanExerciseSlot trainingPlanExerciseSlot) {
        synchronized (this) {
            this.trainingPlanExerciseSlot = trainingPlanExerciseSlot;
            // The foreign key is taken from the given object and also recorded as resolved, so the
            // next getter returns this object without a DAO load; passing null clears both.
            trainings_plan_exercise_slot_id = trainingPlanExerciseSlot == null ? null : trainingPlanExerciseSlot.getId();
            trainingPlanExerciseSlot__resolvedKey = trainings_plan_exercise_slot_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Exercise getLinkedExercise() {
        Long __key = this.exercise_id;
        // Uses the same reload rule as the slot getter, keyed on exercise_id.
        if (LinkedExercise__resolvedKey == null || !LinkedExercise__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExerciseDao targetDao = daoSession.getExerciseDao();
            Exercise LinkedExerciseNew = targetDao.load(__key);
            synchronized (this) {
                LinkedExercise = LinkedExerciseNew;
            	LinkedExercise__resolvedKey = __key;
            }
        }
        return LinkedExercise;
    }

    public void setLinkedExercise(Exercise LinkedExercise) {
        synchronized (this) {
            this.LinkedExercise = LinkedExercise;
            // Keeps exercise_id, the cached exercise and the resolved key in step, which means
            // setting an exercise also changes the stored foreign key.
            exercise_id = LinkedExercise == null ? null : LinkedExercise.getId();
            LinkedExercise__resolvedKey = exercise_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TrainingInterval> getTrainingIntervalList() {
        if (trainingIntervalList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingIntervalDao targetDao = daoSession.getTrainingIntervalDao();
            // The query is keyed on this entity's own id, not on a foreign key.
            List<TrainingInterval> trainingIntervalListNew = targetDao._queryTrainingPlanExercise_TrainingIntervalList(id);
            synchronized (this) {
                // This second null check is made under the lock, so when two threads query at once
                // the first list stored wins and is what both callers see.
                if(trainingIntervalList == null) {
                    trainingIntervalList = trainingIntervalListNew;
                }
            }
        }
        return trainingIntervalList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTrainingIntervalList() {
        // After this reset the next getTrainingIntervalList call queries the DAO again; this is
        // needed to see intervals added or removed elsewhere.
        trainingIntervalList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

    /**
     * Returns true if the session of this exercise is finished. (skipped or fully performed)
     */
    public boolean isExerciseOfFinishedSession() {
        try {
            // Each step of the chain, slot to set to circuit to group to session, may load through
            // a DAO and throws DaoException if an entity along the way is detached.
            TrainingsPlanSession tpSession = getTrainingPlanExerciseSlot().getTrainingsPlanSet().getTrainingsPlanCircuit().getTrainingsPlanGroup().getTrainingsPlanSession();
            // Return true if session is fully performed or was skipped
            return (tpSession.getFinished_at() != null) || (tpSession.getSkipped() != null && tpSession.getSkipped().equals(true));

        } catch (DaoException e) {
            // A detached chain is reported as "not finished" rather than passed on to the caller.
            e.printStackTrace();
            return false;
        }
    }

    public Long getParentGroupId() {
        // Stays null when the chain cannot be resolved, so callers must handle a null group id.
        Long id = null;
        try {
            TrainingsPlanGroup tpGroup = getTrainingPlanExerciseSlot().getTrainingsPlanSet().getTrainingsPlanCircuit().getTrainingsPlanGroup();
            id = tpGroup.getId();
        } catch (DaoException e) {
            e.printStackTrace();
        }
        return id;
    }

    public void setActualParameters(ExerciseParameters parameters) {
        if (parameters.time != null) {
            // Divides by 1000 as a double, so 90500 becomes "90.5"; fields that are null in
            // parameters leave the stored actual values untouched.
            setActual_time(String.valueOf(parameters.time / 1000d));
        }
        if (parameters.repetitions != null) {
            setActual_repetitions(String.valueOf(parameters.repetitions));
        }
        if (parameters.distance != null) {
            setActual_distance(String.valueOf(parameters.distance));
        }
        if (parameters.weight != null) {
            setActual_weight(String.valueOf(parameters.weight));
        }
    }

    /**
     * @return Target time in milliseconds
     * @throws NullPointerException if this training plan exercise does not have a target time
     * @throws NumberFormatException if the targetTime string cannot be parsed into a long
     */
    public long getTargetTimeMillis() throws NullPointerException, NumberFormatException {
        // hasTargetTime rejects null and "", and the NullPointerException is thrown on purpose to
        // signal that no target time is planned.
        if (!this.hasTargetTime()) {
            throw new NullPointerException("Training plan exercise has no target time");
        }

        // target_time must be a whole-number string of seconds, so "45" gives 45000, while "45.5"
        // throws NumberFormatException.
        return Long.valueOf(this.getTarget_time()) * 1000;
    }

    /**
     * Returns true if this training plan exercise has a planned target time
     */
    public boolean hasTargetTime(){
        // Uses StringUtils.isNotEmpty, so null and "" count as absent but a blank " " counts as
        // present.
        return StringUtils.isNotEmpty(this.getTarget_time());
    }

    /**
     * Returns true if this training plan exercise has a planned target number of repetitions
     */
    public boolean hasTargetRepetitions(){
        return StringUtils.isNotEmpty(this.getTarget_repetitions());
    }

    /**
     * Returns true if this training plan exercise has a planned target distance
     */
    public boolean hasTargetDistance(){
        return StringUtils.isNotEmpty(this.getTarget_distance());
    }

    /**
     * Returns true if this training plan exercise has a planned target cadence
     */
    public boolean hasTargetCadence(){
        return StringUtils.isNotEmpty(this.getTarget_cadence());
    }

    public boolean hasTargetWeight(){
        return StringUtils.isNotEmpty(this.getTarget_weight());
    }

    public boolean hasTargetHeartRateFrom(){
        return StringUtils.isNotEmpty(this.getTarget_heart_rate_from());
    }

    public boolean hasTargetHeartRateTo(){
        return StringUtils.isNotEmpty(this.getTarget_heart_rate_to());
    }

    public ParameterType getParameterType() {
        // The checks run in priority order: time beats everything, so time "60" with repetitions
        // "10" gives TIME_ONLY, and cadence alone, with no repetitions or distance, gives NONE.
        if (hasTargetTime()) { return ParameterType.TIME_ONLY;
        } else if (hasTargetRepetitions() && hasTargetCadence()) { return ParameterType.REPETITIONS_AND_CADENCE;
        } else if (hasTargetRepetitions()) { return ParameterType.REPETITIONS_ONLY;
        } else if (hasTargetDistance() && hasTargetCadence()) { return ParameterType.DISTANCE_AND_CADENCE;
        } else if (hasTargetDistance()) { return ParameterType.DISTANCE_ONLY;
        } else { return ParameterType.NONE; }
    }

    /**
     * Returns true in case this exercise is linked to an exercise, which is a pause.
     * @return Boolean - which may be true or false.
     */
    public boolean isLinkedExercisePause(){
        // Throws DaoException when the entity is detached and the exercise is not yet cached.
        Exercise linkedExercise = this.getLinkedExercise();
        // A null is_pause flag is treated as false.
        return (linkedExercise.getIs_pause() != null) ? linkedExercise.getIs_pause() : false;
    }

    /**
     * Returns true if this plan exercise is not time based or is linked to a pause.
     */
    public boolean isPauseOrNotTimeBased(){
        // Returns true for every type except TIME_ONLY; because of short-circuit evaluation, the
        // linked exercise is only loaded when the type is TIME_ONLY.
        return this.getParameterType() != ParameterType.TIME_ONLY || this.isLinkedExercisePause();
    }

    /**
     * Meant for target Tonnage calculation
     * Returns multiplication of Target_weight * Target_repetitions.
     * Returns 0.0f in case values are missing.
     * e.g. getTarget_weight() not used and thus return value NULL
     */
    public float getTargetTonnage() {
        float tonnage = 0.0f;

        // Only null is checked, so an empty or non-numeric string throws NumberFormatException;
        // repetitions must be an integer, for example "10" with weight "62.5" gives 625.0, while
        // "10.0" throws.
        if (getTarget_weight() != null && getTarget_repetitions() != null ) {
            int reps = Integer.parseInt(getTarget_repetitions());
            float weight = Float.parseFloat(getTarget_weight());
            // The int repetition count is widened to float before the multiplication.
            tonnage = reps * weight;
        }
        return tonnage;
    }

    /**
     * Meant for actual Tonnage calculation
     * Returns multiplication of Actual_weight * Actual_repetitions.
     * Returns 0.0f in case values are missing.
     * e.g. getActual_weight() not used and thus return value NULL
     */
    public float getActualTonnage() {
        float tonnage = 0.0f;

        // Follows the same rules as getTargetTonnage, applied to the actual values that
        // setActualParameters writes with String.valueOf.
        if (getActual_weight() != null && getActual_repetitions() != null ) {
            int reps = Integer.parseInt(getActual_repetitions());
            float weight = Float.parseFloat(getActual_weight());
            tonnage = reps * weight;
        }
        return tonnage;
    }

    /**
     * Meant for checking if target values enable tonnage comparison with actual values. (target tonnage can only be calculated if weight & repetitions were set)
     */
    public boolean hasIncomparableTonnage(){
        // True only when both repetition counts and the actual weight are present but the target
        // weight is null, that is when the actual tonnage can be computed and the target tonnage
        // would fall back to 0.0.
        if (getTarget_repetitions() != null && getActual_repetitions() != null && getTarget_weight() == null && getActual_weight() != null)
            return true;
        else return false;
    }

    public boolean isIntervalTraining() {
        List<TrainingInterval> intervalList = getTrainingIntervalList();
        // An empty interval list counts as "not interval training"; the getter throws DaoException
        // if the entity is detached and the list is not yet loaded.
        return intervalList != null && intervalList.size() > 0;
    }

    /**
     * The value is chosen by getParameterType from which target strings are present.
     */
    public enum ParameterType{NONE, TIME_ONLY, REPETITIONS_ONLY, DISTANCE_ONLY, REPETITIONS_AND_CADENCE, DISTANCE_AND_CADENCE}
}
