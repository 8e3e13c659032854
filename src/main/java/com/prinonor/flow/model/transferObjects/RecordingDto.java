/*
 * Extends a stored recording with its records and parsed parameters, and writes them to the
 * database. The copying constructor takes the recording's linked records as raw_records and parses
 * the stored JSON into the parameters object. The getter and setter pair keeps the JSON string and
 * that object in step. insertOrReplace writes the recording, then the processed records that point
 * at it, then the recording again.
 */
package com.prinonor.flow.model.transferObjects;

import com.google.gson.Gson;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.greenObjects.RecordDao;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingDao;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordingDto extends Recording {
    /**
     * Records to store under this recording; when this is null, no records are written.
     */
    private RecordDto processed_records[];
    /**
     * Records linked to the recording; getLinkedRecords returns them, and the date filter searches
     * them.
     */
    private List<Record> raw_records = new ArrayList<>();

    public RecordingDto() {
        super();
    }

    public RecordingDto(Recording recording) {
        super(recording.getId(), recording.getServer_id(), recording.getRecordable_id(),
                recording.getHolder_type(), recording.getRecordable_server_id(),
                recording.getRecording_type(), recording.getRecordable_type(),
                recording.getParameters_json(), recording.getSynced_at());
        this.raw_records = recording.getLinkedRecords();
        // Calling the getter fills the parameters object from the copied JSON string.
        this.getParameters_json();
    }

    public void insertOrReplace(boolean isRaceSessionActive) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        RecordingDao recordingDao = daoSession.getRecordingDao();
        RecordDao recordDao = daoSession.getRecordDao();

        // Outside an active race session, a recording with no sync time gets the current time; a
        // synced_at that is already set is kept.
        if ((!isRaceSessionActive) && (this.getSynced_at() == null)) {
            this.setSynced_at(new Date());
        }
        recordingDao.insertOrReplace(this);

        if (this.getProcessed_records() != null) {
            for (RecordDto rec : this.getProcessed_records()) {
                // Each record points at this recording's local id, which is read after the insert
                // above, and at its server id.
                rec.setRecording_id(this.getId());
                rec.setRecording_server_id(this.getServer_id());
                recordDao.insertOrReplace(rec);
            }
        }

        recordingDao.update(this);
    }

    /**
     * A parameters object that is set takes priority: it is serialized and stored through super,
     * which skips the override so the JSON is not parsed back. Otherwise any stored JSON is parsed
     * into parameters through the override.
     */
    @Override public String getParameters_json() {
        if (this.parameters != null) {
            super.setParameters_json(new Gson().toJson(this.parameters));
        } else if (super.getParameters_json() != null) {
            setParameters_json(super.getParameters_json());
        }
        return super.getParameters_json();
    }

    @Override public void setParameters_json(String parameters_json) {
        this.parameters = new Gson().fromJson(parameters_json, RecordingParametersDto.class);
        super.setParameters_json(parameters_json);
    }

    public RecordingParametersDto getParameters() {
        if (this.parameters == null) {
            this.getParameters_json();
        }
        return parameters;
    }

    public void setParameters(RecordingParametersDto parameters) {
        this.parameters = parameters;
        this.getParameters_json();
    }

    public RecordDto[] getProcessed_records() {
        return processed_records;
    }

    public void setProcessed_records(RecordDto[] processed_records) {
        this.processed_records = processed_records;
    }

    @Override public List<Record> getLinkedRecords() {
        return this.raw_records;
    }

    /**
     * Returns null if either bound is null; otherwise returns a new list, possibly empty, of the
     * raw records in range.
     */
    public List<Record> getLinkedRecordsBetweenDates(Date startTime, Date endTime) {
        List<Record> records = null;
        if( startTime!=null && endTime !=null ) {
            records = new ArrayList<>();
            for (Record record : this.raw_records) {
                // t is scaled by 1000 before the range check, so t = 12.5 is tested as 12500.0.
                double rawTime = record.getT() * 1000.0;
                if (ExtendedDateUtils.isWithinRange(rawTime, startTime, endTime)) {
                    records.add(record);
                }
            }
        }
        return records;
    }
}
