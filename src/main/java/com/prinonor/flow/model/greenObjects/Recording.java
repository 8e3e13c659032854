/*
 * Holds one recording row: its type string, local and server ids, the local id and type of the
 * holder it belongs to, a parameters JSON string and a sync time, with Gson sending server_id as
 * "id". Related objects load lazily through a DaoSession that __setDaoSession attaches. The to-one
 * recording and the linked Record list are cached after their first load. Relation getters,
 * delete, update, refresh and the heart-rate helpers all need an attached session first, or they
 * throw DaoException.
 */
package com.prinonor.flow.model.greenObjects;

import com.google.gson.annotations.SerializedName;
import com.prinonor.flow.model.transferObjects.RecordingParametersDto;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

public class Recording {

    // Recordable types
    public static final String RECORDABLE_TYPE_ENDURANCE = "EnduranceUnit";
    public static final String RECORDABLE_TYPE_TRAINING_PLAN = "PlanUnit";
    // Recording holder types
    public static final String RECORDING_HOLDER_GROUP = "IntervalGroup";
    /**
     * getHolderDto switches on these holder type values; any other value falls back to the session
     * lookup.
     */
    public static final String RECORDING_HOLDER_SESSION = "Session";
    /**
     * Local database key; transient, so Gson leaves it out and server_id is the value sent as
     * "id".
     */
    private transient Long id;
    @SerializedName("id")
    private Long server_id;
    /**
     * Local key of the owning holder; RecordingHolder queries pair it with holder_type to find a
     * holder's recordings, and getRecording resolves it.
     */
    private transient Long recordable_id;
    private transient String holder_type;
    @SerializedName("recordable_id")
    private Long recordable_server_id;
    private String recording_type;
    private String recordable_type;
    /**
     * parameters_json and synced_at are transient, so Gson neither writes nor reads them; they
     * live only in the local row.
     */
    private transient String parameters_json;
    private transient Date synced_at;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient RecordingDao myDao;

    private Recording recording;
    private Long recording__resolvedKey;

    private List<Record> linkedRecords;

    public Recording() {
    }

    public Recording(Long id) {
        this.id = id;
    }

    public Recording(Long id, Long server_id, Long recordable_id, String holder_type, Long recordable_server_id, String recording_type, String recordable_type, String parameters_json, Date synced_at) {
        this.id = id;
        this.server_id = server_id;
        this.recordable_id = recordable_id;
        this.holder_type = holder_type;
        this.recordable_server_id = recordable_server_id;
        this.recording_type = recording_type;
        this.recordable_type = recordable_type;
        this.parameters_json = parameters_json;
        this.synced_at = synced_at;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also nulls myDao, after which delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getRecordingDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServer_id() {
        return server_id;
    }

    public void setServer_id(Long server_id) {
        this.server_id = server_id;
    }

    public Long getRecordable_id() {
        return recordable_id;
    }

    public void setRecordable_id(Long recordable_id) {
        this.recordable_id = recordable_id;
    }

    public String getHolder_type() {
        return holder_type;
    }

    public void setHolder_type(String holder_type) {
        this.holder_type = holder_type;
    }

    public Long getRecordable_server_id() {
        return recordable_server_id;
    }

    public void setRecordable_server_id(Long recordable_server_id) {
        this.recordable_server_id = recordable_server_id;
    }

    public String getRecording_type() {
        return recording_type;
    }

    public void setRecording_type(String recording_type) {
        this.recording_type = recording_type;
    }

    public String getRecordable_type() {
        return recordable_type;
    }

    public void setRecordable_type(String recordable_type) {
        this.recordable_type = recordable_type;
    }

    public String getParameters_json() {
        return parameters_json;
    }

    public void setParameters_json(String parameters_json) {
        this.parameters_json = parameters_json;
    }

    public Date getSynced_at() {
        return synced_at;
    }

    public void setSynced_at(Date synced_at) {
        this.synced_at = synced_at;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Recording getRecording() {
        // Reloads whenever recordable_id differs from the last resolved key, e.g. resolved for 5
        // then recordable_id set to 7 triggers a new load; a null key never counts as resolved, so
        // it is queried on every call.
        Long __key = this.recordable_id;
        if (recording__resolvedKey == null || !recording__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordingDao targetDao = daoSession.getRecordingDao();
            // Loads through RecordingDao, so the result is the Recording whose local id equals
            // recordable_id.
            Recording recordingNew = targetDao.load(__key);
            // Only the assignment is locked; the load runs outside it, so two racing threads may
            // both query and the later result stays.
            synchronized (this) {
                recording = recordingNew;
                recording__resolvedKey = __key;
            }
        }
        return recording;
    }

    public void setRecording(Recording recording) {
        synchronized (this) {
            this.recording = recording;
            // Marking the key resolved here lets the next getRecording return this object without
            // a query; null clears the foreign key.
            recordable_id = recording == null ? null : recording.getId();
            recording__resolvedKey = recordable_id;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Record> getLinkedRecords() {
        // The list stays cached until resetLinkedRecords, so records stored later are not seen
        // before that.
        if (linkedRecords == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordDao targetDao = daoSession.getRecordDao();
            List<Record> linkedRecordsNew = targetDao._queryRecording_LinkedRecords(id);
            synchronized (this) {
                // Second null check inside the lock: if another thread stored a list first, that
                // list is kept and this query's result dropped.
                if (linkedRecords == null) {
                    linkedRecords = linkedRecordsNew;
                }
            }
        }
        return linkedRecords;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLinkedRecords() {
        linkedRecords = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Works only after __setDaoSession received a non-null session.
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
        myDao.refresh(this);
    }

    /*     - - - - - BEGIN CUSTOM EXTENSION */

    public enum Type {
        HEART_RATE("heart_rate"),
        ALTITUDE("altitude"),
        GPS("gps"),
        SPEED("speed"),
        PACE("pace"),
        PAUSE("pause");

        /**
         * Text stored in recording_type and matched by RecordingHolder.getRecording queries.
         */
        public final String id;

        private Type(String id) {
            this.id = id;
        }
    }

    /**
     * Not transient, so Gson includes it when serialising, unlike parameters_json.
     */
    protected RecordingParametersDto parameters;

    /**
     * Sets only recording_type; every id stays null until set.
     */
    public Recording(Type recordingType) {
        recording_type = recordingType.id;
    }

    public void setRecording_type(Type type) {
        this.setRecording_type(type.id);
    }

    /**
     * Mean of getHr over the linked records, e.g. 120, 130 and 140 give 390 / 3 = 130; no records
     * gives 0.
     */
    public double calculateAverageHeartRate(){
        List<Record> records = this.getLinkedRecords();
        if(records != null && records.size() > 0) {
            double hrSum = 0;
            for (Record rec : records) {
                hrSum += (double) rec.getHr();
            }
            return hrSum / (double) records.size();
        }
        return 0;
    }

    public double calculateMaxHeartRate(){
        List<Record> records = this.getLinkedRecords();
        if(records != null && records.size() > 0) {
            // Starting from 0 means the result is never below 0, so readings that are all zero
            // return 0 just as an empty list does.
            double hrMax = 0;
            for (Record rec : records) {
                double currHr = (double) rec.getHr();
                if(currHr > hrMax) hrMax = currHr;
            }
            return hrMax;
        }
        return 0;
    }

    /*     - - - - - END CUSTOM EXTENSION */

}
