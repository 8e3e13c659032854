/*
 * Shared base for training plan sessions and groups, whether entities or DTOs, that own FlowTAG
 * recordings and aggregated results. Subclasses supply ids, holder type, the aggregated-results
 * JSON and persistence; this class links recordings to them. setFlowtag_recordings stamps the
 * holder's identity onto incoming DTOs, and processRecordingsAndAggregatedResults then stores them
 * and rewrites the results JSON. Lookups and deletes query the local database by holder local id
 * plus holder type, each in a fresh DaoSession. Deleting a session first clears the recordings of
 * each of its groups.
 */
package com.prinonor.flow.model.greenObjects;

import android.content.Context;

import com.google.gson.Gson;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.interfaces.JSONObjectTransformable;
import com.prinonor.flow.interfaces.TrainingEntity;
import com.prinonor.flow.model.transferObjects.AggregatedResultsDto;
import com.prinonor.flow.model.transferObjects.RecordingDto;
import com.prinonor.flow.model.transferObjects.TPGroupDto;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.model.transferObjects.UnitDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Common base of the training plan sessions and groups (entities and Dto's)
 * that hold FlowTAG recordings and aggregated results.
 */
public abstract class RecordingHolder implements TrainingEntity {

    /**
     * Placed between the parts of getAggregatedResultsString, e.g. "duration | distance".
     */
    public static final String AGGREGATED_RESULTS_STRING_SEPERATOR = " | ";

    public abstract Long getId();

    public abstract void setId(Long id);

    public abstract Long getServer_id();

    public abstract void setServer_id(Long server_id);

    public abstract Long getSessionId();

    public abstract String getAggregated_results_json();

    public abstract void setAggregated_results_json(String aggregated_results_json);

    public abstract String getType();

    public abstract void setType(String type);

    public abstract Double getDistance();

    public abstract void setDistance(Double distance);

    public abstract Long getActual_time();

    public abstract void setActual_time(Long actual_time);

    public abstract String getDeviceModel();

    public abstract String getRecordingHolderType();

    public abstract void update();

    public abstract void refresh();

    public abstract void delete();

    public abstract String getDisplayName(Context context);

    public abstract void createMetaDataWith(JSONObjectTransformable object);


    /* *** BEGINN RELATED FlowTAG RECORDINGS *** */

    public ArrayList<RecordingDto> flowtag_recordings;
    /**
     * Cache of the parsed aggregated_results_json; getAggregated_results fills it lazily and
     * setAggregated_results writes it back to JSON at once.
     */
    public AggregatedResultsDto aggregated_results;

    public ArrayList<RecordingDto> getFlowtag_recordings() {
        return flowtag_recordings;
    }

    public void setFlowtag_recordings(ArrayList<RecordingDto> flowtag_recordings) {
        this.flowtag_recordings = flowtag_recordings;
        // The field is assigned before the loop, so a null list is stored and then throws
        // NullPointerException here.
        for (RecordingDto recordingDto : flowtag_recordings) {
            // Set missing fields.
            recordingDto.setRecordable_id(this.getId());
            recordingDto.setRecordable_server_id(this.getServer_id());
            recordingDto.setRecordable_type(Recording.RECORDABLE_TYPE_TRAINING_PLAN);
            recordingDto.setHolder_type(this.getRecordingHolderType());
        }
    }

    public void saveAttachedFlowtagRecordings() {
        // Only insert or replace if recordings contained.
        if (flowtag_recordings != null && flowtag_recordings.size() > 0) {
            for (RecordingDto recordingDto : flowtag_recordings) {
                // A DTO with a different server id aborts with RuntimeException after earlier DTOs
                // in the list are already written; a null recordable_server_id throws
                // NullPointerException instead.
                if (!recordingDto.getRecordable_server_id().equals(this.getServer_id())) {
                    throw new RuntimeException("Wrong RecordingHolder Server ID.");
                } else {
                    recordingDto.setRecordable_id(this.getId());
                    recordingDto.setHolder_type(this.getRecordingHolderType());
                    // Keeps an existing sync time and stamps the current time only when none is
                    // set.
                    if(recordingDto.getSynced_at() == null){
                        recordingDto.setSynced_at(new Date());
                    }
                    recordingDto.insertOrReplace(false);
                }
            }
        }
    }

    public void loadAttachedFlowTagRecordings() {
        // Each call opens a new session, so returned entities belong to it and not to any session
        // the caller holds.
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        RecordingDao recordingDao = daoSession.getRecordingDao();
        List<Recording> gotRecordings = recordingDao
                .queryBuilder()
                .where(RecordingDao.Properties.Recordable_id.eq(getId()),
                        RecordingDao.Properties.Holder_type.eq(getRecordingHolderType()))
                .list();

        // Convert green objects, skipping recordings without records
        ArrayList<RecordingDto> recordingDtos = new ArrayList<>();
        for (Recording rec : gotRecordings) {
            // Recordings without linked records are left out; getLinkedRecords caches its list, so
            // the second call does not query again.
            if(rec.getLinkedRecords() != null && rec.getLinkedRecords().size() != 0) {
                recordingDtos.add(new RecordingDto(rec));
            }
        }

        // Replaced even when nothing matched, giving an empty list rather than null.
        this.flowtag_recordings = recordingDtos;
    }

    public void deleteAttachedFlowTagRecordings() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        RecordingDao recordingDao = daoSession.getRecordingDao();
        RecordDao recordDao = daoSession.getRecordDao();

        // Recursively call delete on related subentity, in case of Session
        if (this instanceof TPSessionDto || this instanceof TrainingsPlanSession) {
            TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();
            TrainingsPlanSession tpSession = tpSessionDao.load(this.getId());
            if(tpSession != null) {
                for (TrainingsPlanGroup tpGroup : tpSession.getTrainingsPlanGroupList()) {
                    if (tpGroup != null) {
                        tpGroup.deleteAttachedFlowTagRecordings();
                    }
                }
            }
        } else if (this instanceof TrainingsPlanGroup) {
            // do nothing here, no subentities
        } else {
            // Any other subclass throws before anything is deleted.
            throw new RuntimeException("Unknown instance type of RecordingHolder.");
        }

        List<Recording> gotRecordings = recordingDao
                .queryBuilder()
                .where(RecordingDao.Properties.Recordable_id.eq(getId()),
                        RecordingDao.Properties.Holder_type.eq(getRecordingHolderType()))
                .list();

        if(gotRecordings != null && gotRecordings.size() > 0) {
            for (Recording rec : gotRecordings) {
                List <Record> gotRecords = recordDao
                        .queryBuilder()
                        .where(RecordDao.Properties.Recording_id.eq(rec.getId()))
                        .list();
                // Each recording's records are deleted before the recordings themselves.
                recordDao.deleteInTx(gotRecords);
            }
            recordingDao.deleteInTx(gotRecordings);
        }

        // Gson writes null as the text null, so the stored JSON becomes that text and the next
        // getAggregated_results returns null.
        this.setAggregated_results(null);
        this.flowtag_recordings = null;
    }

    public AggregatedResultsDto getAggregated_results() {
        // Parses only while the cache is empty; a null or null-text JSON leaves it null, so the
        // parse is retried on every call.
        if (aggregated_results == null) {
            aggregated_results = new Gson().fromJson(getAggregated_results_json(), AggregatedResultsDto.class);
        }
        return aggregated_results;
    }

    public void setAggregated_results(AggregatedResultsDto dto) {
        aggregated_results = dto;
        setAggregated_results_json(new Gson().toJson(aggregated_results));
    }

    public void processRecordingsAndAggregatedResults() {
        saveAttachedFlowtagRecordings();
        // Recordings are saved first, so a server id mismatch throws before the JSON is rewritten;
        // the JSON then reflects in-memory changes to the cached results.
        setAggregated_results_json(new Gson().toJson(getAggregated_results()));
    }

    public RecordingDto getRecording(Recording.Type recordingType) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        RecordingDao recordingDao = daoSession.getRecordingDao();
        // Matches holder local id, holder type and the type's id string; limit(1) makes unique
        // return the first match instead of failing when several exist.
        Recording searchedRec = recordingDao.queryBuilder().where(RecordingDao.Properties.Recordable_id.eq(getId()),
                RecordingDao.Properties.Holder_type.eq(getRecordingHolderType()),
                RecordingDao.Properties.Recording_type.eq(recordingType.id)).limit(1).unique();

        if (searchedRec != null) {
            return new RecordingDto(searchedRec);
        } else {
            return null;
        }
    }

    public String getAggregatedResultsString() {
        String resultsString = "";
        // Aggregated results must exist here; null makes the next line throw NullPointerException.
        AggregatedResultsDto aggResultsDto = getAggregated_results();

        resultsString += aggResultsDto.getEffectiveDurationAsString();

        // Distance and pace are each appended with the separator only when present, e.g. with no
        // distance the text is duration | pace.
        UnitDto distanceUnitDto = aggResultsDto.getDistanceAsUnitDto();
        if (distanceUnitDto != null) {
            resultsString += AGGREGATED_RESULTS_STRING_SEPERATOR;
            resultsString += distanceUnitDto.getValueWithUnit();
        }

        UnitDto paceUnitDto = aggResultsDto.getAvgPaceAsUnitDto();
        if (paceUnitDto != null) {
            resultsString += AGGREGATED_RESULTS_STRING_SEPERATOR;
            resultsString += paceUnitDto.getValueWithUnit();
        }

        return resultsString;
    }

    public static RecordingHolder getHolderDto(long holderId, String holderType) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        // Switching on a null String throws, so null becomes an empty string; it and any unknown
        // type fall to the session lookup.
        switch (holderType == null ? "" : holderType) {
            case Recording.RECORDING_HOLDER_GROUP:
                TrainingsPlanGroupDao tpGroupDao = daoSession.getTrainingsPlanGroupDao();
                TrainingsPlanGroup tpg = tpGroupDao.queryBuilder()
                        .where(TrainingsPlanGroupDao.Properties.Id.eq(holderId)).limit(1).unique();
                if (tpg != null) {
                    return new TPGroupDto(tpg);
                }
                // A missing group returns null instead of trying the session table.
                break;
            case Recording.RECORDING_HOLDER_SESSION:
            default:
                TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();
                TrainingsPlanSession tps = tpSessionDao.queryBuilder()
                        .where(TrainingsPlanSessionDao.Properties.Id.eq(holderId)).limit(1).unique();
                if (tps != null) {
                    return new TPSessionDto(tps);
                }
                break;
        }
        // Fail safe
        return null;
    }

    /* *** END RELATED FlowTAG RECORDINGS *** */
}
