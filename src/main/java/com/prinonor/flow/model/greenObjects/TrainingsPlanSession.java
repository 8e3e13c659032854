/*
 * A persisted training session entity in greenDAO style that holds its schedule, recorded results,
 * heart-rate range, meta data and sync state, and is serialized with Gson. Relation getters for
 * the training plan, endurance exercise and group list load lazily through the DaoSession given to
 * __setDaoSession, and delete, update and refresh need that same session. The finish methods set
 * the mode flags and the start and end times in memory and never persist them. The aggregate
 * methods each walk groups, circuits, sets and slots through a fresh DaoSession and then sum or
 * filter what they find.
 */
package com.prinonor.flow.model.greenObjects;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.exceptions.MetaDataException;
import com.prinonor.flow.interfaces.JSONObjectTransformable;
import com.prinonor.flow.interfaces.TrainingEntity;
import com.prinonor.flow.utils.AbortedSessionManager;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingsPlanSession extends RecordingHolder  implements TrainingEntity {

    /**
     * Value of type that marks a free endurance session; isFreeEnduranceSession compares type
     * against it exactly, case included.
     */
    public static final String SESSION_TYPE_ENDURANCE = "EnduranceTrainingSession";

    private static final String TAG = TrainingsPlanSession.class.getSimpleName();
    /**
     * Local database key, marked transient so Gson neither writes nor reads it; the JSON "id"
     * field maps to server_id below instead.
     */
    private transient Long id;
    private String name;
    private String description;
    private Integer number;
    private Integer parent_number;
    @SerializedName("id")
    private Long server_id;
    private Long training_plan_id;
    private Date created_at;
    private Date finished_at;
    private Date started_at;
    private Date updated_at;
    /**
     * Transient, so never sent to the server; finish() sets it back to null.
     */
    private transient Date synced_at;
    private Long exercise_identifier;
    private Double distance;
    private Long actual_time;
    private Date starts_at;
    private Date finishes_at;
    private Integer heart_rate_from;
    private Integer heart_rate_to;
    private String athlete_comment;
    private Boolean quick_finish;
    private Boolean expert_mode;
    /**
     * Transient like type and videos_available_offline below; these values live only in the local
     * store and never come from or go into Gson JSON.
     */
    private transient String aggregated_results_json;
    private JSONObject meta_data;
    private Boolean skipped;
    private Integer actual_exertion_rating;

    private transient String type;
    private transient Boolean videos_available_offline;

    /**
     * Key for which trainingPlan was last loaded; getTrainingPlan reloads whenever it differs from
     * training_plan_id.
     */
    private Long trainingPlan__resolvedKey;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TrainingsPlanSessionDao myDao;
    private TrainingPlan trainingPlan;
    private Long enduranceExercise__resolvedKey;
    private EnduranceExercise enduranceExercise;

    public TrainingsPlanSession() {
    }

    public TrainingsPlanSession(Long id) {
        this.id = id;
    }

    /**
     * Sets every column, transient ones included; the parameter order differs from the field
     * order, so positional calls must follow this signature exactly.
     */
    public TrainingsPlanSession(Long id, Long server_id, Long training_plan_id, Date created_at, String description, Date finished_at, String name, Integer number, Integer parent_number, Boolean skipped, Date started_at, Date synced_at, String type, Date updated_at, Long exercise_identifier, Double distance, Long actual_time, Date starts_at, Date finishes_at, Integer heart_rate_from, Integer heart_rate_to, String athlete_comment, Boolean videos_available_offline, Boolean quick_finish, Boolean expert_mode, String aggregated_results_json, JSONObject meta_data, Integer actual_exertion_rating) {
        this.id = id;
        this.server_id = server_id;
        this.training_plan_id = training_plan_id;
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
        this.exercise_identifier = exercise_identifier;
        this.distance = distance;
        this.actual_time = actual_time;
        this.starts_at = starts_at;
        this.finishes_at = finishes_at;
        this.heart_rate_from = heart_rate_from;
        this.heart_rate_to = heart_rate_to;
        this.athlete_comment = athlete_comment;
        this.videos_available_offline = videos_available_offline;
        this.quick_finish = quick_finish;
        this.expert_mode = expert_mode;
        this.aggregated_results_json = aggregated_results_json;
        this.meta_data = meta_data;
        this.actual_exertion_rating = actual_exertion_rating;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getTrainingsPlanSessionDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getServer_id() {
        return server_id;
    }

    @Override
    public void setServer_id(Long server_id) {
        this.server_id = server_id;
    }

    public Long getTraining_plan_id() {
        return training_plan_id;
    }

    public void setTraining_plan_id(Long training_plan_id) {
        this.training_plan_id = training_plan_id;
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

    public Long getExercise_identifier() {
        return exercise_identifier;
    }

    public void setExercise_identifier(Long exercise_identifier) {
        this.exercise_identifier = exercise_identifier;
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

    public Date getStarts_at() {
        return starts_at;
    }

    public void setStarts_at(Date starts_at) {
        this.starts_at = starts_at;
    }

    public Date getFinishes_at() {
        return finishes_at;
    }

    public void setFinishes_at(Date finishes_at) {
        this.finishes_at = finishes_at;
    }

    public Integer getHeart_rate_from() {
        return heart_rate_from;
    }

    public void setHeart_rate_from(Integer heart_rate_from) {
        this.heart_rate_from = heart_rate_from;
    }

    public Integer getHeart_rate_to() {
        return heart_rate_to;
    }

    public void setHeart_rate_to(Integer heart_rate_to) {
        this.heart_rate_to = heart_rate_to;
    }

    public String getAthlete_comment() {
        return athlete_comment;
    }

    public void setAthlete_comment(String athlete_comment) {
        this.athlete_comment = athlete_comment;
    }

    public Boolean getVideos_available_offline() {
        return videos_available_offline;
    }

    public void setVideos_available_offline(Boolean videos_available_offline) {
        this.videos_available_offline = videos_available_offline;
    }

    public Boolean getQuick_finish() {
        return quick_finish;
    }

    public void setQuick_finish(Boolean quick_finish) {
        this.quick_finish = quick_finish;
    }

    public Boolean getExpert_mode() {
        return expert_mode;
    }

    public void setExpert_mode(Boolean expert_mode) {
        this.expert_mode = expert_mode;
    }

    @Override
    public String getAggregated_results_json() {
        return aggregated_results_json;
    }

    @Override
    public void setAggregated_results_json(String aggregated_results_json) {
        this.aggregated_results_json = aggregated_results_json;
    }

    public JSONObject getMeta_data() {
        return meta_data;
    }

    public void setMeta_data(JSONObject meta_data) {
        this.meta_data = meta_data;
    }

    public Integer getActual_exertion_rating() {
        return actual_exertion_rating;
    }

    public void setActual_exertion_rating(Integer actual_exertion_rating) {
        this.actual_exertion_rating = actual_exertion_rating;
    }

    /** To-one relationship, resolved on first access. */
    public TrainingPlan getTrainingPlan() {
        Long __key = this.training_plan_id;
        // The cached plan is reused only while the resolved key equals training_plan_id. Example:
        // the plan is loaded for 5, then training_plan_id is set to 7; 5 is not equal to 7, so the
        // plan is loaded again. A null training_plan_id leaves the resolved key null, so every
        // call queries again.
        if (trainingPlan__resolvedKey == null || !trainingPlan__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingPlanDao targetDao = daoSession.getTrainingPlanDao();
            TrainingPlan trainingPlanNew = targetDao.load(__key);
            // The load runs outside the lock, and only the paired assignment is guarded, with the
            // same monitor that setTrainingPlan uses.
            synchronized (this) {
                trainingPlan = trainingPlanNew;
                trainingPlan__resolvedKey = __key;
            }
        }
        return trainingPlan;
    }

    public void setTrainingPlan(TrainingPlan trainingPlan) {
        synchronized (this) {
            this.trainingPlan = trainingPlan;
            // Keeps the foreign key and resolved key equal to the given plan's id, so the next
            // getTrainingPlan returns this object without a query; passing null clears both keys.
            training_plan_id = trainingPlan == null ? null : trainingPlan.getId();
            trainingPlan__resolvedKey = training_plan_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public EnduranceExercise getEnduranceExercise() {
        Long __key = this.exercise_identifier;
        // Same caching rule as getTrainingPlan, keyed on exercise_identifier: a change of
        // identifier forces a reload, and a null identifier queries on every call.
        if (enduranceExercise__resolvedKey == null || !enduranceExercise__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EnduranceExerciseDao targetDao = daoSession.getEnduranceExerciseDao();
            EnduranceExercise enduranceExerciseNew = targetDao.load(__key);
            synchronized (this) {
                enduranceExercise = enduranceExerciseNew;
                enduranceExercise__resolvedKey = __key;
            }
        }
        return enduranceExercise;
    }

    public void setEnduranceExercise(EnduranceExercise enduranceExercise) {
        synchronized (this) {
            this.enduranceExercise = enduranceExercise;
            // Writes the exercise's id into exercise_identifier, so assigning the object also
            // changes the stored foreign key.
            exercise_identifier = enduranceExercise == null ? null : enduranceExercise.getId();
            enduranceExercise__resolvedKey = exercise_identifier;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TrainingsPlanGroup> getTrainingsPlanGroupList() {
        // Loaded once and then reused until resetTrainingsPlanGroupList sets it back to null;
        // later changes to the groups in the database are not seen before that.
        if (trainingsPlanGroupList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingsPlanGroupDao targetDao = daoSession.getTrainingsPlanGroupDao();
            // Groups are matched by this session's local id, not by server_id.
            List<TrainingsPlanGroup> trainingsPlanGroupListNew = targetDao._queryTrainingsPlanSession_TrainingsPlanGroupList(id);
            synchronized (this) {
                // Checked again under the lock so that a list another thread cached first is kept
                // rather than replaced.
                if(trainingsPlanGroupList == null) {
                    trainingsPlanGroupList = trainingsPlanGroupListNew;
                }
            }
        }
        return trainingsPlanGroupList;
    }
    /**
     * A null value means the list is not loaded yet.
     */
    private List<TrainingsPlanGroup> trainingsPlanGroupList;

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTrainingsPlanGroupList() {
        trainingsPlanGroupList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    @Override
    public void delete() {
        // The entity must have been attached through __setDaoSession with a non-null session; the
        // same applies to update and refresh.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    @Override
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    @Override
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public String getDisplayName(Context context) {
        // A non-empty name wins. Otherwise the label is built from the localized session string
        // and the two numbers; for example, parent_number 2 and number 3 give that string followed
        // by " 2.3". Null numbers are printed as "null".
        return StringUtils.isNotEmpty(getName()) ? getName() : (context.getString(R.string.session) + " " + getParent_number() + "." + getNumber());
    }

    @Override
    public String getRecordingHolderType(){
        return "Session";
    }

    @Override
    public Long getSessionId() {
        // Reports the local id, not server_id.
        return getId();
    }

    /**
     * Of these values only EXPERT, QUICK and SKIPPED set a flag in finish; GUIDED and FREE leave
     * all three flags null.
     */
    public enum FinishingType {
        GUIDED,
        EXPERT,
        FREE,
        QUICK,
        SKIPPED
    }

    public void finish(FinishingType finishingType){
        // Clears the sync time whenever the session is finished, whatever the finishing type.
        synced_at = null;
        // Each flag is either true or null, never false. Example: QUICK sets quick_finish to true
        // and sets expert_mode and skipped to null, erasing any earlier value.
        this.expert_mode = finishingType == FinishingType.EXPERT ? true : null;
        this.quick_finish = finishingType == FinishingType.QUICK ? true : null;
        this.skipped = finishingType == FinishingType.SKIPPED ? true : null;
    }

    /**
     * Both dates may be null and overwrite the stored ones before the flags are set; nothing is
     * written to the database, so the caller still has to call update().
     */
    public void finish(@Nullable Date started_at, @Nullable Date finished_at, FinishingType finishingType){
        this.started_at = started_at;
        this.finished_at = finished_at;
        finish(finishingType);
    }

    @Override
    public void createMetaDataWith(JSONObjectTransformable deviceData) {

        // Replaces any existing meta_data completely with an object holding just the app name
        // under "source" and the device JSON under "device".
        JSONObject metaData = new JSONObject();
        try {
            metaData.put("source", AndroidFlowApplication.getAppName());
            metaData.put("device", deviceData.toJSONObject());
        } catch (JSONException e) {
            // Any JSON failure is turned into a MetaDataException, and meta_data is then left
            // unchanged.
            throw new MetaDataException("An error occurred while trying to create device meta data! Message: " + e.toString());
        }

        setMeta_data(metaData);

    }

    @Override
    public String getDeviceModel() {
        // The result is "" when there is no meta data or when "device" or "model" is missing; a
        // missing key is logged, not thrown.
        String modelName = "";

        if (this.meta_data != null) {
            try {
                modelName = this.meta_data.getJSONObject("device").getString("model");
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        return modelName;
    }

    public boolean isFinished(){
        // Finished means only that finished_at is set; a skipped session with no finish date
        // counts as unfinished.
        return finished_at != null;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private boolean isStarted() {
        return getStarted_at() != null;
    }

    public boolean isInProgress(){
        // Example: started_at set and finished_at null gives true; once finished_at is set, or
        // while started_at is null, it gives false.
        return isStarted() && !isFinished();
    }

    public boolean isValidAbortedSession(AbortedSessionManager abortedSessionManager) {
        // The aborted session id is compared with the local id and must be non-null, because
        // equals is called on it. The session must also have a start time, and the manager must
        // hold an abort date.
        return abortedSessionManager.getAbortedSessionId().equals(getId()) && abortedSessionManager.getAbortedSessionDate() != null && isStarted();
    }

    public void skipAllUnfinishedExercises(Date finishedAtDate) {

        // Slots come from the full walk in group order. Each slot that is not finished is marked
        // skipped, loses its start time, takes the given finish date and is saved on its own with
        // update(). The session's own fields stay untouched.
        List<TrainingPlanExerciseSlot> slotList = getAllTPExerciseSlots();

        for (TrainingPlanExerciseSlot tpExerciseSlot : slotList) {
            if (!tpExerciseSlot.isFinished()) {
                tpExerciseSlot.setSkipped(true);
                tpExerciseSlot.setStarted_at(null);
                tpExerciseSlot.setFinished_at(finishedAtDate);
                tpExerciseSlot.update();
            }
        }

    }

    private List<TrainingPlanExerciseSlot> getAllTPExerciseSlots() {

        // collect the slots of all groups, ordered by group number
        List<TrainingPlanExerciseSlot> slotList = new Vector<>();

        // A new session from the application's DaoMaster is opened on every call instead of using
        // the attached daoSession, so this walk also works on a detached entity, and every
        // aggregate method repeats the query.
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanGroupDao tpGroupDao = daoSession.getTrainingsPlanGroupDao();

        // Groups are selected by Parent_id equal to this local id and sorted by Number. Circuits,
        // sets and slots are then appended in the order their relation lists return them, and null
        // lists are passed over.
        List<TrainingsPlanGroup> tpGroupList =
                tpGroupDao.queryBuilder().where(TrainingsPlanGroupDao.Properties.Parent_id.eq(this.getId())).orderAsc(TrainingsPlanGroupDao.Properties.Number).build().list();

        if (tpGroupList != null) {
            for (TrainingsPlanGroup tpGroup : tpGroupList) {
                List<TrainingsPlanCircuit> tpCircuitList = tpGroup.getTrainingsPlanCircuitList();
                if (tpCircuitList != null) {
                    for (TrainingsPlanCircuit tpCircuit : tpCircuitList) {
                        List<TrainingsPlanSet> tpSetList = tpCircuit.getTrainingsPlanSetList();
                        if (tpSetList != null && !tpSetList.isEmpty()) {
                            for (TrainingsPlanSet tpSet : tpSetList) {
                                List<TrainingPlanExerciseSlot> tpesList = tpSet.getTrainingPlanExerciseSlotList();
                                if (tpesList != null) {
                                    for (TrainingPlanExerciseSlot tpExerciseSlot : tpesList) {
                                        slotList.add(tpExerciseSlot);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return slotList;

    }

    public boolean isFreeEnduranceSession(){
        // A null type gives false instead of a NullPointerException.
        return getType() != null && getType().equals(SESSION_TYPE_ENDURANCE);
    }

    public String getActualExertionRatingString(Context context){
        // The labels form a 1-based scale for actual_exertion_rating.
        String[] intensityStringArray = context.getResources().getStringArray(R.array.select_training_intensity_label_array);
        Integer rating = getActual_exertion_rating();
        // Example: rating 3 with five labels gives the label at index 2. A null, zero or negative
        // rating, or one larger than the number of labels, gives null.
        return rating != null && rating <= intensityStringArray.length && rating > 0 ? intensityStringArray[rating - 1] : null;
    }

    /**
     * Adds the target tonnage of every exercise, skipped slots included.
     */
    public float getTotalTargetTonnage() {
        float tonnage = 0.0f;

        List<TrainingPlanExerciseSlot> slots = getAllTPExerciseSlots();

        for (TrainingPlanExerciseSlot slot : slots) {
            List<TrainingPlanExercise> exercises = slot.getTrainingPlanExerciseList();
            for (TrainingPlanExercise exercise : exercises) {
                // One exercise whose tonnage cannot be compared makes the whole result -1,
                // whatever was summed before it. Example: 120 plus 80 has been summed, then one
                // such exercise is found, and the method returns -1.
                if (exercise.hasIncomparableTonnage()) {
                    return -1;
                }else {
                    tonnage += exercise.getTargetTonnage();
                }
            }
        }

        return tonnage;
    }
    
    /**
     * Adds only the exercises of slots not marked skipped, and has no incomparable-tonnage check,
     * so it never returns -1.
     */
    public float getTotalActualTonnage() {
        float tonnage = 0.0f;

        List<TrainingPlanExerciseSlot> slots = getAllTPExerciseSlots();

        for (TrainingPlanExerciseSlot slot : slots) {
            // Skip all exercises of skipped slots
            if(slot.getSkipped() != null && slot.getSkipped()){
                continue;
            }

            List<TrainingPlanExercise> exercises = slot.getTrainingPlanExerciseList();
            for (TrainingPlanExercise exercise : exercises) {
                tonnage += exercise.getActualTonnage();
            }
        }

        return tonnage;
    }
    
    public int getTotalTargetRepetitions() {
        int repetitions = 0;

        // Counts every slot, skipped ones included, unlike getTotalActualRepetitions.
        List<TrainingPlanExerciseSlot> slots = getAllTPExerciseSlots();

        for (TrainingPlanExerciseSlot slot : slots) {
            List<TrainingPlanExercise> exercises = slot.getTrainingPlanExerciseList();
            for (TrainingPlanExercise exercise : exercises) {
                if (exercise.getTarget_repetitions() != null) {
                    // A null target adds nothing; the int sum wraps around silently if it passes
                    // Integer.MAX_VALUE.
                    repetitions += Integer.valueOf(exercise.getTarget_repetitions());
                }
            }
        }

        return repetitions;
    }
    
    /**
     * Same walk as the target count, but slots marked skipped are left out.
     */
    public int getTotalActualRepetitions() {
        int repetitions = 0;

        List<TrainingPlanExerciseSlot> slots = getAllTPExerciseSlots();

        for (TrainingPlanExerciseSlot slot : slots) {
            // Skip all exercises of skipped slots
            if(slot.getSkipped() != null && slot.getSkipped()){
                continue;
            }

            List<TrainingPlanExercise> exercises = slot.getTrainingPlanExerciseList();
            for (TrainingPlanExercise exercise : exercises) {
                if (exercise.getActual_repetitions() != null) {
                    // A null actual count adds nothing, so an exercise that was never recorded
                    // counts as zero.
                    repetitions += Integer.valueOf(exercise.getActual_repetitions());
                }
            }
        }

        return repetitions;
    }

    public int getTotalExerciseSlots(){
        // Counts every slot found in the walk, whether skipped, finished or neither.
        return getAllTPExerciseSlots().size();
    }

    public int getTotalFinishedExerciseSlots(){
        int finishedSlots = 0;

        List<TrainingPlanExerciseSlot> slots = getAllTPExerciseSlots();

        for (TrainingPlanExerciseSlot slot : slots){
            // Count only finished slots that were not skipped
            if((slot.getSkipped() == null || !slot.getSkipped()) && slot.isFinished()){
                finishedSlots++;
            }
        }

        return finishedSlots;
    }

    /**
     * Gathers the interval-training exercises of slots not marked skipped, in walk order; the list
     * is empty when there are none.
     */
    public List<TrainingPlanExercise> getAllIntervalTpExercises(){
        List<TrainingPlanExercise> intervalTrainings = new ArrayList<>();

        List<TrainingPlanExerciseSlot> slots = getAllTPExerciseSlots();

        for (TrainingPlanExerciseSlot slot : slots) {
            // Skip all exercises of skipped slots
            if(slot.getSkipped() != null && slot.getSkipped()){
                continue;
            }

            List<TrainingPlanExercise> exercises = slot.getTrainingPlanExerciseList();
            for (TrainingPlanExercise exercise : exercises) {
                if(exercise.isIntervalTraining()){
                    intervalTrainings.add(exercise);
                }
            }
        }

        return intervalTrainings;
    }

}
