/*
 * Represents one row of TRAININGS_PLAN_CIRCUIT and links it to its parent TrainingsPlanGroup and
 * to its child TrainingsPlanSet rows, both loaded lazily through the attached DaoSession. The
 * session and its circuit DAO arrive together through __setDaoSession. Until that call, the
 * relation getters and update throw DaoException. The group is cached per parent_id, and the set
 * list stays cached until resetTrainingsPlanSetList. getDisplayNameExpertMode and
 * hasSingleExerciseWithPauses read these fields and relations to decide how the expert-mode
 * exercise list shows the circuit.
 */
package com.prinonor.flow.model.greenObjects;

import android.content.Context;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Entity mapped to table "TRAININGS_PLAN_CIRCUIT".
 */
public class TrainingsPlanCircuit {

    private Long id;
    /**
     * Foreign key to the parent group; getTrainingsPlanGroup loads the group by this value.
     */
    private Long parent_id;
    private Date created_at;
    private String description;
    private Date finished_at;
    private String name;
    private Integer number;
    private Integer parent_number;
    private Boolean skipped;
    private Date started_at;
    /**
     * Transient, so Java serialization leaves it out while the other dates are kept.
     */
    private transient Date synced_at;
    private String type;
    private Date updated_at;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TrainingsPlanCircuitDao myDao;

    /**
     * Cached parent group, valid only while trainingsPlanGroup__resolvedKey still equals
     * parent_id.
     */
    private TrainingsPlanGroup trainingsPlanGroup;
    /**
     * The parent_id value that the cached group was loaded for.
     */
    private Long trainingsPlanGroup__resolvedKey;

    /**
     * Null means not loaded yet or reset; the next call to getTrainingsPlanSetList then queries
     * the sets again.
     */
    private List<TrainingsPlanSet> trainingsPlanSetList;

    public TrainingsPlanCircuit() {
    }

    public TrainingsPlanCircuit(Long id) {
        this.id = id;
    }

    public TrainingsPlanCircuit(Long id, Long parent_id, Date created_at, String description, Date finished_at, String name, Integer number, Integer parent_number, Boolean skipped, Date started_at, Date synced_at, String type, Date updated_at) {
        this.id = id;
        this.parent_id = parent_id;
        this.created_at = created_at;
        this.description = description;
        this.finished_at = finished_at;
        this.name = name;
        this.number = number;
        this.parent_number = parent_number;
        this.skipped = skipped;
        this.started_at = started_at;
        this.synced_at = synced_at;
        this.type = type;
        this.updated_at = updated_at;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Both fields follow the session. Passing null detaches the entity, so update and the
        // relation loaders throw until a session is set again.
        myDao = daoSession != null ? daoSession.getTrainingsPlanCircuitDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParent_id() {
        return parent_id;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getFinished_at() {
        return finished_at;
    }

    public void setFinished_at(Date finished_at) {
        this.finished_at = finished_at;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Integer getParent_number() {
        return parent_number;
    }

    public void setParent_number(Integer parent_number) {
        this.parent_number = parent_number;
    }

    public Boolean getSkipped() {
        return skipped;
    }

    public void setSkipped(Boolean skipped) {
        this.skipped = skipped;
    }

    public Date getStarted_at() {
        return started_at;
    }

    public void setStarted_at(Date started_at) {
        this.started_at = started_at;
    }

    public Date getSynced_at() {
        return synced_at;
    }

    public void setSynced_at(Date synced_at) {
        this.synced_at = synced_at;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    /** To-one relationship, resolved on first access. */
    public TrainingsPlanGroup getTrainingsPlanGroup() {
        Long __key = this.parent_id;
        // The cache is checked by key, not just filled once. For example, after loading for
        // parent_id 5, setting parent_id to 7 makes the next call load group 7. While parent_id is
        // null, the resolved key stays null, so every call goes back to the DAO.
        if (trainingsPlanGroup__resolvedKey == null || !trainingsPlanGroup__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingsPlanGroupDao targetDao = daoSession.getTrainingsPlanGroupDao();
            // The load runs outside the lock; the lock only makes sure the group and its key are
            // stored together.
            TrainingsPlanGroup trainingsPlanGroupNew = targetDao.load(__key);
            synchronized (this) {
                trainingsPlanGroup = trainingsPlanGroupNew;
                trainingsPlanGroup__resolvedKey = __key;
            }
        }
        return trainingsPlanGroup;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<TrainingsPlanSet> getTrainingsPlanSetList() {
        if (trainingsPlanSetList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingsPlanSetDao targetDao = daoSession.getTrainingsPlanSetDao();
            // Queries the sets whose circuit reference equals this circuit's id.
            List<TrainingsPlanSet> trainingsPlanSetListNew = targetDao._queryTrainingsPlanCircuit_TrainingsPlanSetList(id);
            synchronized (this) {
                // The null check is repeated under the lock, so when two threads load at once the
                // first list stored wins and the other result is dropped.
                if (trainingsPlanSetList == null) {
                    trainingsPlanSetList = trainingsPlanSetListNew;
                }
            }
        }
        return trainingsPlanSetList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTrainingsPlanSetList() {
        // Callers must reset after sets are added or removed in the database, otherwise the cached
        // list stays stale.
        trainingsPlanSetList = null;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes all current field values to this circuit's row, matched by id.
        myDao.update(this);
    }

    /**
     * The circuit's name, or an empty string for an unnamed circuit, which then gets no header in
     * the exercise list.
     */
    public String getDisplayName(Context context) {
        // The context is not used, so the result is always the same as getDisplayNameExpertMode.
        return getDisplayNameExpertMode();
    }

    /**
     * Never null: the expert-mode list checks the result with isEmpty.
     */
    public String getDisplayNameExpertMode() {
        // A null or empty name both give an empty string.
        return StringUtils.isNotEmpty(getName()) ? getName() : "";
    }

    /**
     * True when the circuit, over all its sets and slots, holds one and the same exercise and at
     * least one pause besides it. The expert-mode list then shows the circuit as a single line.
     */
    public boolean hasSingleExerciseWithPauses() {
        // The first non-pause exercise found fixes the id that every later non-pause exercise must
        // match.
        Long exerciseId = null;
        boolean hasPause = false;
        // getTrainingsPlanSetList throws DaoException on a detached circuit, so this check needs
        // an attached entity.
        for (TrainingsPlanSet set : getTrainingsPlanSetList()) {
            for (TrainingPlanExerciseSlot slot : set.getTrainingPlanExerciseSlotList()) {
                for (TrainingPlanExercise tpExercise : slot.getTrainingPlanExerciseList()) {
                    // Pauses only set the flag and are never compared with the exercise id.
                    if (tpExercise.isLinkedExercisePause()) {
                        hasPause = true;
                    } else if (exerciseId == null) {
                        exerciseId = tpExercise.getExercise_id();
                    } else if (!exerciseId.equals(tpExercise.getExercise_id())) {
                        // A second, different exercise ends the scan at once with false.
                        return false;
                    }
                }
            }
        }
        // Traces: exercises A, pause, A give true; A and B return false at B; a lone A gives false
        // because there is no pause; pauses alone give false because no exercise id was set.
        return hasPause && exerciseId != null;
    }
}
