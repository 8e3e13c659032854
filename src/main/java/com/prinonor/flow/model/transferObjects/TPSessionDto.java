/*
 * Converts a training-plan session between its stored entity and a transfer form with nested
 * groups, and drives the session's local lifecycle: storing a server copy, listing finished
 * unsynced sessions, resetting progress, and finishing or skipping. Storing runs in one
 * transaction. It drops the server's recordings, resolves the local key from the server id and
 * inserts the row when it is new so the groups get a parent key. It then cascades into the groups
 * and deletes stored groups the copy no longer lists. Each finishing method stores the session,
 * closes or creates the attached Event, logs an analytics event and asks for a push-only sync, in
 * that order.
 */
package com.prinonor.flow.model.transferObjects;

import com.bugfender.sdk.Bugfender;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.greenObjects.RecordDao;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingDao;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseDao;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlotDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuit;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroup;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroupDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSet;
import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.services.training.EventStateException;
import com.prinonor.flow.utils.AbortedSessionManager;
import com.prinonor.flow.utils.AnalyticsUtils;
import com.prinonor.flow.utils.SessionUtils;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class TPSessionDto extends TrainingsPlanSession {

    public static final String TAG = TPSessionDto.class.getSimpleName();

    /**
     * Nested group DTOs; when null, insertOrReplace neither cascades into groups nor prunes them.
     */
    List<TPGroupDto> groups;

    public TPSessionDto() {
    }

    /**
     * Copies every column of the entity through the full-argument constructor; groups stay null
     * until setGroups is called.
     */
    public TPSessionDto(TrainingsPlanSession tpSession) {
        super(tpSession.getId(),
                tpSession.getServer_id(),
                tpSession.getTraining_plan_id(),
                tpSession.getCreated_at(),
                tpSession.getDescription(),
                tpSession.getFinished_at(),
                tpSession.getName(),
                tpSession.getNumber(),
                tpSession.getParent_number(),
                tpSession.getSkipped(),
                tpSession.getStarted_at(),
                tpSession.getSynced_at(),
                tpSession.getType(),
                tpSession.getUpdated_at(),
                tpSession.getExercise_identifier(),
                tpSession.getDistance(),
                tpSession.getActual_time(),
                tpSession.getStarts_at(),
                tpSession.getFinishes_at(),
                tpSession.getHeart_rate_from(),
                tpSession.getHeart_rate_to(),
                tpSession.getAthlete_comment(),
                tpSession.getVideos_available_offline(),
                tpSession.getQuick_finish(),
                tpSession.getExpert_mode(),
                tpSession.getAggregated_results_json(),
                tpSession.getMeta_data(),
                tpSession.getActual_exertion_rating()
        );

    }

    /**
     * isLocal marks a locally made copy, which skips the server-id check, recording wipe,
     * synced_at stamp and group pruning; isHeadOnly keeps existing recordings even for a server
     * copy.
     */
    public void insertOrReplace(final boolean isLocal, final boolean isHeadOnly) {
        final DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        // All writes below share one transaction, so an exception such as the one for a missing
        // server id leaves the database unchanged.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                TrainingsPlanSessionDao tpsDao = daoSession.getTrainingsPlanSessionDao();
                RecordingDao recordingDao = daoSession.getRecordingDao();
                RecordDao recordDao = daoSession.getRecordDao();

                TPSessionDto response = TPSessionDto.this;
                // Server copies are matched to local rows only by server id, so one without it
                // cannot be stored.
                if (!isLocal && response.getServer_id() == null) {
                    throw new NullPointerException("Non-local session has no Server ID set.");
                }
                // If the locally stored session with this server id is in progress, nothing is
                // written, not even the recording deletion, so ongoing progress is not
                // overwritten.
                if (isInProgress(response.getServer_id())) {
                    return;
                }

                // Each recording's records are deleted before the recordings, so no record is left
                // pointing at a removed recording.
                if (!isHeadOnly && !isLocal) {
                    //Recordings are not nested, so delete the existing recordings and their records explicitly.
                    List<Recording> recordingsList = recordingDao.queryBuilder()
                            .where(RecordingDao.Properties.Recordable_server_id.eq(response.getServer_id()))
                            .list();
                    if (recordingsList != null && recordingsList.size() > 0) {
                        for (Recording rec : recordingsList) {
                            List<Record> records = recordDao.queryBuilder().where(RecordDao.Properties.Recording_id.eq(rec.getId())).list();
                            recordDao.deleteInTx(records);
                        }
                        recordingDao.deleteInTx(recordingsList);
                    }
                }

                // Resolving the local key by server id makes the later update replace the existing
                // row instead of creating a duplicate.
                if (response.getId() == null) {
                    response.setId(getLocalId(response.getServer_id()));
                }

                // No local row exists yet: inserting now gives this object its key, which the
                // groups below need as parent_id; the update at the end then writes the remaining
                // changes.
                if (response.getId() == null) {
                    tpsDao.insertOrReplace(response);
                }
                // Runs after the key is known and before the final update, which persists whatever
                // it changes on this object.
                response.processRecordingsAndAggregatedResults();

                // Stamping synced_at keeps a server copy out of getUnsynced; an existing stamp is
                // kept.
                if (!isLocal && response.getSynced_at() == null) {
                    response.setSynced_at(new Date());
                }

                // Each group gets both parent ids before it cascades. Only server copies are
                // pruned, because their group list is taken as the complete set.
                if (groups != null) {
                    for (TPGroupDto group : groups) {
                        group.setParent_id(getId());
                        group.setParent_server_id(getServer_id());
                        group.insertOrReplace(isLocal);
                    }
                    if (!isLocal) {
                        removeOrphanedGroups();
                    }
                }
                // Writes the resolved key, synced_at and the results of the processing above into
                // the session row.
                tpsDao.update(response);
            }
        });
    }

    /**
     * The parameter is a primitive long, so passing a null Long throws NullPointerException on
     * unboxing before any lookup.
     */
    public static Long getLocalId(long serverId) {
        TrainingsPlanSession tps = getLocalTPSessionWithServerId(serverId);
        return tps != null ? tps.getId() : null;
    }

    /**
     * A null server id returns null without querying. limit(1) stops unique() from failing when
     * several rows share a server id; the first match is returned.
     */
    public static TrainingsPlanSession getLocalTPSessionWithServerId(Long serverId) {
        if (serverId == null) {
            return null;
        } else {
            DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
            TrainingsPlanSessionDao tpsDao = daoSession.getTrainingsPlanSessionDao();
            return tpsDao.queryBuilder().where(TrainingsPlanSessionDao.Properties.Server_id.eq(serverId))
                    .limit(1)
                    .unique();
        }
    }

    /**
     * Loads by primary key; returns null when no row has that key.
     */
    public static TrainingsPlanSession getLocalTPSession(Long localId) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();
        return tpSessionDao.load(localId);
    }

    public static boolean hasUnsynced() {
        List<TPSessionDto> unsynced = getUnsynced();
        return unsynced != null && !unsynced.isEmpty();
    }

    /**
     * Selects sessions that are finished but have no synced_at, excluding the one whose server id
     * equals the aborted session id; rows without a server id always pass because of the
     * or-clause.
     */
    public static List<TPSessionDto> getUnsynced() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();

        // The aborted session is left out of the unsynced sessions.
        AbortedSessionManager abortedSessionManager = new AbortedSessionManager(AndroidFlowApplication.getContext());

        List<TPSessionDto> tpSessionDtoList = new Vector<>();
        List<TrainingsPlanSession> tpSessionList =
                tpSessionDao.queryBuilder().where(
                        TrainingsPlanSessionDao.Properties.Synced_at.isNull(),
                        TrainingsPlanSessionDao.Properties.Finished_at.isNotNull(),
                        tpSessionDao.queryBuilder()
                                .or(TrainingsPlanSessionDao.Properties.Server_id.isNull(), TrainingsPlanSessionDao.Properties.Server_id.notEq(abortedSessionManager.getAbortedSessionId() == null ? "" : abortedSessionManager.getAbortedSessionId()))
                ).build().list();
        // Each row is wrapped with its groups and attached flow tag recordings loaded, so every
        // returned DTO carries its whole tree.
        for (TrainingsPlanSession tpSession : tpSessionList) {
            TPSessionDto tpSessionDto = new TPSessionDto(tpSession);
            tpSessionDto.setGroups(TPGroupDto.load(tpSession));
            tpSessionDto.loadAttachedFlowTagRecordings();
            tpSessionDtoList.add(tpSessionDto);
        }
        return tpSessionDtoList;
    }

    public List<TPGroupDto> getGroups() {
        return groups;
    }

    public void setGroups(List<TPGroupDto> groups) {
        this.groups = groups;
    }

    /**
     * Undoes all recorded progress of a session: restores original exercise numbers, clears
     * session and slot times and skip flags, nulls every actual value of the exercises and deletes
     * attached flow tag recordings.
     */
    public static void resetSessionRecursive(TrainingsPlanSession tpSession) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();
        TrainingPlanExerciseSlotDao slotDao = daoSession.getTrainingPlanExerciseSlotDao();
        TrainingPlanExerciseDao tpExerciseDao = daoSession.getTrainingPlanExerciseDao();

        List<TrainingPlanExerciseSlot> slotsToUpdate = new Vector<>();

        // The reset calls drop cached to-many lists so the getters reload current rows from the
        // database.
        tpSession.resetTrainingsPlanGroupList();

        List<TrainingsPlanGroup> groups = tpSession.getTrainingsPlanGroupList();
        for (TrainingsPlanGroup group : groups) {
            group.resetTrainingsPlanCircuitList();
            List<TrainingsPlanCircuit> circuits = group.getTrainingsPlanCircuitList();
            for (TrainingsPlanCircuit circuit : circuits) {
                circuit.resetTrainingsPlanSetList();
                List<TrainingsPlanSet> sets = circuit.getTrainingsPlanSetList();
                for (TrainingsPlanSet set : sets) {
                    set.resetTrainingPlanExerciseSlotList();
                    List<TrainingPlanExerciseSlot> slots = set.getTrainingPlanExerciseSlotList();
                    for (TrainingPlanExerciseSlot slot : slots) {
                        slot.resetTrainingPlanExerciseList();

                        // Reset the Exercise number to the value from original_exercise_number
                        Integer originalExerciseNumber = slot.getOriginal_exercise_number();
                        // Slots without an original number keep their current exercise number and
                        // are not written in this batch; slots with one are written here.
                        if (originalExerciseNumber != null) {
                            slot.setExercise_number(originalExerciseNumber);
                            slotsToUpdate.add(slot);
                        }
                    }
                }
            }
        }

        slotDao.updateInTx(slotsToUpdate);

        // The session row is written before the second walk, which resets the slots and exercises.
        tpSession.setStarted_at(null);
        tpSession.setSkipped(false);
        tpSession.setFinished_at(null);
        tpSessionDao.update(tpSession);

        List<TrainingPlanExerciseSlot> slotsToUpdate1 = new Vector<>();
        List<TrainingPlanExercise> exercisesToUpdate = new Vector<>();
        // This walk reuses the lists cached by the first walk. Every slot gets its times and skip
        // flag cleared, and every exercise gets its actual values nulled.
        for (TrainingsPlanGroup group : tpSession.getTrainingsPlanGroupList()) {
            for (TrainingsPlanCircuit circuit : group.getTrainingsPlanCircuitList()) {
                for (TrainingsPlanSet set : circuit.getTrainingsPlanSetList()) {
                    for (TrainingPlanExerciseSlot slot : set.getTrainingPlanExerciseSlotList()) {
                        slot.setStarted_at(null);
                        slot.setSkipped(false);
                        slot.setFinished_at(null);
                        slotsToUpdate1.add(slot);
                        for (TrainingPlanExercise tpExercise : slot.getTrainingPlanExerciseList()) {
                            tpExercise.setActual_cadence(null);
                            tpExercise.setActual_distance(null);
                            tpExercise.setActual_heart_rate_from(null);
                            tpExercise.setActual_heart_rate_to(null);
                            tpExercise.setActual_repetitions(null);
                            tpExercise.setActual_time(null);
                            tpExercise.setActual_weight(null);
                            tpExercise.setActual_rest_time(null);
                            tpExercise.setActual_intensity(null);
                            exercisesToUpdate.add(tpExercise);
                        }
                    }
                }
            }
        }
        slotDao.updateInTx(slotsToUpdate1);
        tpExerciseDao.updateInTx(exercisesToUpdate);
        // Attached flow tag recordings are removed last, after all rows are cleared.
        tpSession.deleteAttachedFlowTagRecordings();
    }

    /**
     * The reset comes before finish, so the given start and finish times are not wiped; running it
     * afterwards would clear them again.
     */
    public static void setQuickFinished(TrainingsPlanSession session, Date startedAt, Date finishedAt) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();
        resetSessionRecursive(session);
        session.finish(startedAt, finishedAt, TrainingsPlanSession.FinishingType.QUICK);
        tpSessionDao.update(session);
        finishAttachedEvent(session, TrainingsPlanSession.FinishingType.QUICK);
        AnalyticsUtils.eventTrainingSessionEnded("FinishedQuick");
        SyncAdapter.requestSyncPushOnly();
    }

    /**
     * Clears all progress, then marks every slot, set, circuit and group as skipped. Each is
     * written with its own update call, children before parents.
     */
    public static void setQuickSkipped(TrainingsPlanSession session, String comment) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();
        resetSessionRecursive(session);
        session.resetTrainingsPlanGroupList();
        for (TrainingsPlanGroup group : session.getTrainingsPlanGroupList()) {
            group.resetTrainingsPlanCircuitList();
            for (TrainingsPlanCircuit circuit : group.getTrainingsPlanCircuitList()) {
                circuit.resetTrainingsPlanSetList();
                for (TrainingsPlanSet set : circuit.getTrainingsPlanSetList()) {
                    set.resetTrainingPlanExerciseSlotList();
                    for (TrainingPlanExerciseSlot slot : set.getTrainingPlanExerciseSlotList()) {
                        slot.resetTrainingPlanExerciseList();
                        slot.setSkipped(true);
                        slot.update();
                    }
                    set.setSkipped(true);
                    set.update();
                }
                circuit.setSkipped(true);
                circuit.update();
            }
            group.setSkipped(true);
            group.update();
        }
        // An empty comment is stored as null, so only non-empty text reaches the session.
        session.setAthlete_comment(comment.isEmpty() ? null : comment);
        // With SKIPPED, finishAttachedEvent leaves the Event's start and end untouched.
        session.finish(null, new Date(), TrainingsPlanSession.FinishingType.SKIPPED);
        tpSessionDao.insertOrReplace(session);
        finishAttachedEvent(session, TrainingsPlanSession.FinishingType.SKIPPED);
        AnalyticsUtils.eventTrainingSessionEnded("Skipped");
        SyncAdapter.requestSyncPushOnly();
    }

    /**
     * Unlike the other finishing methods, this one inserts a new endurance-type Event without
     * looking for an attached one, so it does not require a server id.
     */
    public static void setFinishedEndurance(TrainingsPlanSession session) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();
        session.finish(TrainingsPlanSession.FinishingType.FREE);
        tpSessionDao.update(session);
        attachAndFinishEvent(session, TrainingsPlanSession.FinishingType.FREE,
                Event.Type.ENDURANCE_TRAINING_PLAN_SESSION);
        AnalyticsUtils.eventTrainingSessionEnded("FinishedFree");
        SyncAdapter.requestSyncPushOnly();
    }

    /**
     * insertOrReplace stores the session before the Event step; if the session has no server id,
     * finishAttachedEvent throws, and the finish stays saved while the analytics and sync calls
     * are not reached.
     */
    public static void setFinishedGuided(TrainingsPlanSession session) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();
        session.finish(TrainingsPlanSession.FinishingType.GUIDED);
        tpSessionDao.insertOrReplace(session);
        finishAttachedEvent(session, TrainingsPlanSession.FinishingType.GUIDED);
        AnalyticsUtils.eventTrainingSessionEnded("FinishedGuided");
        SyncAdapter.requestSyncPushOnly();
    }

    /**
     * Same sequence as the guided finish, with the EXPERT finishing type and analytics label.
     */
    public static void setFinishedExpert(TrainingsPlanSession session) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();
        session.finish(TrainingsPlanSession.FinishingType.EXPERT);
        tpSessionDao.insertOrReplace(session);
        finishAttachedEvent(session, TrainingsPlanSession.FinishingType.EXPERT);
        AnalyticsUtils.eventTrainingSessionEnded("FinishedExpert");
        SyncAdapter.requestSyncPushOnly();
    }


    /**
     * Deletes stored groups of this session whose ids are not in groups. groups must be non-null
     * and already stored, so their ids are set. Example: stored ids 7, 8 and 9 with incoming ids 7
     * and 9 deletes 8.
     */
    public void removeOrphanedGroups() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanGroupDao tpGroupDao = daoSession.getTrainingsPlanGroupDao();
        List<TrainingsPlanGroup> tpGroupsFromDb = tpGroupDao.queryBuilder()
                .where(TrainingsPlanGroupDao.Properties.Parent_id.eq(getId()))
                .list();
        Vector<Long> toDelete = new Vector<>();
        for (TrainingsPlanGroup tpGroupFromDb : tpGroupsFromDb) {
            boolean found = false;
            for (TrainingsPlanGroup tpGroupActual : getGroups()) {
                // Stored rows have ids, so a DTO whose id is still null matches nothing here.
                if (tpGroupFromDb.getId().equals(tpGroupActual.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                toDelete.add(tpGroupFromDb.getId());
            }
        }
        if (!toDelete.isEmpty()) {
            tpGroupDao.deleteByKeyInTx(toDelete);
        }
    }

    /**
     * Finish the Event attached to the {@param session}.
     * If there is no Event attached, a new finished Event is created.
     * Throws EventStateException if the session has no server id.
     */
    private static void finishAttachedEvent(TrainingsPlanSession session,
                                            TrainingsPlanSession.FinishingType finishingType) {
        // The error is sent to Bugfender right away before the exception leaves this method.
        if (session.getServer_id() == null) {
            String errorMessage = "Trying to finish an Event with TP Session, " +
                    "where session.server_id == null. (FinishingType = "
                    + finishingType.name() + ")";
            Bugfender.e(TAG, errorMessage);
            Bugfender.forceSendOnce();
            throw new EventStateException(errorMessage);
        }

        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        EventDao eventDao = daoSession.getEventDao();
        // The Event is found by the session's server id; only the first match is closed.
        Event event = eventDao.queryBuilder()
                .where(EventDao.Properties.Tp_session_server_id.eq(session.getServer_id()))
                .limit(1).unique();
        if (event != null) {
            // Event exists - update and close it
            event = setFinishedEventTimes(event, session, finishingType);
            event.setState(Event.State.DONE.toString());
            eventDao.update(event);
        } else {
            // no Event found - create a finished one
            attachAndFinishEvent(session, finishingType, Event.Type.TRAINING_PLAN_SESSION);
        }
    }

    /**
     * Copy the start and finish times of the {@param session} to the {@param event},
     * unless the session was skipped.
     */
    private static Event setFinishedEventTimes(Event event, TrainingsPlanSession session,
                                               TrainingsPlanSession.FinishingType finishingType) {
        // A skipped session leaves the Event's start and end as they were.
        if (finishingType != TrainingsPlanSession.FinishingType.SKIPPED) {
            event.setStart(session.getStarted_at());
            event.setEnd(session.getFinished_at());
        }
        return event;
    }

    /**
     * Create new Event, attach the {@param session}, finish it.
     */
    private static void attachAndFinishEvent(TrainingsPlanSession session,
                                             TrainingsPlanSession.FinishingType finishingType,
                                             Event.Type eventType) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        EventDao eventDao = daoSession.getEventDao();
        Event event = new Event();
        // Only the local session id is set here; updateSessionIdForAttachedEvent later fills in
        // the server id that finishAttachedEvent searches by.
        event.setTp_session_id(session.getId());
        event.setAthlete_id(SessionUtils.getAthlete().getId());
        event.setEvent_type(eventType.toString());
        event.setTitle(session.getDisplayName(AndroidFlowApplication.getContext()));
        event = setFinishedEventTimes(event, session, finishingType);
        event.setState(Event.State.DONE.toString());
        eventDao.insert(event);
    }


    /**
     * If there is an Event attached with {@param sessionLocalId}, update the
     * tp_session_server_id as {@param sessionServerId}.
     */
    public static void updateSessionIdForAttachedEvent(long sessionLocalId, long sessionServerId) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        EventDao eventDao = daoSession.getEventDao();

        // Only the first Event with this local session id is updated.
        Event event = eventDao.queryBuilder()
                .where(EventDao.Properties.Tp_session_id.eq(sessionLocalId))
                .limit(1).unique();
        if (event != null) {
            event.setTp_session_server_id(sessionServerId);
            eventDao.update(event);
        }
    }

    /**
     * Takes a primitive long, so a null server id throws on unboxing; otherwise it is true only
     * when a stored session with this id reports itself in progress.
     */
    private boolean isInProgress(long serverId) {
        TrainingsPlanSession localSession = getLocalTPSessionWithServerId(serverId);
        return localSession != null && localSession.isInProgress();
    }
}
