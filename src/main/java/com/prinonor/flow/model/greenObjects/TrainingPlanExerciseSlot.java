/*
 * Persists one exercise slot of a training plan set, covering its ordering number, exchange
 * information, start, finish and skip state, and the trainer and athlete comments. The slot is a
 * TrainingEntity, and the status helpers derive "finished" and "unfinished" from its timestamps
 * and skipped flag. The parent set and the child list of plan exercises are loaded lazily through
 * the DaoSession injected by __setDaoSession and then cached. Relation getters, the comment check
 * and delete, update and refresh all throw DaoException until a session has been injected.
 */
package com.prinonor.flow.model.greenObjects;

import com.prinonor.flow.interfaces.TrainingEntity;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Entity mapped to table TRAINING_PLAN_EXERCISE_SLOT.
 */
public class TrainingPlanExerciseSlot implements TrainingEntity{

    private Long id;
    private Long trainings_plan_set_id;
    private java.util.Date created_at;
    private String exchange_reason;
    private Boolean exchangeable;
    private Integer exercise_number;
    /**
     * Being transient, this value is skipped by Java serialization even though the full
     * constructor sets it.
     */
    private transient Integer original_exercise_number;
    private java.util.Date finished_at;
    private Boolean skipped;
    private java.util.Date started_at;
    private transient java.util.Date synced_at;
    private java.util.Date updated_at;
    private String trainer_comment;
    private String athlete_comment;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TrainingPlanExerciseSlotDao myDao;

    private TrainingsPlanSet trainingsPlanSet;
    /**
     * Holds the trainings_plan_set_id that trainingsPlanSet was loaded for; a mismatch causes
     * getTrainingsPlanSet to reload.
     */
    private Long trainingsPlanSet__resolvedKey;

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    private List<TrainingPlanExercise> trainingPlanExerciseList;

    public TrainingPlanExerciseSlot() {
    }

    public TrainingPlanExerciseSlot(Long id) {
        this.id = id;
    }

    public TrainingPlanExerciseSlot(Long id, Long trainings_plan_set_id, java.util.Date created_at, String exchange_reason, Boolean exchangeable, Integer exercise_number, Integer original_exercise_number, java.util.Date finished_at, Boolean skipped, java.util.Date started_at, java.util.Date synced_at, java.util.Date updated_at, String trainer_comment, String athlete_comment) {
        this.id = id;
        this.trainings_plan_set_id = trainings_plan_set_id;
        this.created_at = created_at;
        this.exchange_reason = exchange_reason;
        this.exchangeable = exchangeable;
        this.exercise_number = exercise_number;
        this.original_exercise_number = original_exercise_number;
        this.finished_at = finished_at;
        this.skipped = skipped;
        this.started_at = started_at;
        this.synced_at = synced_at;
        this.updated_at = updated_at;
        this.trainer_comment = trainer_comment;
        this.athlete_comment = athlete_comment;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getTrainingPlanExerciseSlotDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTrainings_plan_set_id() {
        return trainings_plan_set_id;
    }

    public void setTrainings_plan_set_id(Long trainings_plan_set_id) {
        this.trainings_plan_set_id = trainings_plan_set_id;
    }

    public java.util.Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(java.util.Date created_at) {
        this.created_at = created_at;
    }

    public String getExchange_reason() {
        return exchange_reason;
    }

    public void setExchange_reason(String exchange_reason) {
        this.exchange_reason = exchange_reason;
    }

    public Boolean getExchangeable() {
        return exchangeable;
    }

    public void setExchangeable(Boolean exchangeable) {
        this.exchangeable = exchangeable;
    }

    public Integer getExercise_number() {
        return exercise_number;
    }

    public void setExercise_number(Integer exercise_number) {
        this.exercise_number = exercise_number;
    }

    public Integer getOriginal_exercise_number() {
        return original_exercise_number;
    }

    public void setOriginal_exercise_number(Integer original_exercise_number) {
        this.original_exercise_number = original_exercise_number;
    }

    @Override
    public java.util.Date getFinished_at() {
        return finished_at;
    }

    @Override
    public void setFinished_at(java.util.Date finished_at) {
        this.finished_at = finished_at;
    }

    @Override
    public Boolean getSkipped() {
        return skipped;
    }

    @Override
    public void setSkipped(Boolean skipped) {
        this.skipped = skipped;
    }

    @Override
    public java.util.Date getStarted_at() {
        return started_at;
    }

    @Override
    public void setStarted_at(java.util.Date started_at) {
        this.started_at = started_at;
    }

    @Override
    public java.util.Date getSynced_at() {
        return synced_at;
    }

    @Override
    public void setSynced_at(java.util.Date synced_at) {
        this.synced_at = synced_at;
    }

    public java.util.Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(java.util.Date updated_at) {
        this.updated_at = updated_at;
    }

    public String getTrainer_comment() {
        return trainer_comment;
    }

    public void setTrainer_comment(String trainer_comment) {
        this.trainer_comment = trainer_comment;
    }

    public String getAthlete_comment() {
        return athlete_comment;
    }

    public void setAthlete_comment(String athlete_comment) {
        this.athlete_comment = athlete_comment;
    }

    /** To-one relationship, resolved on first access. */
    public TrainingsPlanSet getTrainingsPlanSet() {
        Long __key = this.trainings_plan_set_id;
        // Reloads when nothing has been resolved yet or the set foreign key changed; a null
        // foreign key keeps the resolved key null, so each call reloads.
        if (trainingsPlanSet__resolvedKey == null || !trainingsPlanSet__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingsPlanSetDao targetDao = daoSession.getTrainingsPlanSetDao();
            // The load happens outside the lock, and only the paired field update is synchronized.
            TrainingsPlanSet trainingsPlanSetNew = targetDao.load(__key);
            synchronized (this) {
                trainingsPlanSet = trainingsPlanSetNew;
            	trainingsPlanSet__resolvedKey = __key;
            }
        }
        return trainingsPlanSet;
    }

    public void setTrainingsPlanSet(TrainingsPlanSet trainingsPlanSet) {
        synchronized (this) {
            this.trainingsPlanSet = trainingsPlanSet;
            // Setting the set also rewrites trainings_plan_set_id and marks it as resolved, so the
            // next getter skips the DAO.
            trainings_plan_set_id = trainingsPlanSet == null ? null : trainingsPlanSet.getId();
            trainingsPlanSet__resolvedKey = trainings_plan_set_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TrainingPlanExercise> getTrainingPlanExerciseList() {
        if (trainingPlanExerciseList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingPlanExerciseDao targetDao = daoSession.getTrainingPlanExerciseDao();
            // Queries the exercises by this slot's own id; the locked second null check below
            // keeps the first stored list if two threads load at once.
            List<TrainingPlanExercise> trainingPlanExerciseListNew = targetDao._queryTrainingPlanExerciseSlot_TrainingPlanExerciseList(id);
            synchronized (this) {
                if(trainingPlanExerciseList == null) {
                    trainingPlanExerciseList = trainingPlanExerciseListNew;
                }
            }
        }
        return trainingPlanExerciseList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTrainingPlanExerciseList() {
        // After this reset the next getTrainingPlanExerciseList call queries the DAO again.
        trainingPlanExerciseList = null;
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

    public boolean hasTrainerComment() {
        // Throws when the entity is detached, even though the answer is read only from
        // trainer_comment; a null or "" comment yields false.
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return StringUtils.isNotEmpty(getTrainer_comment());
    }

    public List<TrainingPlanExerciseSlot> getTrainingPlanExerciseSlotList() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Loads the parent set directly through its DAO by trainings_plan_set_id instead of going
        // through the cached getTrainingsPlanSet, then returns that set's slot list.
        TrainingsPlanSetDao setDao = daoSession.getTrainingsPlanSetDao();
        TrainingsPlanSet set = setDao.load(this.getTrainings_plan_set_id());
        List<TrainingPlanExerciseSlot> slots =
                set.getTrainingPlanExerciseSlotList();
        return slots;
    }

    /** A {@link TrainingEntity} is finished when finished_at is set */
    public boolean isFinished() {
        // Only finished_at decides this, so a skipped slot without finished_at does not count as
        // finished.
        return this.getFinished_at() != null;
    }

    /** A {@link TrainingEntity} is unfinished when started_at or finished_at is not set
     * and it was not skipped */
    public boolean isUnfinished() {
        // With started_at set, finished_at null and skipped null, this returns true, and skipped
        // true always gives false; with finished_at set but started_at null and not skipped, both
        // isFinished and isUnfinished return true.
        return (this.getStarted_at() == null || this.getFinished_at() == null)
                && (this.getSkipped() == null || !this.getSkipped());
    }

}
