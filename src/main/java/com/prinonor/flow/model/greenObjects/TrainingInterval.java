/*
 * Stores one interval of a training plan exercise: its kind with a target value, a free-interval
 * kind and value, an order_timestamp and an endurance zone kept as JSON text. The owning exercise
 * is reached through training_plan_exercise_id as a lazily loaded to-one relation, cached with the
 * key it was loaded for and reloaded when that key changes. __setDaoSession must attach a session
 * before the relation getter or delete, update and refresh are used; otherwise they throw
 * DaoException.
 */
package com.prinonor.flow.model.greenObjects;

import com.prinonor.flow.model.transferObjects.EnduranceZoneDto;

import de.greenrobot.dao.DaoException;

/**
 * Represents a training interval object.
 * <p/>
 * {@link TrainingInterval}s are part of a {@link TrainingPlanExercise}.
 */
public class TrainingInterval {

    private Long id;
    private String interval_kind;
    private Float target_value;
    private String free_interval_kind;
    private Float free_interval_value;
    /**
     * Foreign key to the owning exercise; setTrainingPlanExercise keeps it in step with the cached
     * exercise.
     */
    private Long training_plan_exercise_id;
    private Double order_timestamp;
    /**
     * Transient, so Gson skips it; endurance_zone at the end of the class is the non-transient
     * field Gson does include.
     */
    private transient String endurance_zone_json;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient TrainingIntervalDao myDao;

    private TrainingPlanExercise trainingPlanExercise;
    /**
     * Key the cached exercise was loaded for; a mismatch with training_plan_exercise_id forces a
     * reload.
     */
    private Long trainingPlanExercise__resolvedKey;

    public TrainingInterval() {
    }

    public TrainingInterval(Long id) {
        this.id = id;
    }

    public TrainingInterval(Long id, String interval_kind, Float target_value, String free_interval_kind, Float free_interval_value, Long training_plan_exercise_id, Double order_timestamp, String endurance_zone_json) {
        this.id = id;
        this.interval_kind = interval_kind;
        this.target_value = target_value;
        this.free_interval_kind = free_interval_kind;
        this.free_interval_value = free_interval_value;
        this.training_plan_exercise_id = training_plan_exercise_id;
        this.order_timestamp = order_timestamp;
        this.endurance_zone_json = endurance_zone_json;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session nulls myDao, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getTrainingIntervalDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInterval_kind() {
        return interval_kind;
    }

    public void setInterval_kind(String interval_kind) {
        this.interval_kind = interval_kind;
    }

    public Float getTarget_value() {
        return target_value;
    }

    public void setTarget_value(Float target_value) {
        this.target_value = target_value;
    }

    public String getFree_interval_kind() {
        return free_interval_kind;
    }

    public void setFree_interval_kind(String free_interval_kind) {
        this.free_interval_kind = free_interval_kind;
    }

    public Float getFree_interval_value() {
        return free_interval_value;
    }

    public void setFree_interval_value(Float free_interval_value) {
        this.free_interval_value = free_interval_value;
    }

    public Long getTraining_plan_exercise_id() {
        return training_plan_exercise_id;
    }

    public void setTraining_plan_exercise_id(Long training_plan_exercise_id) {
        this.training_plan_exercise_id = training_plan_exercise_id;
    }

    public Double getOrder_timestamp() {
        return order_timestamp;
    }

    public void setOrder_timestamp(Double order_timestamp) {
        this.order_timestamp = order_timestamp;
    }

    public String getEndurance_zone_json() {
        return endurance_zone_json;
    }

    public void setEndurance_zone_json(String endurance_zone_json) {
        this.endurance_zone_json = endurance_zone_json;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public TrainingPlanExercise getTrainingPlanExercise() {
        Long __key = this.training_plan_exercise_id;
        // E.g. resolved for exercise 3, then setTraining_plan_exercise_id(8) makes this call load
        // exercise 8; a null key never counts as resolved and is queried each time.
        if (trainingPlanExercise__resolvedKey == null || !trainingPlanExercise__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingPlanExerciseDao targetDao = daoSession.getTrainingPlanExerciseDao();
            TrainingPlanExercise trainingPlanExerciseNew = targetDao.load(__key);
            // The query runs unlocked; only the cached object and its key are set together under
            // the lock.
            synchronized (this) {
                trainingPlanExercise = trainingPlanExerciseNew;
                trainingPlanExercise__resolvedKey = __key;
            }
        }
        return trainingPlanExercise;
    }

    public void setTrainingPlanExercise(TrainingPlanExercise trainingPlanExercise) {
        synchronized (this) {
            this.trainingPlanExercise = trainingPlanExercise;
            // Null clears the foreign key; an unsaved exercise has a null id with the same effect.
            training_plan_exercise_id = trainingPlanExercise == null ? null : trainingPlanExercise.getId();
            trainingPlanExercise__resolvedKey = training_plan_exercise_id;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, update and refresh each need myDao from an attached session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this object's fields from its database row, overwriting unsaved changes.
        myDao.refresh(this);
    }

    /*     - - - - - BEGIN CUSTOM EXTENSION */

    protected EnduranceZoneDto endurance_zone;

    /*     - - - - - END CUSTOM EXTENSION */
}
