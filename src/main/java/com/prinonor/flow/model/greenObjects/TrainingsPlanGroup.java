/*
 * Persists one group of a training plan as a row-backed entity that sits between a parent session
 * and its child circuits. Scalar columns are plain fields, while the session and circuit relations
 * are loaded lazily through an attached DAO session and cached on the instance. Persistence calls
 * and relation getters need `__setDaoSession` to have attached a session first, or they throw. The
 * class also supplies display names, recording-holder identity, and a check for whether the group
 * holds a single interval exercise.
 */
package com.prinonor.flow.model.greenObjects;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.prinonor.androidflow.R;
import com.prinonor.flow.interfaces.JSONObjectTransformable;
import com.prinonor.flow.interfaces.TrainingEntity;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TrainingsPlanGroup extends RecordingHolder implements TrainingEntity {

    private Long id;

    /**
     * Local database key of the parent session; `transient` keeps it out of Gson output, and it is
     * the key `getTrainingsPlanSession` resolves.
     */
    private transient Long parent_id;
    /**
     * The serialized "parent_id" property maps to this server-side parent key rather than the
     * local `parent_id` field.
     */
    @SerializedName("parent_id")
    private Long parent_server_id;
    private Date created_at;
    private String description;
    private Date finished_at;
    private String name;
    private Integer number;
    private Integer parent_number;
    private Boolean skipped;
    private Date started_at;
    /**
     * `transient` keeps this sync timestamp out of Gson serialization, like the other transient
     * columns here.
     */
    private transient Date synced_at;
    private String type;
    private Date updated_at;
    private Double distance;
    private Long actual_time;
    private transient String aggregated_results_json;

    private transient DaoSession daoSession;
    private transient TrainingsPlanGroupDao myDao;

    private TrainingsPlanSession trainingsPlanSession;
    /**
     * The `parent_id` value the cached session was loaded for; a mismatch with the current
     * `parent_id` forces a reload.
     */
    private Long trainingsPlanSession__resolvedKey;

    /**
     * Null means not yet loaded or reset; the getter fills it on the next call.
     */
    private List<TrainingsPlanCircuit> trainingsPlanCircuitList;

    public TrainingsPlanGroup() {
    }

    public TrainingsPlanGroup(Long id) {
        this.id = id;
    }

    /**
     * Copies every column value; the relation caches stay empty and load on first access.
     */
    public TrainingsPlanGroup(Long id, Long parent_id, Long parent_server_id, Date created_at, String description, Date finished_at, String name, Integer number, Integer parent_number, Boolean skipped, Date started_at, Date synced_at, String type, Date updated_at, Double distance, Long actual_time, String aggregated_results_json) {
        this.id = id;
        this.parent_id = parent_id;
        this.parent_server_id = parent_server_id;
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
        this.distance = distance;
        this.actual_time = actual_time;
        this.aggregated_results_json = aggregated_results_json;
    }

    /**
     * Attaches this entity to a DAO session; a null session detaches it.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null `myDao` is what makes `delete`, `update` and `refresh` throw `DaoException`.
        myDao = daoSession != null ? daoSession.getTrainingsPlanGroupDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getParent_id() {
        return parent_id;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
    }

    public Long getParent_server_id() {
        return parent_server_id;
    }

    public void setParent_server_id(Long parent_server_id) {
        this.parent_server_id = parent_server_id;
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

    @Override
    public Date getFinished_at() {
        return finished_at;
    }

    @Override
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

    @Override
    public Boolean getSkipped() {
        return skipped;
    }

    @Override
    public void setSkipped(Boolean skipped) {
        this.skipped = skipped;
    }

    @Override
    public Date getStarted_at() {
        return started_at;
    }

    @Override
    public void setStarted_at(Date started_at) {
        this.started_at = started_at;
    }

    @Override
    public Date getSynced_at() {
        return synced_at;
    }

    @Override
    public void setSynced_at(Date synced_at) {
        this.synced_at = synced_at;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public Double getDistance() {
        return distance;
    }

    @Override
    public void setDistance(Double distance) {
        this.distance = distance;
    }

    @Override
    public Long getActual_time() {
        return actual_time;
    }

    @Override
    public void setActual_time(Long actual_time) {
        this.actual_time = actual_time;
    }

    @Override
    public String getAggregated_results_json() {
        return aggregated_results_json;
    }

    @Override
    public void setAggregated_results_json(String aggregated_results_json) {
        this.aggregated_results_json = aggregated_results_json;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public TrainingsPlanSession getTrainingsPlanSession() {
        Long __key = this.parent_id;
        // The session reloads when nothing has been resolved yet or `parent_id` has changed. For
        // example, with a cache resolved for key 5, calling `setParent_id(7)` makes the next call
        // load key 7.
        if (trainingsPlanSession__resolvedKey == null || !trainingsPlanSession__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingsPlanSessionDao targetDao = daoSession.getTrainingsPlanSessionDao();
            // The load runs outside the lock, so two threads may both query. The later write
            // simply replaces the earlier one.
            TrainingsPlanSession trainingsPlanSessionNew = targetDao.load(__key);
            // Object and key are assigned together so the cached session always matches its
            // recorded key.
            synchronized (this) {
                trainingsPlanSession = trainingsPlanSessionNew;
                trainingsPlanSession__resolvedKey = __key;
            }
        }
        return trainingsPlanSession;
    }

    public void setTrainingsPlanSession(TrainingsPlanSession trainingsPlanSession) {
        synchronized (this) {
            this.trainingsPlanSession = trainingsPlanSession;
            // Setting the object also updates `parent_id` and the resolved key. The next
            // `getTrainingsPlanSession` then returns this object without a query, and null clears
            // both keys.
            parent_id = trainingsPlanSession == null ? null : trainingsPlanSession.getId();
            trainingsPlanSession__resolvedKey = parent_id;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<TrainingsPlanCircuit> getTrainingsPlanCircuitList() {
        // Once filled, the list is returned unchanged on later calls, even if circuit rows change,
        // until `resetTrainingsPlanCircuitList` clears it.
        if (trainingsPlanCircuitList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingsPlanCircuitDao targetDao = daoSession.getTrainingsPlanCircuitDao();
            // Circuits are queried by this group's `id`, so a group without an id cannot find its
            // children.
            List<TrainingsPlanCircuit> trainingsPlanCircuitListNew = targetDao._queryTrainingsPlanGroup_TrainingsPlanCircuitList(id);
            synchronized (this) {
                // Rechecked under the lock because another thread may have stored a list while
                // this one queried; the first stored list wins.
                if (trainingsPlanCircuitList == null) {
                    trainingsPlanCircuitList = trainingsPlanCircuitListNew;
                }
            }
        }
        return trainingsPlanCircuitList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetTrainingsPlanCircuitList() {
        // Clearing the cache makes the next getter call re-query circuits for this group's `id`.
        trainingsPlanCircuitList = null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    @Override
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    @Override
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Refreshes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    @Override
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public void createMetaDataWith(JSONObjectTransformable deviceData) {
    }

    @Override
    public String getDeviceModel() {
        return "";
    }

    @Override
    public String getDisplayName(Context context) {
        // Uses the name when it is non-empty; otherwise it builds the localized group label plus
        // the number, so number 3 yields the label followed by " 3".
        return StringUtils.isNotEmpty(getName()) ? getName() : context.getString(R.string.group) + " " + getNumber();
    }

    public String getDisplayNameExpertMode() {
        // Unlike `getDisplayName`, a missing name gives an empty string instead of a numbered
        // label.
        return StringUtils.isNotEmpty(getName()) ? getName() : "";
    }

    @Override
    public Long getServer_id() {
        // Server id and local id share the `id` field, so `setServer_id` overwrites the local key
        // as well.
        return this.getId();
    }

    @Override
    public void setServer_id(Long id) {
        this.setId(id);
    }

    @Override
    public String getRecordingHolderType() {
        // Constant type tag reported for every group, independent of the `type` column.
        return "IntervalGroup";
    }

    @Override
    public Long getSessionId() {
        // Returns the local parent key, not `parent_server_id`.
        return this.getParent_id();
    }

    /**
     * True only when the whole circuit, set, slot and exercise tree holds exactly one exercise and
     * that exercise is an interval training. Each level is read through a lazy list getter, so the
     * entity tree must be attached to a DAO session.
     */
    public boolean isTrainingPlanIntervalGroup() {
        boolean isIntervalTraining = false;
        int exerciseCount = 0;

        for (TrainingsPlanCircuit circuit : getTrainingsPlanCircuitList()) {
            for (TrainingsPlanSet set : circuit.getTrainingsPlanSetList()) {
                for (TrainingPlanExerciseSlot slot : set.getTrainingPlanExerciseSlotList()) {
                    for (TrainingPlanExercise tpExercise : slot.getTrainingPlanExerciseList()) {
                        // Overwritten on each exercise, so it keeps only the last one's flag. That
                        // is enough because the result also requires the count to be exactly 1.
                        isIntervalTraining = tpExercise.isIntervalTraining();
                        exerciseCount++;
                    }
                }
            }
        }
        // For example, two interval exercises give count 2 and return false, and one non-interval
        // exercise returns false through the flag.
        return isIntervalTraining && (exerciseCount == 1);
    }
}
